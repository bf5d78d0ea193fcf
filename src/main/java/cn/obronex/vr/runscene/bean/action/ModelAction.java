/*
 * Pairs a model id string with a list of Action entries; setAction stores the caller's list
 * reference itself, so both sides share one list.
 */
package cn.obronex.vr.runscene.bean.action;

import java.util.List;

/**
 * 模型及其动作列表
 */

public class ModelAction {
    private List<Action> action;
    private String modelid;

    public List<Action> getAction() {
        return action;
    }

    public String getModelid() {
        return modelid;
    }

    public void setAction(List<Action> action) {
        this.action = action;
    }

    public void setModelid(String modelid) {
        this.modelid = modelid;
    }
}
