/*
 * Imitates letter spacing. It lowercases the text, puts a no-break space between each pair of
 * characters and narrows those spaces with ScaleXSpan. setText and setLetterSpacing both keep the
 * raw value and rebuild the displayed spannable through applySpacing. getText returns the raw
 * text, not the spaced text.
 */
package com.nornelia.stepformoney.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;

public class LetterSpacingTextView extends AppCompatTextView {
    /**
     * Default spacing. It is read only through the overridden getter and setter, not the platform
     * attribute.
     */
    private float letterSpacing = 0.2f;
    private CharSequence text;

    public LetterSpacingTextView(Context context) {

        super(context);

    }


    public LetterSpacingTextView(Context context, AttributeSet attrs) {

        super(context, attrs);

        // Field initializers run after super() returns. Spans built while the superclass
        // constructor ran therefore saw a spacing of 0, and rebuilding here applies the 0.2
        // default.
        this.text = getText();

        applySpacing();

        this.invalidate();

    }


    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

    }

    @Override
    public float getLetterSpacing() {

        return this.letterSpacing;

    }


    @Override
    public void setLetterSpacing(float letterSpacing) {

        this.letterSpacing = letterSpacing;

        applySpacing();

    }


    @Override

    public void setText(CharSequence text, BufferType type) {

        this.text = text;

        applySpacing();

    }


    @Override

    public CharSequence getText() {

        return this.text;

    }


    private void applySpacing() {

        if (this.text == null) return;

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < this.text.length(); i++) {

            // Lowercases one character at a time, then adds a no-break space unless this is the
            // last character.
            builder.append(("" + text.charAt(i)).toLowerCase());

            if (i + 1 < this.text.length()) {

                builder.append("\u00A0");

            }

        }

        SpannableString finalText = new SpannableString(builder.toString());

        // One-character text has no inserted spaces, so no spans are set.
        if (builder.toString().length() > 1) {

            // Inserted spaces sit at the odd indices: "abc" becomes "a b c" with spaces at 1 and
            // 3.
            for (int i = 1; i < builder.toString().length(); i += 2) {

                // Space width factor is (spacing + 1) / 10: 0.2 gives 0.12 and 0 gives 0.1.
                finalText.setSpan(new ScaleXSpan((letterSpacing + 1) / 10), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

        }

        super.setText(finalText, BufferType.SPANNABLE);



    }



    /**
     * Preset spacing values to pass to setLetterSpacing.
     */
    public class SpacingValues {

        public static final float NO_SPACING = 0.0f;

        public static final float TINY_SPACING = 0.025f;

        public static final float SMALL_SPACING = 0.05f;

        public static final float LARGE_SPACING = 0.2f;



    }



}
