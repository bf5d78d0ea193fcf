/*
 * Holds four texture references for an obj material (main, bump, occlusion and specular) as plain
 * strings. Nothing here loads, resolves or checks them, and any texture that was not set reads as
 * null, so code that uses these maps has to handle an absent one.
 */
package cn.obronex.vr.runscene.bean.obj;

/**
 * obj材质bean类
 */

public class ObjMaterial {
    private String bumpTexture;
    private String mainTexture;
    private String occlusionTexture;
    private String specularTexture;

    public String getBumpTexture() {
        return bumpTexture;
    }

    public String getMainTexture() {
        return mainTexture;
    }

    public String getOcclusionTexture() {
        return occlusionTexture;
    }

    public String getSpecularTexture() {
        return specularTexture;
    }

    public void setBumpTexture(String bumpTexture) {
        this.bumpTexture = bumpTexture;
    }

    public void setMainTexture(String mainTexture) {
        this.mainTexture = mainTexture;
    }

    public void setOcclusionTexture(String occlusionTexture) {
        this.occlusionTexture = occlusionTexture;
    }

    public void setSpecularTexture(String specularTexture) {
        this.specularTexture = specularTexture;
    }
}
