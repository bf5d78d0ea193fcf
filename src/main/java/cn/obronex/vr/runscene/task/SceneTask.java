package cn.obronex.vr.runscene.task;

/**
 * Status, pause and active state are queried directly; enter and exit report completion through a
 * LoadListener.
 */
public interface SceneTask {

    /**
     * 获取当前状态
     */
    int getStatus();

    /**
     * 状态处于pause
     */
    boolean isPaused();

    /**
     * 是否处于激活状态
     */
    boolean isActive();

    /**
     * 取消任务
     */
    void cancel();

    /**
     * 进入任务
     *
     * @param task 状态机回调
     * @param callback 进入成功或者失败的回调
     */
    void enter(PlaybackState task, LoadListener<Void> callback);

    /**
     * 退出任务
     *
     * @param task 新任务
     * @param callback 退出成功或者失败的回调
     */
    void exit(PlaybackState task, LoadListener<Void> callback);
}
