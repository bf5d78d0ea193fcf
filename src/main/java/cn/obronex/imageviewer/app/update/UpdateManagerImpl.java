/*
 * Runs the app update flow: fetchUpdateInfo downloads and maps the update JSON, isNewVersion
 * compares version codes, and startUpdate chooses between a direct APK download and an app store.
 * startUpdate probes the direct link on a worker thread. A 200 response leads, on the main thread,
 * to a storage permission check and a DownloadManager task whose id and target path are saved in
 * the "update" preferences. A missing link or any other status code goes to checkAppStoreAndJump,
 * which opens a matching market app or else the store link in a browser.
 */
package cn.obronex.imageviewer.app.update;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.view.ToastUtil;
import cn.obronex.imageviewer.network.HttpClientManager;
import cn.obronex.storage.JsonUtils;
import cn.obronex.storage.Logger;
import cn.obronex.util.HttpLoader;

import com.umeng.analytics.AnalyticsConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public class UpdateManagerImpl implements UpdateManager {

    private final static String logTag = UpdateManagerImpl.class.getSimpleName();

    /**
     * Returns the DownloadManager id of the queued request, or -1 when the request cannot be built
     * from the URL. The file is saved in the public Downloads directory under destinationName, and
     * its notification stays visible after completion.
     */
    private long enqueueDownload(Context context, String downloadUrl, String title, String description, String destinationName) {
        DownloadManager.Request request;
        try {
            request = new DownloadManager.Request(Uri.parse(downloadUrl));
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        request.setTitle(title);
        request.setDescription(description);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, destinationName);
        DownloadManager manager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);
    }

    private void downloadWithDownloadManager(Context context, UpdateInfo updateInfo, String appName,
                                             String downloadspath, String destinationName) {
        Logger.debug("downloadWithDownloadManager: ");
        //检查是否有下载的应用同名文件
        File file = new File(downloadspath, destinationName);
        Logger.debug("downloadWithDownloadManager: " + file.getAbsolutePath());
        // Rejects names that resolve outside the Downloads folder, such as one containing ../,
        // before anything is deleted or queued.
        if (!isInsideFolder(new File(downloadspath), file)) {
            Logger.debug("downloadWithDownloadManager: invalid file name " + destinationName);
            return;
        }
        // A file with the same name is deleted first, so the path saved below points to the new
        // download and not to a leftover file.
        if (file.exists()) {
            Logger.debug("downloadWithDownloadManager: delete exists file");
            Logger.debug("delete " + file.delete());
        } else {
            Logger.debug("downloadWithDownloadManager: no exists file");
        }
        long downloadId = enqueueDownload(context, updateInfo.getLink(), appName + updateInfo.getVersionName(), "", destinationName);
        if (downloadId == -1) {
            Logger.debug("downloadWithDownloadManager: 添加下载任务出错");
        }
        //保存下载任务id和文件路径
        SharedPreferences preferences = context.getSharedPreferences("update", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The id is saved even when it is -1, so anything that reads task_id has to treat -1 as no
        // download.
        editor.putLong("task_id", downloadId);
        editor.putString("file_name", new File(downloadspath, destinationName).getAbsolutePath());
        Logger.debug("downloadWithDownloadManager: " + new File(downloadspath, destinationName).getAbsolutePath());
        editor.apply();

    }

    /**
     * Compares canonical paths, so symlinks and .. segments are resolved first. Adding the
     * separator stops a sibling such as /sdcard/Download2/a.apk from matching the folder
     * /sdcard/Download, and the folder itself does not count as inside. Any IOException gives
     * false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(folderPath + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 检查存储权限后直接下载
     */
    private void checkPermissionAndDownload(final Activity activity, final UpdateInfo updateInfo) {
        Logger.debug("checkPermissionAndDownload: ");
        final String appName = activity.getString(R.string.app_name);
        // For app name Viewer and version 2.1, the file is Viewer2.1.apk.
        final String downloadApkName = appName + updateInfo.getVersionName() + ".apk";
        final String downloadspath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        com.tbruyelle.rxpermissions2.RxPermissions permissionHelper = new com.tbruyelle.rxpermissions2.RxPermissions(activity);
        // When the permission is already granted, the download starts directly. Otherwise
        // RxPermissions asks the user, and the result comes back as a Boolean through onNext: true
        // starts the same download, false only shows a toast.
        if (!permissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//没有权限
            permissionHelper.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        public void onPermissionResult(Boolean aBoolean) {
                            if (aBoolean) {
                                downloadWithDownloadManager(activity, updateInfo, appName, downloadspath, downloadApkName);
                            } else {
                                ToastUtil.show("已被拒绝读写内存，无法使用下载");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.show("获取权限错误");
                        }

                        @Override
                        public void onNext(Object o) {
                            onPermissionResult((Boolean) o);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            downloadWithDownloadManager(activity, updateInfo, appName, downloadspath, downloadApkName);
        }
    }

    /**
     * 检查应用市场是否支持，支持则直接跳转
     */
    private void checkAppStoreAndJump(Context context, UpdateInfo updateInfo) {
        Logger.debug("checkAppStoreAndJump: ");
        List<AppStore> appStores = updateInfo.getStoreList();
        if (appStores == null || appStores.isEmpty()) {
            Logger.debug("onNext: 没有已经上架的市场");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);

        //按渠道名跳转至渠道所在应用商店
        String channelName = AnalyticsConfig.getChannel(context);
        String venderPackageName = null;
        List<String> packageList = new ArrayList<>();
        String link = null;
        // One pass collects every store package name and picks a link. A store whose channel
        // equals the app's channel supplies the link and the preferred package, and the last such
        // store wins; otherwise the first non-null link is kept. Example: stores A(link a, channel
        // x) and B(link b, channel y) with channel y give link b and B's package; with channel z
        // they give link a and no preferred package.
        for (int i = 0; i < appStores.size(); i++) {
            AppStore appStore = appStores.get(i);
            String packageName = appStore.getPackageName();
            if (packageName != null) {
                packageList.add(packageName);
            }
            String channel = appStore.getChannelName();
            if (channel != null && channel.equals(channelName)) {//找到本渠道的应用商店
                link = appStore.getLink();
                venderPackageName = packageName;
            }
            if (link == null) {
                link = appStore.getLink();
            }
        }
        //有能处理市场链接的应用
        if (infos != null && !infos.isEmpty()) {
            Logger.debug("downloadWithDownloadManager: 有能处理的应用市场");
            List<String> infoPackageList = new ArrayList<>();
            // If the channel's own store package can open the market URI, the intent targets it
            // and the method returns. Other apps that can open it are kept only when the update
            // info lists their package.
            for (int i = 0; i < infos.size(); i++) {
                ResolveInfo info = infos.get(i);
                String packageName = info.activityInfo.packageName;
                if (packageName.equals(venderPackageName)) {//判断渠道对应的应用商店packageName是否可以处理
                    intent.setPackage(venderPackageName);
                    context.startActivity(intent);
                    return;
                } else if (packageList.contains(packageName)) {
                    infoPackageList.add(packageName);
                }
            }
            //若渠道对应的应用商店不能处理，选择跳转至更新信息所提供的应用商店
            if (!infoPackageList.isEmpty()) {
                // A single listed store is targeted directly; with several, the intent stays
                // implicit so the system lets the user choose.
                if (infoPackageList.size() == 1) {
                    intent.setPackage(infoPackageList.get(0));
                    context.startActivity(intent);
                } else { //若提供的应用商店还有多个，则由系统选择
                    context.startActivity(intent);
                }
                return;
            }
        }
        //没有应用商店可以处理，选择使用浏览器下载
        intent.setData(Uri.parse(link));
        // resolveActivity checks that some app can open the link before starting it. If none can,
        // a toast with the link is posted to the main looper, because this method can run on
        // startUpdate's worker thread.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            final String finalLink = link;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show("没有可用应用市场和浏览器，请自行前往" + finalLink + "下载安装更新");
                }
            });
        }
    }

    /**
     * Fetches the JSON synchronously through HttpLoader.get, so the calling thread waits. It
     * returns null when parsing gives no response; otherwise the store list is always set, and it
     * is empty when the JSON has none.
     */
    @Override
    public UpdateInfo fetchUpdateInfo(String url) throws IOException {
        Logger.debug("getUpdateInfo: " + url);
        String json = HttpLoader.get(url);
        UpdateResponse response = JsonUtils.fromJson(json, UpdateResponse.class);
        UpdateInfo updateInfo = null;
        if (response != null) {
            updateInfo = new UpdateInfo();
            updateInfo.setVersionCode(response.getVersionCode());
            updateInfo.setVersionName(response.getVersionName());
            updateInfo.setDescription(response.getDescription());
            updateInfo.setLink(response.getLink());
            List<UpdateResponse.StoreResponse> storeResponses = response.getStoreList();
            List<AppStore> appStores = new ArrayList<>();
            if (storeResponses != null) {
                for (int i = 0; i < storeResponses.size(); i++) {
                    UpdateResponse.StoreResponse storeResponse = storeResponses.get(i);
                    AppStore appStore = new AppStore();
                    appStore.setLink(storeResponse.getLink());
                    appStore.setName(storeResponse.getName());
                    appStore.setPackageName(storeResponse.getPackageName());
                    appStore.setChannelName(storeResponse.getChannelName());
                    appStores.add(appStore);
                }
            }
            updateInfo.setStoreList(appStores);
        }
        if (updateInfo != null) {
            Logger.debug("getUpdateInfo: " + updateInfo);
        } else {
            Logger.debug("getUpdateInfo: null updateInfo");
        }
        return updateInfo;
    }

    @Override
    public void startUpdate(final Activity activity, final UpdateInfo updateInfo) {
        // Everything runs on a new thread because the link probe uses OkHttp's blocking execute();
        // store jumps are started from this thread too.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String link = updateInfo.getLink();
                Logger.debug("link: " + link);
                if (link == null) {
                    checkAppStoreAndJump(activity, updateInfo);
                    return;
                }
                try {
                    // Encodes only the characters outside :/?#[]@!$&'()*+,;= and %, so an existing
                    // %20 stays as it is while a raw space becomes %20.
                    link = Uri.encode(link, ":/?#[]@!$&'()*+,;=%");
                    Logger.debug("link: " + link);
                    Request request = new Request.Builder()
                            .url(link)
                            .get()
                            .build();
                    Call call = HttpClientManager.getInstance(activity).getClient().newCall(request);
                    // Only the status code is used, and the response is closed right away to
                    // release the connection.
                    Response response = call.execute();
                    int responseCode = response.code();
                    response.close();
                    Logger.debug("responseCode: " + responseCode);
                    // Only 200 counts as a usable download link. The permission check and download
                    // are posted to the main looper, while any other code goes to the store
                    // fallback on this thread.
                    if (responseCode == 200) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                checkPermissionAndDownload(activity, updateInfo);
                            }
                        });
                    } else {
                        checkAppStoreAndJump(activity, updateInfo);
                    }
                } catch (IOException e) {
                    // A network failure is only logged; neither the download nor the store jump
                    // happens.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns true only when the remote version code is strictly greater than the installed one,
     * e.g. 12 against 11. Equal codes, or a failed package lookup, give false.
     */
    @Override
    public boolean isNewVersion(Context context, UpdateInfo updateInfo) {
        PackageInfo packageInfo = null;
        boolean result = false;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (updateInfo.getVersionCode() > packageInfo.versionCode) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Logger.debug("isNewVersion: " + result);
        return result;
    }
}
