/*
 * Returns the primary clip's first item as text, or null when there is no clipboard service, no
 * clip or no usable text. A plain-text clip uses the item's own text. Any other item, or a
 * plain-text item with null text, falls back to coerceToText.
 */
package com.nornelia.stepformoney.utils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {

    public static String getClipboardText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if(cm == null) return null;
        if(!cm.hasPrimaryClip())
            return null;
        ClipData clip = cm.getPrimaryClip();
        if(clip == null) return null;
        // Only the first item is read; any further items in the clip are ignored.
        ClipData.Item item = clip.getItemAt(0);
        if (item == null) return null;
        ClipDescription description = cm.getPrimaryClipDescription();
        if(description != null && description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)){
            if(item.getText() != null){
                String text = item.getText().toString();
                return text;
            }
        }

        // coerceToText can turn a uri or intent item into text as well.
        if(item.coerceToText(context) != null){
            return item.coerceToText(context).toString();
        }
        return null;
    }
}
