/*
 * Keeps the pinyin composing state between the keyboard and a DecodingEngine. insertChar and
 * deleteChar edit the letter buffer and the cursor. decode then hands the engine the buffer, a
 * pending split choice or a selected candidate, and updateDecodingInfo reads back splits, fixed
 * length and spelling to rebuild the composing and display strings. Candidates are pulled from the
 * engine in batches of ten into a shared list, whose page boundaries pageStarts and pageSizes are
 * appended from outside by PinyinDAO. PinyinDAO calls resetPages before every decode, so the list
 * is rebuilt from its start.
 */
package cn.obronex.vrkeyboard.base;

import android.util.Log;

import java.util.List;
import java.util.Vector;

public class DecodingInfo
{
    // 输入法解码器
    private DecodingEngine decoder;

    // 待拼写的字符串缓冲区
    private StringBuffer composingBuffer;

    // 待拼写字符串
    private String composingStr = "";

    // 用户当前选择的结果，也是待拼写字符串的一部分
    private String sourceText;

    // 用于显示的待拼写字符串
    private String composingStrForDisplay = "";

    // 用于辅助最终的待拼写字符串
    private int fixedLen;

    // 待编辑字符的位置
    private int cursorPos;

    // 待拼写字符已经解码的位置
    private int decodedLength = 0;

    // 候选词列表
    public List<String> candidates = new Vector<String>();

    // 每一页的开始位置
    public Vector<Integer> pageStarts = new Vector<Integer>();

    // 候选词数组参与解码的最大长度
    private int candidateLimit;

    // 一个拼音缓冲区编辑过程中，是否产生完全解码的候选字
    private boolean fullyDecoded;

    // 分割的开始位置
    private int[] splitStarts;

    // 拼写的长度
    private int composingLength;

    // 显示的长度
    private int fullLength;

    // 用于待分割解码字符串的缓冲
    private byte keyBytes[];

    // 分割选项对象
    private int pendingSplitIndex = -1;

    // 分割选项参数
    private boolean splitFlag;

    // 记录每一页候选字的数量
    public Vector<Integer> pageSizes = new Vector<Integer>();

    // construction
    public DecodingInfo(DecodingEngine decoder)
    {
        // The buffer starts empty. splitStarts stays null until the first decode with a
        // non-negative result, and deleteChar reads it only while fixedLen is above zero.
        this.composingBuffer = new StringBuffer();
        this.decoder = decoder;
    }

    // 返回第i个位置的字符
    private char composingCharAt(int index)
    {
        return this.composingBuffer.charAt(index);
    }

    /**
     * 返回待拼写字符串的长度
     */
    private int composingLength()
    {
        return this.composingBuffer.length();
    }

    /**
     * 解码后更新解码信息
     */
    private void updateDecodingInfo(int candidateLimit)
    {
        // The limit is the candidate count returned by the engine. A negative count is stored as
        // zero, and all other state, including the display strings, keeps its previous value.
        this.candidateLimit = candidateLimit;

        if (this.candidateLimit < 0)
        {
            this.candidateLimit = 0;
            return;
        }

        this.splitStarts = decoder.getSplitStarts();
        String spl = decoder.getComposingText(false);

        this.decodedLength = decoder.getDecodedLength(true);
        assert (this.decodedLength <= spl.length());

        this.sourceText = decoder.getSpellingText(0);//已有汉字+拼音
        this.fixedLen = decoder.getFixedLength();
        // The buffer is overwritten with the engine's spelling, so the engine, not insertChar,
        // decides the final letters.
        this.composingBuffer.replace(0, this.composingBuffer.length(), spl);

        // The cursor is clamped because the returned spelling can be shorter than the buffer was.
        if (cursorPos > this.composingBuffer.length())
        {
            cursorPos = this.composingBuffer.length();
        }

        // Segment i of the spelling runs from splitStarts[i + 1] to splitStarts[i + 2]. This joins
        // the first fixedLen characters of the engine's text with the letters after the last fixed
        // segment.
        composingStr = sourceText.substring(0, this.fixedLen) +
                this.composingBuffer.substring(this.splitStarts[fixedLen + 1]);
        this.composingLength = composingStr.length();
        // With a partial decode, the undecoded tail is left out of the count. For example,
        // composingStr length 8, buffer length 6 and decodedLength 4 give 8 - 2 = 6.
        if(this.decodedLength > 0) {
            this.composingLength -= this.composingBuffer.length() - this.decodedLength;
        }
        if (this.decodedLength == 0) {//直接输入拼音
            this.composingStrForDisplay = this.composingStr;
            this.fullLength = this.composingStr.length();
        } else {//输入了一部分
            this.composingStrForDisplay = this.sourceText.substring(0, this.fixedLen);
            // Each unfixed segment is appended, followed by an apostrophe when it ends before
            // decodedLength, so segments ni and hao with decodedLength 5 show as ni'hao.
            // fullLength counts only this part, before the undecoded tail is added.
            for (int pos = fixedLen + 1; pos < this.splitStarts.length - 1; pos++) {
                this.composingStrForDisplay += this.composingBuffer.substring(this.splitStarts[pos],
                        this.splitStarts[pos + 1]);
                if (this.splitStarts[pos + 1] < this.decodedLength) {
                    this.composingStrForDisplay += "'";
                }
            }
            this.fullLength = this.composingStrForDisplay.length();
            if (this.decodedLength < this.composingBuffer.length()) {
                this.composingStrForDisplay += this.composingBuffer.substring(this.decodedLength);
            }
        }

        Log.e("DecodingInfo", "--------------updateDecInfoForSearch --> mSplStart.length " + this.splitStarts.length + "  mFixedLen " + this.fixedLen);

        // A length of fixedLen + 2 means no segment remains after the fixed ones, so the spelling
        // is fully converted and no candidate page is prepared.
        if (splitStarts.length == fixedLen + 2) {
            this.fullyDecoded = true;
        } else {
            this.fullyDecoded = false;
        }
        if (!fullyDecoded) {
            // Fetches the first batch of at most ten candidates.
            preparePage(0);
        }
    }

