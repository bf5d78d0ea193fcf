/*
 * Runs subclass frame logic through tick(), which calls onTick() only while the registry's
 * ViewResetScene exists and reports an active state. onKeyEvent() turns gaze states into switches
 * of that scene's state 0.
 */
package cn.obronex.vr.control;

import cn.obronex.vr.viewreset.ViewResetScene;
import cn.obronex.vr.runscene.input.GazeDetector;
import cn.obronex.vr.runscene.intf.SceneHost;

public abstract class BaseSceneHandler
{
    protected SceneHost runScene;
    public long lastUpdateTime;
    public boolean enabledA = true;
    public boolean enabledB = true;

    public BaseSceneHandler(SceneHost runScene)
    {
        this.runScene = runScene;
    }

    public void tick()
    {
        // The scene is fetched again on every tick; a null scene, or one without an active state,
        // skips onTick() and leaves lastUpdateTime unchanged.
        ViewResetScene viewResetScene = ComponentRegistry.startScheduler();
        if (viewResetScene!=null&&viewResetScene.hasActiveState())
        {
            this.lastUpdateTime = System.currentTimeMillis();
            onTick();
        }
    }

    public void onKeyEvent(GazeDetector gazeDetector)
    {
        ViewResetScene resetScene = ComponentRegistry.startScheduler();
        // Gaze state 1 switches state 0 with true flags only when it is not already current, so
        // repeated state-1 events do not re-trigger it. State 2 always switches it with false, and
        // any other state does nothing.
        if (gazeDetector.getState() == 1)
        {
            if (!resetScene.isCurrent(0))
            {
                resetScene.switchState(0, true, true);
            }
        }
        else if (gazeDetector.getState() == 2)
        {
            resetScene.switchState(0, false, true);
        }
    }

    public abstract void onTick();

    public long getLastUpdateTime()
    {
        return lastUpdateTime;
    }
}
