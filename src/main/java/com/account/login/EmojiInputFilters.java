/*
 * Android input filter that strips CJK ideographs and emoji code points from inserted text. The
 * static filter method matches InputFilter's signature, so the factories return it as a method
 * reference. It returns null to keep the insertion as typed, or a new plain String holding only
 * the kept code points, which carries no spans from the source.
 */
package com.account.login;

import android.text.InputFilter;
import android.text.Spanned;

import java.lang.Character.UnicodeBlock;

public abstract class EmojiInputFilters {
    // Drops CJK ideographs and emoji code points; null keeps the source unchanged.
    private static CharSequence filterSequence(final CharSequence source, int start,
                                               int end, Spanned dest, int dstart, int dend) {
        if (source == null || start >= end) {
            return null;
        }
        // Created lazily on the first rejected code point, so input with nothing to drop allocates
        // nothing and returns null.
        StringBuilder sb = null;
        for (int index = start; index < end; ) {
            // Walks by code point, not char, so a surrogate pair above U+FFFF is judged and
            // skipped as one unit; count is 2 for those.
            int codePoint = Character.codePointAt(source, index);
            int count = Character.charCount(codePoint);
            if (isCjkCodePoint(codePoint) || isEmojiSymbol(codePoint)) {
                if (sb == null) {
                    sb = new StringBuilder(end - start);
                    // Copies the accepted prefix before the first rejected code point; for "ab",
                    // an emoji, then "c", it copies "ab", skips the emoji, then appends "c",
                    // giving "abc".
                    sb.append(source, start, index);
                }
            } else if (sb != null) {
                sb.appendCodePoint(codePoint);
            }
            index += count;
        }
        if (sb != null) {
            return sb.toString();
        }
        return null;
    }

    /**
     * Zero-width joiner, both variation selectors and the combining keycap are caught singly so
     * emoji sequences lose their glue; the ranges cover the supplementary emoji blocks,
     * miscellaneous symbols and dingbats.
     */
    private static boolean isEmojiSymbol(int codePoint) {
        switch (codePoint) {
            case 0x200d:
            case 0xfe0e:
            case 0xfe0f:
            case 0x20e3:
                return true;
            default:
                return (codePoint >= 0x1f000 && codePoint <= 0x1faff) ||
                        (codePoint >= 0x1f1e6 && codePoint <= 0x1f1ff) ||
                        (codePoint >= 0x2600 && codePoint <= 0x26ff) ||
                        (codePoint >= 0x2700 && codePoint <= 0x27bf);
        }
    }

    /**
     * dest and the d-offsets are ignored, so the result depends only on the inserted slice of
     * source.
     */
    public static CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return filterSequence(source, start, end, dest, dstart, dend);
    }


    public static InputFilter newEmojiFilter() {
        return EmojiInputFilters::filter;
    }

    public static InputFilter defaultEmojiFilter() {
        return newEmojiFilter();
    }

    /**
     * Tests Unicode block membership for ideograph blocks only, so CJK punctuation, kana and
     * Hangul pass through.
     */
    private static boolean isCjkCodePoint(int codePoint) {
        UnicodeBlock block = UnicodeBlock.of(codePoint);
        return (block == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || block == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_C
                || block == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_D
                || block == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT);
    }
}
