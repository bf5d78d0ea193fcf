package cn.obronex.imageviewer.app.update;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;

/**
 * 应用更新管理接口
 */
public interface UpdateManager {

    /**
     * 获取更新信息
     */
    UpdateInfo fetchUpdateInfo(String url) throws IOException;

    /**
     * 开始更新
     */
    void startUpdate(final Activity activity, final UpdateInfo updateInfo);

    /**
     * 是否是新版本
     */
    boolean isNewVersion(Context context, UpdateInfo updateInfo);

}
