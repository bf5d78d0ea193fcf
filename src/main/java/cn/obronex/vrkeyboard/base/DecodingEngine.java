/*
 * Declares the decoder contract that DecodingInfo drives. Keys are decoded into a candidate count,
 * then candidates are selected or split choices revised, and the spelling, split starts and
 * candidates are read back afterwards.
 */
package cn.obronex.vrkeyboard.base;

import java.util.List;

public abstract class DecodingEngine
{
    abstract void reset();
    abstract String getSpellingText(int candidateID);
    abstract int decodeKeys(byte[] key,int len);
    abstract int selectCandidate(int candidateID);
    abstract int getDecodedLength(boolean selectedOnly);
    abstract String getComposingText(boolean selectedOnly);
    abstract int[] getSplitStarts();
    abstract int getFixedLength();
    abstract List<String> getCandidates(int offset, int limit, int fixedLen);
    abstract int chooseSplit(int splitIndex, boolean forward, boolean decode);
}
