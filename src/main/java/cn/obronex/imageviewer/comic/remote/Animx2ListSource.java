/*
 * Supplies paged comic lists and keyword searches for the comic_2animx key by creating list and
 * search fetchers on first use and parsing the JSON they return.
 */
package cn.obronex.imageviewer.comic.remote;

import cn.obronex.api.comic.animx.ListFetcher;
import cn.obronex.api.comic.animx.SearchFetcher;

class Animx2ListSource implements ListSource{

    private ListFetcher listApi;
    private SearchFetcher searchApi;

    @Override
    public ComicListResult loadList(int page) {
        if (listApi==null){
            listApi = new ListFetcher();
        }
        String json = listApi.getList(null, null, null, page);
        return ComicListParser.parseComicList(json, page);
    }

    @Override
    public ComicListResult search(String keyword, int page) {
        if (searchApi==null){
            searchApi = new SearchFetcher();
        }
        String json = searchApi.search(keyword, page);
        // Search results go through ComicPageParser while browsing uses ComicListParser, but both
        // produce the same ComicListResult shape.
        return ComicPageParser.parseComicPage(json, page);
    }
}
