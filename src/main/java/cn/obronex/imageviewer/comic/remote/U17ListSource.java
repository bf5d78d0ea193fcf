/*
 * Provides browse and search pages for the comic_u17 key by creating its list and search fetchers
 * on first use and parsing their JSON into a ComicListResult.
 */
package cn.obronex.imageviewer.comic.remote;

import cn.obronex.api.comic.fetch.ComicListFetcher;
import cn.obronex.api.comic.fetch.ComicSearchFetcher;

class U17ListSource implements ListSource{

    private ComicListFetcher listApi;
    private ComicSearchFetcher searchApi;

    @Override
    public ComicListResult loadList(int page) {
        if (listApi==null){
            listApi = new ComicListFetcher();
        }
        // Browsing always sends the fixed first argument "0"; only the page changes between calls.
        String json = listApi.loadComicList("0", page);
        return ComicListParser.parseComicList(json, page);
    }

    @Override
    public ComicListResult search(String keyword, int page) {
        if (searchApi==null){
            searchApi = new ComicSearchFetcher();
        }
        String json = searchApi.searchComics(keyword, page);
        return ComicPageParser.parseComicPage(json, page);
    }
}
