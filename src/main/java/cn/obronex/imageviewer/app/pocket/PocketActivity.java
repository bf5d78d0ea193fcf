/*
 * Opens the pocket screen locked to one of its four pages, chosen by a string extra. A null or
 * empty extra, or a value matching none of the four page constants, still runs super.onCreate and
 * then finishes at once. A recognised value becomes pageIndex 0 to 3, which createContentFragment
 * passes to PocketFragment.newInstance. For example, the history constant gives pageIndex 2.
 */
package cn.obronex.imageviewer.app.pocket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.obronex.imageviewer.base.BaseSingleFragmentActivity;

public class PocketActivity extends BaseSingleFragmentActivity {

    private int pageIndex;


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public Fragment createContentFragment() {
        // pageIndex is only set in onCreate; on paths that finish early it stays 0.
        return PocketFragment.newInstance(pageIndex);
    }

    /**
     * 根据传入的页面决定打开哪个收藏夹页面：
     * 0 收藏
     * 1 下载
     * 2 历史
     * 3 本地
     * 没有或无法识别时直接关闭
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        String page = getIntent().getStringExtra("cn.obronex.imageviewer.newui.PocketActivity.EXTRA_PAGE");
        if (TextUtils.isEmpty(page)){
            // super.onCreate is still called before finish(); every path calls it exactly once.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        switch (page) {
            case "cn.obronex.imageviewer.newui.PocketActivity.PAGE_COLLECT":
                pageIndex = 0;
                break;

            case "cn.obronex.imageviewer.newui.PocketActivity.PAGE_DOWNLOADED":
                pageIndex = 1;
                break;

            case "cn.obronex.imageviewer.newui.PocketActivity.PAGE_HISTORY":
                pageIndex = 2;
                break;

            case "cn.obronex.imageviewer.newui.PocketActivity.PAGE_LOCAL":
                pageIndex = 3;
                break;

            default:
                super.onCreate(savedInstanceState);
                finish();
                return;
        }
        // On the accepted paths, pageIndex is assigned before super.onCreate is called.
        super.onCreate(savedInstanceState);
    }
}