    /**
     * 获取更多的候选项
     */
    private void fetchMoreCandidates()
    {
        // Requests the next batch starting at the current list size, capped at ten and at
        // candidateLimit. For example, a limit of 23 with 20 held asks for 3 starting at offset
        // 20.
        int start = this.candidates.size();
        int size = this.candidateLimit - start;

        int pageSize = 10;
        if (size > pageSize) size = pageSize;
        List<String> newList = decoder.getCandidates(start, size, this.fixedLen);
        candidates.addAll(newList);
    }

    /**
     * 重置所有内部状态
     */
    public void reset()
    {
        // 重置待拼写字符串缓冲
        this.composingBuffer.delete(0, composingBuffer.length());
        // Only local state is cleared here. The engine itself is reset by insertChar when it is
        // called with clear.
        this.cursorPos = 0;
        this.decodedLength = 0;
        this.sourceText = "";
        this.fixedLen = 0;
        this.fullyDecoded = false;
        this.composingStr = "";
        this.composingStrForDisplay = "";
        this.composingLength = 0;
        this.fullLength = 0;
        resetPages();
    }

    /**
     * 把英文字母的编码输入缓冲区
     */
    public void insertChar(char ch, boolean clear)
    {
        // clear drops the current spelling and resets the engine before the character goes in, so
        // the next decode starts from scratch.
        if (clear)
        {
            this.composingBuffer.delete(0, composingBuffer.length());
            decodedLength = 0;
            cursorPos = 0;
            decoder.reset();
        }

        // Characters go in at the cursor, not at the end, and the engine sees them only on the
        // next decode.
        this.composingBuffer.insert(cursorPos, ch);
        cursorPos++;
    }

    /**
     * 提交选中的候选字，开始解码过程
     */
    public void decode(int candidateId)
    {
        // Both -1 (new input) and -2 (deletion) take the negative branch. With an empty buffer,
        // res stays 0, and the engine's state is still read back.
        int res = 0;
        if (candidateId < 0)
        {
            if (0 != this.composingLength())
            {
                if (null == keyBytes || keyBytes.length < composingLength() + 1)
                {
                    // The buffer holds the characters plus the terminating 0. Each char is
                    // narrowed to a byte, so only single-byte characters survive.
                    keyBytes = new byte[Math.max(28, composingLength() + 1)];
                }
                for (int i = 0; i < composingLength(); i++)
                {
                    keyBytes[i] = (byte) composingCharAt(i);
                }
                keyBytes[composingLength()] = 0;

                // A split index left by deleteChar takes priority over re-decoding the whole
                // buffer. It is consumed once and reset to -1.
                if (pendingSplitIndex < 0) {
                    res = this.decoder.decodeKeys(keyBytes, composingLength());
                }
                else {
                    res = this.decoder.chooseSplit(pendingSplitIndex, splitFlag, true);
                    pendingSplitIndex = -1;
                }
            }
        }
        else {
            // A non-negative id indexes the whole candidate list, not the current page, so
            // PinyinDAO adds the page start first.
            res = this.decoder.selectCandidate(candidateId);
        }

        updateDecodingInfo(res);
    }

