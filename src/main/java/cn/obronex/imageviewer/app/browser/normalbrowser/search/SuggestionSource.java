/*
 * Supplies search suggestions in two ways: remote fetches that can fail with IOException, and
 * local history lookups for a keyword.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser.search;

import cn.obronex.imageviewer.app.browser.normalbrowser.BrowserHistoryItem;

import java.io.IOException;
import java.util.List;

interface SuggestionSource {
    List<BrowserHistoryItem> fetchSuggestions(String keyword) throws IOException;

    List<BrowserHistoryItem> queryHistory(String keyword);
}
