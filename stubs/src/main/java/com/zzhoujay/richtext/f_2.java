// Stand-in for the RichText library (obfuscated names as the callers use them): renders HTML into a TextView
// with Android's Html parser.
package com.zzhoujay.richtext;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class f_2 {
    private static final List<Object> TAGS = new ArrayList<>();
    private final String html;

    private f_2(String html) {
        this.html = html;
    }

    /** initCacheDir. */
    public static void do__6(Context context) {
    }

    /** fromHtml. */
    public static f_2 if__3(String html) {
        return new f_2(html);
    }

    /** clear(tag). */
    public static void do__3(Object tag) {
        TAGS.remove(tag);
    }

    /** bind(tag). */
    public f_2 do__2(Object tag) {
        TAGS.add(tag);
        return this;
    }

    /** autoFix / other switch. */
    public f_2 try_(boolean value) {
        return this;
    }

    /** image size bounds. */
    public f_2 do__13(int width, int height) {
        return this;
    }

    /** into(textView). */
    public void do__20(TextView textView) {
        textView.setText(Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html));
    }
}