    /**
     * 重置页内容
     */
    public void resetPages()
    {
        // pageStarts always holds 0 after this, so page 0 begins at the first candidate and
        // preparePage and hasNextPage can index page 0 directly.
        candidates.clear();
        candidateLimit = 0;
        pageStarts.clear();
        pageStarts.add(0);
        pageSizes.clear();
    }

    /**
     * 准备更多分页
     */
    public boolean preparePage(int pageNo)
    {
        Log.i("DecodingInfo", "--------------------------前------------------------------");

        StringBuilder sb = new StringBuilder();
        for (Integer i : pageStarts)
        {
            sb.append(i).append(",");
        }

        Log.e("DecodingInfo", "----------preparePage --> mPageStart : " + sb.toString());
        Log.e("DecodingInfo", "----------preparePage --> pageNo : " + pageNo);
        Log.e("DecodingInfo", "----------preparePage --> mCandidatesList.size(): " + candidates.size());

        // A page is valid only when its start is already recorded. Page n becomes known only after
        // PinyinDAO appends its start.
        if (pageNo < 0) {
            return false;
        }
        if (pageStarts.size() <= pageNo) {
            return false;
        }
        // When a later start exists, this page's extent is fixed and needs no fetch. When ten
        // candidates already follow its start, the page is full.
        if (pageStarts.size() > pageNo + 1) {
            return true;
        }
        int perPageItemCount = 10;
        if (candidates.size() - pageStarts.elementAt(pageNo) >= perPageItemCount) {
            return true;
        }

        // Otherwise one more batch is fetched. For example, page 1 starting at 10 with 14
        // candidates held fetches up to ten more, and the result tells whether the page has at
        // least one candidate.
        fetchMoreCandidates();

        Log.i("DecodingInfo", "--------------------------后------------------------------");
        Log.e("DecodingInfo", "----------preparePage --> mCandidatesList.size(): " + candidates.size());
        Log.e("DecodingInfo", "----------preparePage --> mPageStart.elementAt(pageNo): " + pageStarts.elementAt(pageNo));

        if (pageStarts.elementAt(pageNo) < candidates.size()) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前用于显示的待拼写字符串
     */
    public String getComposingStrForDisplay()
    {
        return this.composingStrForDisplay;
    }

    /**
     * 是否有下一页
     */
    public boolean hasNextPage(int pageNo)
    {
        // A next page needs its start recorded and below candidateLimit. For example, starts 0 and
        // 10 with a limit of 10 give no next page.
        if (pageStarts.size() <= pageNo + 1)
        {
            return false;
        }
        if (pageStarts.elementAt(pageNo + 1) < candidateLimit)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 是否有上一页
     */
    public boolean hasPrePage(int pageNo)
    {
        // Any page after the first has a previous one.
        if (pageNo > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * 删除一个字符，更新内部状态
     */
    public void deleteChar()
    {
        // This only records the deletion. The buffer changes on the next decode, which
        // PinyinDAO.delete triggers with -2.
        if (cursorPos > 0)
        {
            // If the cursor lies inside fixed segment i, meaning splitStarts[i + 1] < cursor <=
            // splitStarts[i + 2], the whole segment is undone. The cursor jumps to the segment's
            // start, and chooseSplit later gets i with forward set to true.
            for(int i = 0;i < this.fixedLen;i++)
            {
                if (this.splitStarts[i + 2] >= cursorPos
                        && this.splitStarts[i + 1] < cursorPos)
                {
                    pendingSplitIndex = i;
                    cursorPos = this.splitStarts[i + 1];
                    splitFlag = true;
                    break;
                }
            }
            // Otherwise the letter before the cursor becomes the split index with forward set to
            // false. For example, cursor 5 gives index 4 and moves the cursor to 4.
            if(pendingSplitIndex < 0)
            {
                pendingSplitIndex = this.cursorPos - 1;
                this.cursorPos--;
                splitFlag = false;
            }
        }
    }

    /**
     * 是否结束解码，是返回true
     */
    public boolean isFullyDecoded()
    {
        return this.fullyDecoded;
    }
}
