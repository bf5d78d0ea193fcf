/*
 * Loads the syllable and phrase table once at construction and serves it through one Engine, which
 * turns typed letters into a syllable split and a candidate list. Keys keep their file order, and
 * a repeated key keeps only its last line. Letters enter through decodeKeys, choices through
 * selectCandidate, and undo or deletion through chooseSplit. Each of these returns the new
 * candidate count, and the getters read the state they leave.
 */
package cn.obronex.vrkeyboard.base;

import android.content.Context;

import cn.obronex.storage.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 拼音解码服务. 拼音表在 assets/keyboard/pinyin.txt, 每行 "拼音 候选 候选 ...";
 * 词组的拼音用 ' 分隔音节 (ni'hao 你好), 每个汉字对应一个音节.
 */
public class PinyinDecoderService {

    private final Map<String, List<String>> table = new LinkedHashMap<>();
    private final DecodingEngine engine = new Engine();

    public PinyinDecoderService(Context context) {
        // If the asset cannot be opened or read, the error is only logged, and the table keeps
        // whatever lines were read before it, possibly none.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("keyboard/pinyin.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                // Lines with fewer than two tokens are skipped; a blank line splits to one empty
                // token, so it is skipped too.
                if (parts.length > 1) {
                    table.put(parts[0], Arrays.asList(parts).subList(1, parts.length));
                }
            }
        } catch (IOException e) {
            Logger.error("拼音表读取失败 " + e);
        }
    }

    public DecodingEngine getPinyinDecoderServiceApi() {
        return engine;
    }

    private boolean isSyllable(String s) {
        // A key with an apostrophe is a phrase, so only keys without one count as single
        // syllables.
        return table.containsKey(s) && s.indexOf('\'') < 0;
    }

    private boolean isSyllablePrefix(String s) {
        // Scans every key on each call, so the cost grows with the table.
        for (String key : table.keySet()) {
            if (key.indexOf('\'') < 0 && key.startsWith(s)) return true;
        }
        return false;
    }

    /**
     * 字母串按最长音节切分, 末尾可以是不完整的音节; 已选的汉字 (fixed) 每字占一个音节
     */
    private class Engine extends DecodingEngine {
        private String spelling = "";
        /**
         * Start offset of each syllable in spelling, always beginning with 0. Syllable i spans
         * starts[i] to starts[i+1], and the last entry is where the decoded part ends.
         */
        private final List<Integer> starts = new ArrayList<>(Arrays.asList(0));
        /**
         * Chosen characters, one per syllable, so the length is also the index of the first
         * unchosen syllable.
         */
        private final StringBuilder fixed = new StringBuilder();
        private final List<String> candidates = new ArrayList<>();

        @Override
        void reset() {
            fixed.setLength(0);
            respell("");
        }

        /** 换成新的字母串; 已选的音节切分不变时保留已选的汉字 */
        private int respell(String s) {
            List<Integer> old = new ArrayList<>(starts);
            spelling = s;
            starts.clear();
            starts.add(0);
            // Greedy split that stops at the first position where nothing matches, leaving the
            // rest undecoded; e.g. with ni, hao and ni'hao in the table, "nihao" gives starts [0,
            // 2, 5].
            for (int p = 0, len; p < s.length() && (len = syllableLength(p)) > 0; ) {
                p += len;
                starts.add(p);
            }
            // The chosen characters cover the first fixed.length()+1 boundaries; if the new split
            // lacks or moves any of them, the choice is dropped.
            int keep = fixed.length() + 1;
            if (keep > starts.size() || !old.subList(0, keep).equals(starts.subList(0, keep))) {
                fixed.setLength(0);
            }
            return collectCandidates();
        }

        private int syllableLength(int p) {
            // Up to six letters are tried, and a complete syllable wins over any longer prefix.
            // For "nih", position 2 takes "h" as a one-letter prefix when some syllable starts
            // with h; returning 0 ends the split.
            int max = Math.min(6, spelling.length() - p);
            for (int l = max; l > 0; l--) {
                if (isSyllable(spelling.substring(p, p + l))) return l;
            }
            for (int l = max; l > 0; l--) {
                if (isSyllablePrefix(spelling.substring(p, p + l))) return l;
            }
            return 0;
        }

        private String syllable(int index) {
            return spelling.substring(starts.get(index), starts.get(index + 1));
        }

        /** 先是从下一个未选音节起的词组 (长的在前), 然后是下一个音节的单字 */
        private int collectCandidates() {
            candidates.clear();
            int from = fixed.length(), count = starts.size() - 1;
            // Phrases of at least two syllables, starting at the first unchosen one, longest
            // first, with keys joined by apostrophes; "nihao" with nothing chosen looks up ni'hao.
            for (int end = count; end >= from + 2; end--) {
                StringBuilder key = new StringBuilder(syllable(from));
                for (int i = from + 1; i < end; i++) key.append('\'').append(syllable(i));
                List<String> words = table.get(key.toString());
                if (words != null) candidates.addAll(words);
            }
            if (from < count) {
                String next = syllable(from);
                for (Map.Entry<String, List<String>> entry : table.entrySet()) {
                    String key = entry.getKey();
                    // A complete next syllable adds only its own entry; an incomplete one adds
                    // every single syllable that starts with it, in table order.
                    if (isSyllable(next) ? key.equals(next) : key.indexOf('\'') < 0 && key.startsWith(next)) {
                        candidates.addAll(entry.getValue());
                    }
                }
            }
            return candidates.size();
        }

        @Override
        String getSpellingText(int candidateID) {
            // Chosen characters, then the letters from the first unchosen syllable to the end,
            // undecoded ones included; e.g. fixed 你 and "nihao" give 你hao. candidateID is not
            // used.
            return fixed + spelling.substring(starts.get(fixed.length()));
        }

        @Override
        int decodeKeys(byte[] key, int len) {
            // Each byte becomes one character, and only the first len bytes are read.
            return respell(new String(key, 0, len, StandardCharsets.ISO_8859_1));
        }

        @Override
        int selectCandidate(int candidateID) {
            // An out-of-range ID adds nothing, but the list is still rebuilt; once every syllable
            // is chosen, the count is 0.
            if (candidateID >= 0 && candidateID < candidates.size()) {
                fixed.append(candidates.get(candidateID));
            }
            return collectCandidates();
        }

        @Override
        int getDecodedLength(boolean selectedOnly) {
            return starts.get(starts.size() - 1);
        }

        @Override
        String getComposingText(boolean selectedOnly) {
            return spelling;
        }

        /** [音节数, 各音节起点..., 解码结束位置] */
        @Override
        int[] getSplitStarts() {
            int[] result = new int[starts.size() + 1];
            // E.g. starts [0, 2, 5] gives [2, 0, 2, 5].
            result[0] = starts.size() - 1;
            for (int i = 0; i < starts.size(); i++) result[i + 1] = starts.get(i);
            return result;
        }

        @Override
        int getFixedLength() {
            return fixed.length();
        }

        @Override
        List<String> getCandidates(int offset, int limit, int fixedLen) {
            // Returns a copy of the slice, clipped at the end of the list; offset must not exceed
            // the candidate count, and fixedLen is not used.
            return new ArrayList<>(candidates.subList(offset, Math.min(candidates.size(), offset + limit)));
        }

        /**
         * forward 为 true 时 splitIndex 是已选汉字的序号, 撤销它及以后的选择; 否则删掉该位置的字母
         */
        @Override
        int chooseSplit(int splitIndex, boolean forward, boolean decode) {
            if (forward) {
                fixed.setLength(splitIndex);
                return collectCandidates();
            }
            // Removing one letter can shift the split, in which case respell drops the chosen
            // characters; decode is not used.
            return respell(spelling.substring(0, splitIndex) + spelling.substring(splitIndex + 1));
        }
    }
}
