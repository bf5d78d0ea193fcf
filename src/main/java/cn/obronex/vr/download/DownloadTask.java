/*
 * Download job with an id, a source url and a local path, carrying progress.
 */
package cn.obronex.vr.download;

public interface DownloadTask extends Progressive {

    int getId();

    String getUrl();

    String getLocalPath();

}
