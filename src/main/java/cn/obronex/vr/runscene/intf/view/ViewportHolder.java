package cn.obronex.vr.runscene.intf.view;

/**
 * 渲染器持有的当前视口
 */
public class ViewportHolder extends ViewportImpl {
}
