package com.cmcm.stimulate.search;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pinyin of Chinese text, one entry a character (e.g. "王者" gives [wang, zhe]); other characters stand as
 * themselves, lower-cased.
 */
public class PinyinUtil {

    private static Transliterator sToLatin;

    public static List<String> getPinYinList(String text) {
        List<String> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            i += Character.charCount(cp);
            if (Character.isWhitespace(cp)) {
                continue;
            }
            list.add(toLatin(ch).toLowerCase(Locale.US));
        }
        return list;
    }

    private static synchronized String toLatin(String ch) {
        try {
            if (sToLatin == null) {
                sToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return sToLatin.transliterate(ch).trim();
        } catch (RuntimeException e) {
            return ch;
        }
    }
}
