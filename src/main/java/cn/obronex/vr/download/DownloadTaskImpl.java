/*
 * Mutable DownloadTask built from a url; the local path, total and progress are set afterwards.
 */
package cn.obronex.vr.download;

public class DownloadTaskImpl implements DownloadTask {

    private int id;
    /**
     * Null until setLocalPath is called; a null path makes FrescoImageCache.load fail at once.
     */
    private String localPath;
    private String url;
    private int total;
    private int progress;

    public DownloadTaskImpl(String task) {
        // Random id from 0 up to Integer.MAX_VALUE - 1; nothing checks that ids differ between
        // tasks.
        id = (int) (Integer.MAX_VALUE * Math.random());
        this.url = task;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String getLocalPath() {
        return localPath;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public int getTotal() {
        return total;
    }
}
