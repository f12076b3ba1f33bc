/*
 * Provides one image slot for feedback: a tappable add image and a delete badge, inflated from a
 * layout into this RelativeLayout. Tapping add reports the slot's id to the registered
 * OperListener. setImage stores the path, shows the bitmap with rounded corners, disables add and
 * reveals delete. Tapping delete reverses that and notifies the listener. The id given to the
 * listener is the value kept by the overridden setId.
 */
package com.cmcm.stimulate.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cmcm.ad.stimulate.R;

public class FeedbackAddView extends RelativeLayout {
    public ImageView addImage;
    public ImageView deleteImage;

    private int viewId;

    /**
     * The id is not passed to the superclass; getId and every listener callback use this stored
     * field instead.
     */
    @Override
    public void setId(int id) {
        viewId = id;
    }

    @Override
    public int getId() {
        return viewId;
    }

    private OperListener operListener;

    /**
     * Click callbacks receive the slot id from getId, which lets a single listener tell several
     * slots apart.
     */
    public interface OperListener {
        void onAddClick(int id);

        void onDeleteClick(int id);
        void onImageCleared();
        void onImageSet();
    }

    public void setOnFeedbackOperListener(OperListener l) {
        operListener = l;
    }

    public FeedbackAddView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.feedback_add_view_layout, this);

        addImage = (ImageView) findViewById(R.id.add_image);

        deleteImage = (ImageView) findViewById(R.id.delete_img);

        addImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != operListener) {
                    operListener.onAddClick(getId());
                }
            }
        });

        deleteImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the slot is reset after onDeleteClick: delete is hidden,
                // the image is cleared, add is clickable again and the path is forgotten, then
                // onImageCleared follows.
                if (null != operListener) {
                    operListener.onDeleteClick(getId());
                    deleteImage.setVisibility(GONE);
                    addImage.setImageDrawable(null);
                    addImage.setClickable(true);
                    imageUri = null;
                }
                if (null != operListener) {
                    operListener.onImageCleared();
                }
            }
        });
    }

    /**
     * 截取本地图片路径
     */
    private String imageUri;

    public String getImageUri() {
        return imageUri;
    }

    public void setImage(Bitmap bitmap, String path) {
        imageUri = path;
        addImage.setImageBitmap(bitmap);
        //add round

        Bitmap capturedBitmap = FeedbackUtils.captureView(addImage);
        // The captured copy is rounded only once the view has been laid out (width above zero);
        // otherwise the plain bitmap set above stays.
        if (null != capturedBitmap && addImage.getWidth() > 0) {
            addImage.setImageBitmap(makeRoundedBitmap(capturedBitmap, addImage.getWidth()));
        }

        // Add is disabled while an image is shown, so tapping the picture does not fire
        // onAddClick; delete is the way back to an empty slot.
        addImage.setClickable(false);
        deleteImage.setVisibility(VISIBLE);
        if (null != operListener) {
            operListener.onImageSet();
        }
    }

    /**
     * Draws a width-by-width rounded rectangle with a 6 dp corner radius, then draws the bitmap's
     * top-left width-by-width region with SRC_IN, so only pixels inside the rectangle are kept.
     * Example: width 200 at density 2 gives a 12 px radius and a 200x200 result; a larger source
     * is cropped, not scaled, because the source and destination rects are the same.
     */
    public Bitmap makeRoundedBitmap(Bitmap bitmap, int width) {
        Context context = getContext();
        Bitmap roundBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundBitmap);
        Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, width);
        final RectF rectF = new RectF(rect);
        final float roundPx = FeedbackUtils.dpToPx(context, 6.0F);
        paint.setAntiAlias(true);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return roundBitmap;
    }

    public boolean isDeleteHidden() {
        return deleteImage.getVisibility() == View.GONE;
    }

    public boolean isHidden() {
        return getVisibility() == View.GONE;
    }

    /**
     * show and hide call setVisibility only when the state would actually change.
     */
    public void show() {
        if (getVisibility() != View.VISIBLE) {
            this.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (getVisibility() != View.GONE) {
            this.setVisibility(View.GONE);
        }
    }
}
