/*
 * Image sprite that BannerItem2 loads its frames into; it is made non-pickable at construction,
 * and BannerItem2.setHolder links it back through setTexture so getItem returns that carousel.
 */
package cn.obronex.vr.banner.item;

import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.chartlet.ImageSprite;
import cn.obronex.vr.chartlet.SpriteModel;

public class RenderItemHolder extends ImageSprite implements ItemHolder {

    private BannerItem2 item;

    public RenderItemHolder(SceneHost sceneHost, SpriteModel chartlet, ModelTransform transform) {
        super(sceneHost, chartlet, transform);
        setPickable(false);
    }

    @Override
    public BannerItem2 getItem() {
        return item;
    }

    public void setTexture(BannerItem2 item) {
        this.item = item;
    }
}
