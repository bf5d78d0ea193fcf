/*
 * Keeps the lights as generic Extra entries rather than typed light beans; left unset, the list is
 * null.
 */
package cn.obronex.vr.runscene.bean.environment;

import cn.obronex.vr.runscene.bean.trans.Extra;

import java.util.List;

/**
 * json中对应environment字段的类
 */

public class Environment {
    private List<Extra> light;

    public List<Extra> getLight() {
        return light;
    }

    public void setLight(List<Extra> light) {
        this.light = light;
    }


}
