/*
 * Process-wide accessor for the glasses choice, the graphics quality and three on/off flags, each
 * delegated to PrefsUtil under a fixed key. The two glasses setters and every getter use the
 * stored application context; the other four setters write through AppHolder.context instead.
 */
package cn.obronex.imageviewer.app.mine;

import android.content.Context;

import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.config.PrefsUtil;

public class MinePrefs
{
    /**
     * volatile lets the double-checked lazy init in getInstance publish a fully built object
     * across threads.
     */
    private static volatile MinePrefs instance;
    private Context context;

    private MinePrefs(Context context)
    {
        // Keeps only the application context, so a passed Activity is not retained; the first
        // caller's context is the one kept.
        this.context = context.getApplicationContext();
    }

    public static MinePrefs getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (MinePrefs.class)
            {
                if (instance == null)
                {
                    instance = new MinePrefs(context);
                }
            }
        }

        return instance;
    }

    /**
     * 获取已选择的VR眼镜id
     *
     * @return VR眼镜id
     */
    public String getSelectedGlassId()
    {
        // Falls back to the same fixed default as getSelectedGlassName, so an unset id and name
        // still form a matching pair.
        return PrefsUtil.getString(context, "selected_glass_id", "Daydream");
    }

    /**
     * 设置VR图形质量
     *
     * @param quality VR图形质量
     */
    public void setGraphicsQuality(int quality)
    {
        PrefsUtil.putInt(AppHolder.context, "vr_graphics_quality", quality);
    }

    /**
     * 设置VR眼镜id
     *
     * @param id VR眼镜id
     */
    public void setSelectedGlassId(String id)
    {
        PrefsUtil.putString(context, "selected_glass_id", id);
    }

    /**
     * 设置是否无痕浏览
     *
     * @param selected 无痕浏览选中状态
     */
    public void setNoHistory(boolean selected)
    {
        PrefsUtil.putBoolean(AppHolder.context, "no_history", selected);
    }

    /**
     * 获取已选择的VR眼镜名称
     *
     * @return VR眼镜名称
     */
    public String getSelectedGlassName()
    {
        return PrefsUtil.getString(context, "selected_glass_name", "Daydream");
    }

    /**
     * 设置VR眼镜名称
     *
     * @param name VR眼镜名称
     */
    public void setSelectedGlassName(String name)
    {
        PrefsUtil.putString(context, "selected_glass_name", name);
    }

    /**
     * 设置自动检查更新
     *
     * @param selected 自动检查更新选中状态
     */
    public void setAutoCheckUpdate(boolean selected)
    {
        PrefsUtil.putBoolean(AppHolder.context, "auto_check_update", selected);
    }

    /**
     * 获取VR图形质量
     *
     * @return VR图形质量
     */
    public int getGraphicsQuality()
    {
        // Defaults to -1, which the settings page treats as low quality; 0 means auto and positive
        // values mean high.
        return PrefsUtil.getInt(context, "vr_graphics_quality", -1);
    }

    /**
     * 设置是否推送消息通知
     *
     * @param selected 推送消息通知选中状态
     */
    public void setNotification(boolean selected)
    {
        PrefsUtil.putBoolean(AppHolder.context, "notification", selected);
    }

    /**
     * 获取是否无痕浏览
     *
     * @return 无痕浏览状态
     */
    public boolean isNoHistory()
    {
        return PrefsUtil.getBoolean(context, "no_history", false);
    }

    /**
     * 是否自动检查更新
     *
     * @return 检查更新状态
     */
    public boolean isAutoCheckUpdate()
    {
        // Defaults differ per flag: auto update and notifications start on, while no-history
        // starts off.
        return PrefsUtil.getBoolean(context, "auto_check_update", true);
    }

    /**
     * 是否推送消息通知
     *
     * @return 是否推送消息通知
     */
    public boolean isNotification()
    {
        return PrefsUtil.getBoolean(context, "notification", true);
    }
}
