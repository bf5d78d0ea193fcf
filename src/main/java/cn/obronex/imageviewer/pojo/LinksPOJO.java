package cn.obronex.imageviewer.pojo;

import java.util.List;

/**
 * The links file: either state "redirect" with the address of the next links file in link, or
 * the named links themselves.
 */
public class LinksPOJO {

    private String state;
    private String link;
    private List<LinksBean> links;

    public String getState() {
        return state;
    }

    public String getLink() {
        return link;
    }

    public List<LinksBean> getLinks() {
        return links;
    }

    public static class LinksBean {
        private String name;
        private String link;

        public String getName() {
            return name;
        }

        public String getLink() {
            return link;
        }
    }
}
