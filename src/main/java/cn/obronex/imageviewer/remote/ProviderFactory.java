/*
 * Maps a source key to a ShowProvider for listing and searching shows. Each provider is created on
 * first request and the same instance is returned afterwards, so fetchers cached inside a provider
 * are reused. Six keys have their own provider; every other key, including the qiniu key that
 * DataSourceFactory accepts, gets the shared NullProvider, so the result is never null.
 */
package cn.obronex.imageviewer.remote;

public class ProviderFactory {

    private static ShowProvider mPptvProvider;
    private static ShowProvider mBilibiliProvider;
    private static ShowProvider mMgtvProvider;
    private static ShowProvider mFcdmProvider;
    private static ShowProvider mMyeiProvider;
    private static ShowProvider mDilidiliProvider;

    /**
     * Created on the first request for an unknown key, then shared by all unknown keys.
     */
    private static ShowProvider mNullProvider;

    public static ShowProvider forSource(String source) {
        ShowProvider provider;
        // source must not be null: a switch on a null String throws NullPointerException rather
        // than reaching default.
        switch (source) {
            case "show_pptv": {
                if (mPptvProvider == null) {
                    mPptvProvider = new PptvProvider();
                }
                provider = mPptvProvider;
                break;
            }
            case "show_mgtv": {
                if (mMgtvProvider == null) {
                    mMgtvProvider = new MgtvProvider();
                }
                provider = mMgtvProvider;
                break;
            }
            case "show_bilibili": {
                if (mBilibiliProvider == null) {
                    mBilibiliProvider = new BilibiliProvider();
                }
                provider = mBilibiliProvider;
                break;
            }
            case "show_fcdm": {
                if (mFcdmProvider == null) {
                    mFcdmProvider = new FcdmProvider();
                }
                provider = mFcdmProvider;
                break;
            }
            case "show_myei": {
                if (mMyeiProvider == null) {
                    mMyeiProvider = new MyeiProvider();
                }
                provider = mMyeiProvider;
                break;
            }
            case "show_dilidili": {
                if (mDilidiliProvider == null) {
                    mDilidiliProvider = new DilidiliProvider();
                }
                provider = mDilidiliProvider;
                break;
            }
            // Callers need no null check here; unknown keys instead show up as status 401 from
            // either method.
            default: {
                if (mNullProvider == null) {
                    mNullProvider = new NullProvider();
                }
                provider = mNullProvider;
                break;
            }
        }
        return provider;
    }

}
