/*
 * Cuts strings to a width budget in which chars above 256 count as two. It also appends the
 * longest prefix of a string that fits within a byte budget in a given encoding.
 */
package cn.obronex.vr.runscene.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public class StringUtils {
	public static String truncate(String original, int limit) {
		if (TextUtils.isEmpty(original)) {
			return "";
		}
		char[] chars = original.toCharArray();
		// Fast path: even if every char counted as two, the string still fits.
		if (chars.length * 2 <= limit) {
			return original;
		}
		int count = 0;
		for (int i = 0; i < chars.length; i++) {
			char ch = chars[i];
			int curCount = 1;
			if (ch > 256) {
				count += 2;
				curCount = 2;
			} else {
				count++;
			}
			// Example with limit 5 and "ab中文": the counts run 1, 2, 4, 6. At 文 the count equals
			// limit+1 and the char is wide, so "ab中" is returned.
			if (count == limit) {
				return original.substring(0, i + 1);
			}
			if (count == limit + 1 && curCount == 2) { //超过限制，而且当前的字符占位为两个
				return original.substring(0, i);
			}
		}
		return count < limit ? original : "";
	}

	/**
	 * Stops at the first char that would exceed the byte limit, using GBK when encoding is null.
	 * Returns true when chars were left out.
	 */
	public static boolean appendWithinByteLimit(String original, int limit, String encoding, StringBuffer out) throws UnsupportedEncodingException {
		if (original != null) {
			char[] chars = original.toCharArray();
			int start = out.length();
			int count = 0;
			for (char ch : chars) {
				int curCount = String.valueOf(ch).getBytes(encoding == null ? "GBK" : encoding).length;
				count += curCount;
				if (count > limit) {
					break;
				} else {
					out.append(ch);
				}
			}
			return original.length() > out.length() - start;
		} else {
			out.append(original);
			return false;
		}
	}

}
