/*
 * Maps a source key to a ShowDataSource, creates each one on first request and hands the same
 * instance to every later caller for that key. The data sources cache their fetchers in fields, so
 * this reuse also keeps those fetchers across calls. Seven keys are recognised; any other key
 * yields null, so callers must check the result, unlike ProviderFactory, which falls back to a
 * stub.
 */
package cn.obronex.imageviewer.remote;

public class DataSourceFactory {

    /**
     * Cached instances, one per key, held in static fields; each is null until its key is first
     * requested.
     */
    private static ShowDataSource pptvDataSource;
    private static ShowDataSource bilibiliDataSource;
    private static ShowDataSource qiniuDataSource;

    private static ShowDataSource mgtvDataSource;

    private static ShowDataSource fcdmDataSource;

    private static ShowDataSource myeiDataSource;

    private static ShowDataSource dilidiliDataSource;

    public static ShowDataSource forSource(String source) {
        ShowDataSource dataSource;
        // A switch on a null String throws NullPointerException, so source must not be null.
        switch (source) {
            case "show_pptv": {
                if (pptvDataSource == null) {
                    // The pptv key is served by RemoteShowSource, not by a pptv-named class.
                    pptvDataSource = new RemoteShowSource();
                }
                dataSource = pptvDataSource;
                break;
            }
            case "show_mgtv": {
                if (mgtvDataSource == null) {
                    mgtvDataSource = new MgtvDataSource();
                }
                dataSource = mgtvDataSource;
                break;
            }
            case "show_bilibili": {
                if (bilibiliDataSource == null) {
                    bilibiliDataSource = new BilibiliDataSource();
                }
                dataSource = bilibiliDataSource;
                break;
            }
            case "show_fcdm": {
                if (fcdmDataSource == null) {
                    fcdmDataSource = new FcdmDataSource();
                }
                dataSource = fcdmDataSource;
                break;
            }
            case "show_myei": {
                if (myeiDataSource == null) {
                    myeiDataSource = new MyeiDataSource();
                }
                dataSource = myeiDataSource;
                break;
            }
            case "show_dilidili": {
                if (dilidiliDataSource == null) {
                    dilidiliDataSource = new DilidiliDataSource();
                }
                dataSource = dilidiliDataSource;
                break;
            }
            case "show_qiniu": {
                if (qiniuDataSource == null) {
                    // The qiniu key is served by DefaultSource; ProviderFactory has no qiniu case.
                    qiniuDataSource = new DefaultSource();
                }
                dataSource = qiniuDataSource;
                break;
            }
            default: {
                dataSource = null;
                break;
            }
        }
        return dataSource;
    }

}
