/*
 * One browsing history entry. Its id joins the url and the browse date with "|", the same key
 * HistoryStore writes, so visits to one url at different dates stay separate entries.
 */
package cn.obronex.imageviewer.bookmark;

public class HistoryItem {
    private String id;
    private String url;
    private String title;
    private String favicon;
    private long browseDate;

    public HistoryItem(String url, String title, String favicon, long browseDate) {
        this.url = url;
        this.title = title;
        this.favicon = favicon;
        this.browseDate = browseDate;
        buildId(url, browseDate);
    }

    private void buildId(String url, long browseDate) {
        this.id = url + "|" + browseDate;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
