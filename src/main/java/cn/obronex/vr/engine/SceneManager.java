/*
 * One shared page-stack front that keeps no state of its own. Every method forwards its arguments
 * unchanged to SceneStack's single instance, so the current stack index and the pushed pages all
 * live in SceneStack. resetTo selects a stack by index, switchTo pushes by tag, and clear calls
 * SceneStack's reset.
 */
package cn.obronex.vr.engine;

import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.runscene.SceneNode;
import cn.obronex.vr.runscene.intf.SceneHost;

/**
 * 页面栈, 由界面栈 SceneStack 完成
 */
public class SceneManager {

    private static final SceneManager instance = new SceneManager();

    public static SceneManager getInstance() {
        return instance;
    }

    public void pushToStack(int index, SceneNode node) {
        SceneStack.getInstance().pushToStack(index, node);
    }

    public SceneNode getCurrentScene() {
        return SceneStack.getInstance().getCurrentScene();
    }

    /** 切到第 index 个栈 */
    public void resetTo(int index) {
        SceneStack.getInstance().setIndex(index);
    }

    /** 把页面压到当前栈上, 不做切换动画 (调用方自己设当前页) */
    public void switchTo(SceneHost host, String tag) {
        SceneStack.getInstance().pushSceneByTag(host, tag);
    }

    public void clear() {
        SceneStack.getInstance().reset();
    }
}
