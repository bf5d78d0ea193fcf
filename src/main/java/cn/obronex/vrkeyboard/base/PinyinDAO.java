/*
 * Connects keyboard events to the shared DecodingInfo of the ImeHolder session and pushes results
 * to subclass callbacks. Each edit or selection updates DecodingInfo and then runs choose, which
 * clears paging, decodes, and shows the first batch of candidates with the composing string. Page
 * boundaries arrive from outside through addPageStart and addOnePageCount. loadNextPage and
 * loadPrePage slice the candidate list by those boundaries and cache complete pages by page
 * number.
 */
package cn.obronex.vrkeyboard.base;

import android.util.Log;
import android.util.SparseArray;

public abstract class PinyinDAO
{
    private static final String TAG = "PinyinDAO";

    // view data
    private SparseArray<String[]> mCandidates = new SparseArray<String[]>();
    private int mCurrentPage;
    private String[] NULL_CANDIDATE = new String[0];

    private DecodingInfo mDecodingInfo;

    public PinyinDAO()
    {
        // The session is read here, so ImeHolder.init must have run before any instance is built.
        mDecodingInfo = ImeHolder.getInputSession().decodingInfo;
    }

    protected abstract void updateCandidate(String[] data, boolean pageable);

    protected abstract void updateComposingStrDisplay(String data, boolean resetCandidateWindow);

    public void select(int candId)
    {
        // 正的候选id加上当前页的起始位置
        if (candId >= 0)
        {
            // Ids of zero and above are shifted by the current page's start, e.g. start 10 and id 3 give
            // 13.
            candId += mDecodingInfo.pageStarts.elementAt(mCurrentPage);
        }
        choose(candId);
    }

    public void delete()
    {
        // deleteChar only records which split to undo, and choose(-2) sends it to the engine.
        this.mDecodingInfo.deleteChar();
        choose(-2);
    }

    public void addChar(char ch,boolean clear)
    {
        this.mDecodingInfo.insertChar(ch,clear);
        choose(-1);
    }

    public void addString(String s, boolean clear)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            // Only the first character may clear the buffer; later characters are appended after
            // it.
            this.mDecodingInfo.insertChar(chars[i],clear);
            clear = false;
        }
        choose(-1);
    }

    public void addPageStart(int start)
    {
        // The argument is added to the last recorded start. For example, starts 0 and 10 plus 8
        // give a new start of 18.
        this.mDecodingInfo.pageStarts.add(this.mDecodingInfo.pageStarts.lastElement() + start);
    }

    public void addOnePageCount(int count)
    {
        // loadNextPage and loadPrePage read this list by page number.
        this.mDecodingInfo.pageSizes.add(count);
    }

    public void deleteAll()
    {
        mDecodingInfo.reset();
        updateCandidate(NULL_CANDIDATE, false);
        updateComposingStrDisplay("", false);
    }

    public boolean canNextPage()
    {
        return mDecodingInfo.hasNextPage(mCurrentPage);
    }

    public boolean loadNextPage()
    {
        boolean flag = false;
        if (canNextPage())
        {
            flag = true;
        }
        else
        {
            Log.d(TAG, "loadNextPage: 没有了");
            return flag;
        }
        String[] cands = null;
        boolean isLastOne = true;
        // The page number advances before fetching, and preparePage may pull another batch into
        // the candidate list.
        mDecodingInfo.preparePage(++mCurrentPage);
        if (mCandidates.indexOfKey(mCurrentPage) < 0)
        {
            Log.d(TAG, "loadNextPage: -- 没有缓存");
            // A page whose following start is recorded takes its stored size and is cached. The
            // last page takes whatever candidates lie past its start and stays uncached, because
            // later fetches can add to it.
            if (mCurrentPage < mDecodingInfo.pageStarts.size()-1)
            {
                cands = new String[mDecodingInfo.pageSizes.elementAt(mCurrentPage)];
                isLastOne = false;
            }
            else
            {
                isLastOne = true;
                cands = new String[mDecodingInfo.candidates.size() - mDecodingInfo.pageStarts.elementAt(mCurrentPage)];
            }
            int startId = mDecodingInfo.pageStarts.elementAt(mCurrentPage);
            for (int i = 0; i < cands.length; i++)
            {
                cands[i] = mDecodingInfo.candidates.get(startId);
                startId++;
            }
            if (!isLastOne)
                mCandidates.put(mCurrentPage, cands);
        }
        else
        {
            Log.d(TAG, "loadNextPage: -- 已有");
            cands = mCandidates.get(mCurrentPage);
            isLastOne = false;
        }
        // pageable is true only for an uncached last page.
        updateCandidate(cands, isLastOne);
        return flag;
    }

    public boolean canPrePage()
    {
        return mDecodingInfo.hasPrePage(mCurrentPage);
    }

    public boolean loadPrePage()
    {
        boolean flag = false;
        if (canPrePage())
            flag = true;
        else
        {
            Log.d(TAG, "loadPrePage: 没有了");
            return flag;
        }
        String[] cands;
        mDecodingInfo.preparePage(--mCurrentPage);
        if (mCandidates.indexOfKey(mCurrentPage) < 0)
        {
            Log.d(TAG, "loadPrePage: -- 没有没有");
            // Earlier pages always have a later start recorded, so their stored size from
            // pageSizes is used.
            cands = new String[mDecodingInfo.pageSizes.elementAt(mCurrentPage)];
            int startId = mDecodingInfo.pageStarts.elementAt(mCurrentPage);
            for (int i = 0; i < cands.length; i++)
            {
                cands[i] = mDecodingInfo.candidates.get(startId);
                startId++;
            }
            mCandidates.put(mCurrentPage,cands);
        }
        else
        {
            Log.d(TAG, "loadPrePage: -- 已有");
            cands = mCandidates.get(mCurrentPage);
        }
        updateCandidate(cands, false);
        return flag;
    }

    private void choose(int candId)
    {
        // Paging state is cleared before decode, because decode refills page 0 of the candidate
        // list through updateDecodingInfo.
        mDecodingInfo.resetPages();
        mCandidates.clear();
        mCurrentPage = 0;
        mDecodingInfo.decode(candId);
        // Shows every candidate fetched so far, which after decode is at most ten. The reset flag
        // for the composing display is whether decoding is complete.
        updateCandidate(mDecodingInfo.candidates.toArray(new String[mDecodingInfo.candidates.size()]), true);
        updateComposingStrDisplay(mDecodingInfo.getComposingStrForDisplay(), mDecodingInfo.isFullyDecoded());
    }

    public int getComposingStrForDisplayLen()
    {
        return this.mDecodingInfo.getComposingStrForDisplay().length();
    }

}
