/*
 * Implements SuggestionSource by querying a remote suggestion endpoint over HTTP and extracting
 * the quoted words from its response. History lookups go straight to BrowserHistoryManager.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser.search;

import android.content.Context;

import cn.obronex.imageviewer.app.browser.normalbrowser.BrowserHistoryItem;
import cn.obronex.imageviewer.database.BrowserHistoryManager;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.RegexUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

class WebSuggestionSource implements SuggestionSource {

    private BrowserHistoryManager historyStore;

    public WebSuggestionSource(Context context) {
        historyStore = BrowserHistoryManager.getInstance(context);
    }

    @Override
    public List<BrowserHistoryItem> fetchSuggestions(String keyword) throws IOException {
        String encodedKeyword;
        try {
            // The keyword is URL-encoded as GB2312; if that charset is unsupported, it is appended
            // without encoding.
            encodedKeyword = "https://m.baidu.com/su?wd=" + URLEncoder.encode(keyword, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encodedKeyword = "https://m.baidu.com/su?wd=" + keyword;
        }
        String response = HttpLoader.get(encodedKeyword);
        // Takes the first bracketed list after "s:". The lazy match stops at the first "]", so a
        // response containing s:["cat","cats"] yields ["cat","cats"].
        String wordsArrayString = RegexUtil.findFirstGroup(new String[]{"s\\:(\\[.*?\\])"}, response, 1);
        // Extracts every quoted string from that list, giving cat and cats for the example above.
        String[] linkWordArray = RegexUtil.findAllGroups(new String[]{"\"(.*?)\""}, wordsArrayString, 1);

        List<BrowserHistoryItem> linkWords = null;
        // Returns null rather than an empty list when nothing matched or the keyword is empty; in
        // both cases the request has already been sent.
        if (linkWordArray != null && !keyword.isEmpty()) {
            linkWords = new ArrayList<>();
            for (String w : linkWordArray) {
                linkWords.add(new BrowserHistoryItem(null, "", w));
            }
        }
        return linkWords;
    }

    @Override
    public List<BrowserHistoryItem> queryHistory(String keyword) {
        return historyStore.searchHistory(keyword);
    }
}
