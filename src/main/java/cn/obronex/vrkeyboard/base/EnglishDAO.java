/*
 * Drives a candidate bar from a fixed three-entry suggestion list instead of a decoder. show and
 * deleteAll push content through the abstract updateCandidate and updateComposingStrDisplay
 * callbacks that subclasses implement. select, delete and the input calls all go through choose,
 * which clears the page cache and shows either a suggestion or an empty composing string. Paging
 * is never available.
 */
package cn.obronex.vrkeyboard.base;

import android.util.SparseArray;

/**
 * 用于代理操作输入窗口与候选栏
 */
public abstract class EnglishDAO
{
    private static final String TAG = "EnglishDAO";
    // 按页缓存的候选词
    private SparseArray<String[]> mCandidates = new SparseArray<String[]>();
    private int mCurrentPage;
    private String[] NULL_CANDIDATE = new String[]{".com", ".cn", "www"};

    /**
     * 用于按照条件更新显示于候选栏
     */
    protected abstract void updateCandidate(String[] data, boolean pageable);

    /**
     * 用于按照条件更新显示于输入窗口
     */
    protected abstract void updateComposingStrDisplay(String data, boolean resetCandidateWindow);


    /**
     * 展示候选栏的默认内容
     */
    public void show() {
        updateCandidate(NULL_CANDIDATE, false);
        updateComposingStrDisplay("", false);
    }

    /**
     * 用于处理选择事件
     */
    public void select(int candId)
    {
        choose(candId);
    }

    /**
     * 添加删除的时候用于改变状态
     */
    public void delete()
    {
        choose(-2);
    }

    /**
     * 添加一个字符的时候用于改变状态
     */
    public void addChar(char ch, boolean clear)
    {
        choose(-1);
    }

    /**
     * 批量添加词语的时候用于改变状态
     */
    public void addString(String s, boolean clear)
    {
        choose(-1);
    }

    public void addPageStart(int start)
    {

    }

    public void addOnePageCount(int count)
    {

    }

    /**
     * 清空键盘
     */
    public void deleteAll()
    {
        updateCandidate(new String[0], false);
        updateComposingStrDisplay("", false);
    }

    /**
     * 翻页的功能。是否可翻页
     */
    public boolean canNextPage()
    {
        return false;
    }

    public boolean loadNextPage()
    {
        return false;
    }

    /**
     * 翻页的功能。是否可返回
     *
     * @return 是否可以返回上一页
     */
    public boolean canPrePage()
    {
        return false;
    }

    public boolean loadPrePage()
    {
        return false;
    }

    /**
     * 选择后处理逻辑
     */
    private void choose(int candId)
    {
        mCandidates.clear();
        mCurrentPage = 0;
        // Ids 0 to 2 pick a suggestion, while -1 from input and -2 from delete show an empty
        // string. The typed character and string are not used, and true asks the subclass to reset
        // its candidate window.
        updateComposingStrDisplay(candId >= 0 ? NULL_CANDIDATE[candId] : "", true);
    }

}
