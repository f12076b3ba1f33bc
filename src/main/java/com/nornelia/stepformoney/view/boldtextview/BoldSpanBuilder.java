/*
 * Builds styled text by appending pieces to a SpannableStringBuilder and attaching spans to the
 * range just appended, to every match of a pattern, or, for images, to one placeholder character.
 * Spans added through the instance methods use the current spanFlags. The two static helpers build
 * a separate SpannableString with fixed exclusive flags. The append methods return this so calls
 * can be chained.
 */
package com.nornelia.stepformoney.view.boldtextview;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

public class BoldSpanBuilder extends SpannableStringBuilder {

    public interface SpanProvider {
        Object createSpan();
    }

    /**
     * Only spans set after a change pick up the new flags; spans already attached keep theirs.
     */
    private int spanFlags = SPAN_EXCLUSIVE_EXCLUSIVE;

    public BoldSpanBuilder() {
        super("");
    }

    public BoldSpanBuilder(CharSequence text) {
        super(text);
    }

    public BoldSpanBuilder(CharSequence text, Object span) {
        super(text);
        applySpan(span, 0, text.length());
    }

    public BoldSpanBuilder(CharSequence text, Object... spans) {
        super(text);
        for (Object span : spans) {
            applySpan(span, 0, length());
        }
    }

    public BoldSpanBuilder appendWithSpans(CharSequence text, Object... spans) {
        append(text);
        for (Object span : spans) {
            // The appended text is the last text.length() characters: with "ab" already present,
            // appending "cde" gives length 5 and the range 2 to 5.
            applySpan(span, length() - text.length(), length());
        }
        return this;
    }

    public BoldSpanBuilder appendWithSpan(CharSequence text, Object span) {
        append(text);
        applySpan(span, length() - text.length(), length());
        return this;
    }

    public BoldSpanBuilder appendWithImageSpan(CharSequence text, ImageSpan span) {
        CharSequence newString = "." + text;
        append(newString);
        // Only the added leading dot is covered, so the image draws in place of that one
        // character: with length 2, appending "x" yields ".x", length 4, and the range 2 to 3.
        applySpan(span, length() - newString.length(), length()-newString.length()+1);
        return this;
    }

    @Override
    public BoldSpanBuilder append(CharSequence text) {
        super.append(text);
        return this;
    }

    @Deprecated
    public BoldSpanBuilder appendText(CharSequence text) {
        append(text);
        return this;
    }

    public void setSpanFlags(int spanFlags) {
        this.spanFlags = spanFlags;
    }

    private void applySpan(Object span, int start, int end) {
        setSpan(span, start, end, spanFlags);
    }

    public BoldSpanBuilder applySpanToMatches(CharSequence matchText, SpanProvider spanProvider) {
        // An empty match would never advance the search index
        if (matchText.length() == 0) {
            return this;
        }
        // Matches are found left to right without overlap, because the search resumes after each
        // match: in "aaa", "aa" matches only at 0. Each match gets a fresh span from the provider
        // because one span object can cover only one range.
        int index = 0;
        while (index != -1) {
            index = toString().indexOf(matchText.toString(), index);
            if (index != -1) {
                applySpan(spanProvider.createSpan(), index, index + matchText.length());
                index += matchText.length();
            }
        }
        return this;
    }

    public static SpannableString createSpannableWithSpans(CharSequence text, Object... spans) {
        SpannableString spannable = new SpannableString(text);
        for (Object span : spans) {
            spannable.setSpan(span, 0, text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public static SpannableString createSpannableWithSpan(CharSequence text, Object span) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(span, 0, text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
