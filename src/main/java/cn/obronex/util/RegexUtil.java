/*
 * Searches an input string with a list of regular expressions tried in order, returning either the
 * first match found or every match across all patterns. Each pattern is compiled again on every
 * call. Null means there were no patterns or no match, or, in findGroups, no group indexes.
 */
package cn.obronex.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {

    public static String findFirstMatch(String[] regexes, String input) {
        return findFirstGroup(regexes, input, -1);
    }

    public static String findFirstGroup(String[] regexes, String input, int groupIndex) {
        if (regexes == null || regexes.length == 0) {
            return null;
        }
        for (String match : regexes) {
            Pattern pattern = Pattern.compile(match);
            Matcher matcher = pattern.matcher(input);
            if (matcher.find()) {
                // A groupIndex of -1 selects the whole match; example: the pattern a(\d+) on "x
                // a42" gives a42 for -1 and 42 for group 1.
                return groupIndex != -1 ? matcher.group(groupIndex) : matcher.group();
            }
        }
        return null;
    }

    public static String[] findGroups(String[] regexes, String input, int[] groupIndexes) {
        if (regexes == null || regexes.length == 0) {
            return null;
        }
        for (String match : regexes) {
            Pattern pattern = Pattern.compile(match);
            Matcher matcher = pattern.matcher(input);
            if (matcher.find()) {
                // The index check runs only after a match, so with no indexes the result is null
                // even when a pattern matched.
                if (groupIndexes == null || groupIndexes.length == 0) {
                    return null;
                }
                String[] result = new String[groupIndexes.length];
                for (int i = 0; i < groupIndexes.length; i++) {
                    // An index beyond the pattern's group count throws IndexOutOfBoundsException,
                    // and a group that took no part in the match gives null.
                    result[i] = matcher.group(groupIndexes[i]);
                }
                return result;
            }
        }
        return null;
    }

    public static String[] findAllMatches(String[] regexes, String input) {
        return findAllGroups(regexes, input, -1);
    }

    public static String[] findAllGroups(String[] regexes, String input, int groupIndex) {
        if (regexes == null || regexes.length == 0) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (String match : regexes) {
            Pattern pattern = Pattern.compile(match);
            Matcher matcher = pattern.matcher(input);
            // Matches are collected from every pattern in order rather than only the first pattern
            // that hits, so overlapping patterns can add the same text twice.
            while (matcher.find()) {
                result.add(groupIndex != -1 ? matcher.group(groupIndex) : matcher.group());
            }
        }
        return result.isEmpty() ? null : result.toArray(new String[0]);
    }
}
