/*
 * Builds a font-size picker dialog with four choices that previews each choice at once and saves
 * it only when the user confirms. The Builder's create() inflates the layout, binds the four
 * option rows and their check icons into Builder fields, and reads the saved size from
 * SdkPreferences to mark the current choice. Tapping a row moves the check icon and posts a
 * font-style event so the page restyles live. The Done button writes the chosen size to
 * SdkPreferences and dismisses. Pressing back re-posts the saved size, which reverts the live
 * preview.
 */
package com.cmcm.onews.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cmcm.onews.event.EventPoster;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.SdkLogger;
import com.cmcm.onews.util.SdkPreferences;

public class FontChooseDialog extends Dialog {
    /**
     * Sizes 1 to 4 are the values stored in SdkPreferences and posted through EventPoster; the
     * option listeners and updateChecks switch on exactly these four.
     */
    public static final int FONT_SMALL = 1;
    public static final int FONT_NORMAL = 2;
    public static final int FONT_LARGE = 3;
    public static final int FONT_X_LARGE = 4;
    
    public FontChooseDialog(Context context) {
        super(context);
    }

    public FontChooseDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the views and the selected size as fields shared by the click listeners made in
     * create(); each create() call rebinds these fields to its newly inflated views.
     */
    public static class Builder {
        private Context context;
        private String positiveText;
        private String negativeText;
        private OnClickListener positiveListener, negativeListener;

        private LinearLayout smallOption;
        private LinearLayout normalOption;
        private LinearLayout largeOption;
        private LinearLayout xLargeOption;

        private ImageView smallCheck;
        private ImageView normalCheck;
        private ImageView largeCheck;
        private ImageView xLargeCheck;

        private Button doneButton;
        /**
         * Working selection; create() overwrites it with the stored preference before the dialog
         * can be shown, and each option tap changes it.
         */
        private int selectedFontSize = FONT_NORMAL;
        
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Returns the builder unchanged; the title argument is not kept.
         */
        public Builder setTitle(String title) {
            return this;
        }

        public Builder setTitleId(int id) {
            return this;
        }

        /**
         * Resolves the string resource through context.getText and casts the CharSequence to
         * String, then records it together with the listener.
         */
        public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveButtonText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            this.positiveText = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeButtonText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeText = negativeButtonText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Inflates the layout into a dialog styled with Sdk_Dialog, wires the listeners, then
         * applies the saved selection; loading the saved size only paints icons and posts no
         * event, so opening the dialog does not restyle the page.
         */
        @SuppressLint("Override")
        public FontChooseDialog create() {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final FontChooseDialog dialog = new FontChooseDialog(context, R.style.Sdk_Dialog);
            View layout = layoutInflater.inflate(R.layout.onews__dialog_font_choose, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            smallOption = (LinearLayout)layout.findViewById(R.id.ll_small);
            normalOption = (LinearLayout)layout.findViewById(R.id.ll_normal);
            largeOption = (LinearLayout)layout.findViewById(R.id.ll_large);
            xLargeOption = (LinearLayout)layout.findViewById(R.id.ll_x_large);
            smallCheck = (ImageView)layout.findViewById(R.id.iv_small);
            normalCheck = (ImageView)layout.findViewById(R.id.iv_normal);
            largeCheck = (ImageView)layout.findViewById(R.id.iv_large);
            xLargeCheck = (ImageView)layout.findViewById(R.id.iv_x_large);
            
            // Each option tap sets the working size, moves the check icon and posts the size at
            // once for a live preview; nothing is saved until Done is pressed.
            smallOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedFontSize = FONT_SMALL;
                    updateChecks(context, selectedFontSize);

                    EventPoster.postWebViewSetFontStyle(selectedFontSize);

                }
            });
            normalOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedFontSize = FONT_NORMAL;
                    updateChecks(context, selectedFontSize);

                    EventPoster.postWebViewSetFontStyle(selectedFontSize);

                }
            });
            largeOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedFontSize = FONT_LARGE;
                    updateChecks(context, selectedFontSize);

                    EventPoster.postWebViewSetFontStyle(selectedFontSize);

                }
            });
            xLargeOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedFontSize = FONT_X_LARGE;
                    updateChecks(context, selectedFontSize);

                    EventPoster.postWebViewSetFontStyle(selectedFontSize);

                }
            });
            
            // For example a stored 3 marks only the large row. A value outside 1 to 4 falls to
            // default, stays in selectedFontSize, leaves every icon as the layout defines it, and
            // Done would store it back unchanged if no option is tapped.
            selectedFontSize = SdkPreferences.getInstance(context).getSelectFont();
            switch (selectedFontSize){
                case FONT_SMALL:
                	updateChecks(context, FONT_SMALL);
                    break;
                case FONT_NORMAL:
                	updateChecks(context, FONT_NORMAL);
                    break;
                case FONT_LARGE:
                	updateChecks(context, FONT_LARGE);
                    break;
                case FONT_X_LARGE:
                	updateChecks(context, FONT_X_LARGE);
                    break;
                default:
                    break;
            }


            doneButton = (Button) layout.findViewById(R.id.btn_done);
            // Done is the only path that writes the selection to SdkPreferences, and that stored
            // value is what the next create() and the back key read.
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dialog != null){
                        SdkPreferences.getInstance(context).setSelectFont(selectedFontSize);
                        dialog.dismiss();
                    }
                }
            });

            // The listener's own dialog parameter shadows the outer local of the same name.
            dialog.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back key restores the saved font size
                    if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        SdkLogger.log("dialog---->come on!");

                        // Matching only ACTION_UP posts once per press; the preference still holds
                        // the last confirmed size, so a size tapped without Done is undone.
                        EventPoster.postWebViewSetFontStyle(SdkPreferences.getInstance(context).getSelectFont());

                    }

                    // Returning false leaves the key unconsumed, so the dialog's default back
                    // handling still cancels it after the revert is posted.
                    return false;
                }
            });




            dialog.setContentView(layout);
            return dialog;
        }
        
        /**
         * Sets exactly one of the four check icons to the checked drawable and the other three to
         * unchecked; any other value changes none of them.
         */
        private void updateChecks(Context context, int checkItem){
            int checkdID = R.drawable.onews_sdk_radio_checked;
            int uncheckedID = R.drawable.onews_sdk_radio_unchecked;

            switch (checkItem){
                case FONT_SMALL:
                    //change check icon
                    smallCheck.setImageResource(checkdID);
                    normalCheck.setImageResource(uncheckedID);
                    largeCheck.setImageResource(uncheckedID);
                    xLargeCheck.setImageResource(uncheckedID);
                    
                    break;
                case FONT_NORMAL:
                    smallCheck.setImageResource(uncheckedID);
                    normalCheck.setImageResource(checkdID);
                    largeCheck.setImageResource(uncheckedID);
                    xLargeCheck.setImageResource(uncheckedID);
                    
                    break;
                case FONT_LARGE:
                    smallCheck.setImageResource(uncheckedID);
                    normalCheck.setImageResource(uncheckedID);
                    largeCheck.setImageResource(checkdID);
                    xLargeCheck.setImageResource(uncheckedID);
                    
                    break;
                case FONT_X_LARGE:
                    smallCheck.setImageResource(uncheckedID);
                    normalCheck.setImageResource(uncheckedID);
                    largeCheck.setImageResource(uncheckedID);
                    xLargeCheck.setImageResource(checkdID);
                    
                    break;
                default:
                    break;
            }


        }
    }
}
