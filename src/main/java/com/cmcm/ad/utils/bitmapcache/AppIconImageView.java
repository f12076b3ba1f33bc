/*
 * Extends Volley's NetworkImageView so a caller can pin a local bitmap. The pinned bitmap is
 * reapplied on every layout pass, after the superclass has done its own layout work.
 * setLocalImageBitmap stores the bitmap and requests a layout. onLayout then runs the superclass
 * step first and sets the stored bitmap last.
 */
package com.cmcm.ad.utils.bitmapcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

public class AppIconImageView extends NetworkImageView{
    protected Rect bounds = null;
    protected Paint paint = null;


    private boolean hasLocalBitmap;
    private Bitmap localBitmap;

    public AppIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppIconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AppIconImageView(Context context) {
        this(context, null);
    }

    public boolean getNeedReload(){
        return false;
    }

    /**
     * Passing null clears the pinned bitmap. The image is not set here. requestLayout schedules
     * onLayout, which applies it on the next layout pass.
     */
    public void setLocalImageBitmap(Bitmap bitmap){
        hasLocalBitmap = bitmap != null;
        localBitmap = bitmap;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This check runs after super.onLayout, so the local bitmap replaces any image the network
        // logic set during that layout.
        if(hasLocalBitmap){
            setImageBitmap(localBitmap);
        }
    }


}
