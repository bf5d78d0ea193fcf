package cn.obronex.imageviewer.banner;

/**
 * One page of the content server: its type (111 to 115) and the links of its banner, category and
 * module lists. The banner link is also the page's url. loadMode stays null unless set, so the page
 * is fetched and parsed by itself rather than extracted from a section source.
 */
public class HomePage {
    public final int type;
    public final String url;
    public final String bannerUrl;
    public final String channelUrl;
    public final String moduleUrl;
    public String loadMode;

    public HomePage(int type, String bannerUrl, String channelUrl, String moduleUrl) {
        this.type = type;
        this.url = bannerUrl;
        this.bannerUrl = bannerUrl;
        this.channelUrl = channelUrl;
        this.moduleUrl = moduleUrl;
    }
}
