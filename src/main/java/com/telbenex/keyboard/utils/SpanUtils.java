/*
 * Builds Spannable text in which one inserted value is styled: enlarged, colored and optionally
 * bold, or only colored. Each method finds where %s sits in the template before formatting and
 * spans the inserted value's length from that offset, which works because the text before %s is
 * unchanged by the insert.
 */
package com.telbenex.keyboard.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

public class SpanUtils {
    /**
     * Formats the string resource with the value and enlarges and colors the inserted value.
     */

    public static Spannable createHighlightedString(Context context, int templateRes, String value,
            float multiple, int color) {
        return createHighlightedStyledString(context, templateRes, value, multiple, color, false);
    }

    public static Spannable createHighlightedStyledString(Context context, int templateRes, String value,
            float multiple, int color, boolean bold) {
        Spannable result = null;
        String template = context.getResources().getString(templateRes, value);
        // The offset comes from the unformatted string, so it holds only when nothing before %s is
        // expanded; a template written as %1$s has no bare %s, giving -1 and unstyled text.
        int location = context.getResources().getString(templateRes).indexOf("%s");
        result = new SpannableString(template);
        if (location >= 0) {
            result.setSpan(new RelativeSizeSpan(multiple), location, location + value.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            result.setSpan(new ForegroundColorSpan(color), location - 0, location - 0 + value.length(), 0);

            if(bold)
                result.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), location, location + value.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return result;
    }

    public static Spannable createColoredText(String template, String text, int color) {
        Spannable result = null;
        if (!TextUtils.isEmpty(template) && !TextUtils.isEmpty(text)) {

            // keep the leading whitespace of text in front of the placeholder
            int count = text.length();
            // num counts leading characters up to and including space, the same ones trim removes.
            // For text "  5" num is 2, and the first format writes two spaces before a fresh %s,
            // so the spaces stay in the output but outside the colored span.
            int num = 0;
            while (num < count) {
                char c = text.charAt(num);
                if (c > ' ') {
                    break;
                }
                num++;
            }

            if (num > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < num; i++) {
                    sb.append(" ");
                }
                template = String.format(template, sb.toString() + "%s");
            }

            // trim also drops trailing whitespace, which is not put back.
            String str = text.trim();
            int index = template.indexOf("%s");
            int endIndex = index + str.length();
            template = String.format(template, str);
            result = new SpannableString(template);
            // The span needs index above 0, so a template that starts with %s comes back
            // uncolored, as does one with no %s at all.
            if (index > 0) {
                result.setSpan(new ForegroundColorSpan(color), index, endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return result;
    }

    public static Spannable createPlaceholderSpan(Context context, String template, String value,
            float multiple, int color,boolean bold) {

        // Every %s is replaced, but only the first one gets styled, over value.length()
        // characters.
        String formatted = template.replace("%s", value);
        int placeholder = template.indexOf("%s");
        Spannable spannable = new SpannableString(formatted);

        if (placeholder >= 0 && (placeholder + value.length()) <= formatted.length()) {
            spannable.setSpan(new RelativeSizeSpan(multiple), placeholder,
                    placeholder + value.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(color), placeholder,
                    placeholder + value.length(), 0);
            if(bold)
                spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), placeholder, placeholder + value.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannable;
    }


}
