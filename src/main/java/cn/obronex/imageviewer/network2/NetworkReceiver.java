/*
 * Reacts to connectivity broadcasts by storing the connected state in the feature flags and
 * showing a toast when the connection drops or returns. On reconnection it also refreshes the
 * links manager if it holds no links.
 */
package cn.obronex.imageviewer.network2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.obronex.imageviewer.app.view.ToastUtil;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.config.NetworkUtil;
import cn.obronex.imageviewer.links.LinksManager;
import cn.obronex.imageviewer.settings.FeatureFlags;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnect = NetworkUtil.isNetworkConnected(context);

        // Read before the overwrite below, so a change from disconnected to connected can be told
        // apart from a repeated connected broadcast.
        boolean wasEnabled = FeatureFlags.getInstance(context).getEnabled();
        FeatureFlags.getInstance(context).setEnabled(isConnect);
        if (!isConnect) {
            ToastUtil.show("网络未连接");
        } else if (!wasEnabled) {
            ToastUtil.show("网络已连接");
            if (!LinksManager.getInstance(AppHolder.context).hasLinks())
                LinksManager.getInstance(AppHolder.context).refresh();
        }

    }
}
