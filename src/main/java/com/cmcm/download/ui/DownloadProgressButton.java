/*
 * Extends TextView to paint its own rounded button: a background whose color depends on a download
 * state, a left-to-right bar sized by progress, and a centered label chosen per state. Callers use
 * setState to pick the label and background. They use updateProgress to clamp a value, build the
 * percentage text and move currentProgress toward targetProgress, through a ValueAnimator that
 * invalidates on every frame. onMeasure has to run before drawing, because it sizes bounds and the
 * rounded clipPath that onDraw reads. State, target progress and text are carried across
 * recreation by SavedState.
 */
package com.cmcm.download.ui;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cmcm.download.R;

import java.text.DecimalFormat;

/**
 * Just to show progress with texts.
 * <p/>
 * 1.set state via setState() to update UI
 * 2.set progress via updateProgress()
 */
public class DownloadProgressButton extends TextView {
    // state
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_RETRY = 3;
    public static final int STATE_INSTALL = 4;
    public static final int STATE_RUN = 5;

    // ball style
    public static final int BALL_STYLE_VERTICAL = 1;
    public static final int BALL_STYLE_HORIZONTAL = 2;
    /**
     * Holds one of the STATE_ constants; drawBackground and drawStateText both switch on it.
     */
    private int state;

    // Attrs
    private RectF bounds;
    private int viewWidth;
    private int viewHeight;
    private int backgroundColor;
    private int secondaryBackgroundColor;
    private int minProgress;      // start value for progress
    private int maxProgress;      // max value for progress
    /**
     * Progress actually drawn, in the same units as maxProgress; it trails targetProgress while
     * the animator runs.
     */
    private float currentProgress;
    private float radius;        // corner radius
    private int textColor;          // text color, default is the background color
    private int textCoverColor;     // color the text is drawn with, default is white
    private float textSize;         // text size
    private float borderWidth;      // border width
    private int ballStyle;          // ball style
    private String downloadText;
    private String continueText;
    private String installText;
    private String runText;
    private String retryText;

    /**
     * For STATE_LOADING this is whatever updateProgress last built; every other state overwrites
     * it with its fixed string on each draw.
     */
    private String text;            // text to display;

    private Paint fillPaint;
    private Paint textPaint;
    private Path clipPath;

    private float targetProgress;   // real progress for the view, using to update currentProgress
    private ValueAnimator progressAnimator;
    private DecimalFormat progressFormat;

    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ballStyle = BALL_STYLE_HORIZONTAL;
        // Marks that no progress is set yet; initDefaults resets it to 0, so -1 remains only in
        // edit mode, where setup stops early.
        targetProgress = -1;

        // In the layout editor the attribute reads, paints and animator are skipped, which is why
        // onMeasure and onDraw also return early there.
        if (isInEditMode()) {
            return;
        }

        readAttributes(context, attrs);
        initDefaults();
        initAnimator();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressButton);
        try {
            backgroundColor = a.getColor(
                    R.styleable.DownloadProgressButton_progress_btn_background_color,
                    Color.parseColor("#3385FF"));
            secondaryBackgroundColor = a.getColor(
                    R.styleable.DownloadProgressButton_progress_btn_background_second_color,
                    Color.parseColor("#E8E8E8"));
            radius = a.getDimension(R.styleable.DownloadProgressButton_progress_btn_radius, 0);
            // Defaults to the resolved background color; drawing itself uses textCoverColor
            // instead.
            textColor = a.getColor(R.styleable.DownloadProgressButton_progress_btn_text_color, backgroundColor);
            textCoverColor = a.getColor(R.styleable.DownloadProgressButton_progress_btn_text_cover_color, Color.WHITE);
            // Default border width is 2 dp converted by dpToPx, e.g. 6 px at density 3.
            borderWidth = a.getDimension(R.styleable.DownloadProgressButton_progress_btn_border_width, dpToPx(2));
            ballStyle = a.getInt(R.styleable.DownloadProgressButton_progress_btn_ball_style, BALL_STYLE_HORIZONTAL);
            // Get text size
            textSize = this.getTextSize();
        } finally {
            a.recycle();
        }
    }

    private void initDefaults() {

        downloadText = this.getResources().getText(R.string.game_detail_download_btn_text_download).toString();
        continueText = this.getResources().getText(R.string.game_detail_download_btn_text_continue).toString();
        installText = this.getResources().getText(R.string.game_detail_download_btn_text_install).toString();
        runText = this.getResources().getText(R.string.game_detail_download_btn_text_run).toString();
        retryText = this.getResources().getText(R.string.game_detail_download_btn_text_retry).toString();

        maxProgress = 100;
        minProgress = 0;
        targetProgress = 0;

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        // A software layer makes every draw of this view, including the clipPath call in
        // drawBackground, run on a software canvas.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, textPaint);
        }

        bounds = new RectF();
        clipPath = new Path();
        // Always prints two decimals, so 45.5 becomes 45.50 and 0 becomes 0.00; the decimal
        // separator follows the default locale.
        progressFormat = new DecimalFormat("##0.00");
        state = STATE_NORMAL;
    }

    private void initAnimator() {
        // Each run goes from 0 to 1 over 500 ms; the value serves as a blend factor, not as a
        // progress value.
        progressAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(500);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float mult = (Float) animation.getAnimatedValue();
                // gradually change to the target progress
                currentProgress += mult * (targetProgress - currentProgress);
                invalidate();
            }
        });

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        if (isInEditMode()) {
            return;
        }

        bounds.left = 0;
        bounds.top = 0;
        bounds.right = viewWidth;
        bounds.bottom = viewHeight;

        // Rebuilt on every measure so the rounded clip matches the current size and radius.
        clipPath = new Path();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }

        drawContent(canvas);
    }

    private void drawContent(Canvas canvas) {
        drawBackground(canvas);
        drawStateText(canvas);
    }

    private void drawBackground(Canvas canvas) {
        // A state outside the six constants matches no case and keeps whatever color fillPaint
        // last had.
        switch (state) {
            case STATE_LOADING:
            case STATE_PAUSED:
                fillPaint.setColor(secondaryBackgroundColor);
                break;
            case STATE_NORMAL:
            case STATE_RETRY:
            case STATE_INSTALL:
            case STATE_RUN:
                fillPaint.setColor(backgroundColor);
                break;
        }

        // Full rounded track in the state color; the progress bar is painted over it.
        canvas.drawRoundRect(bounds, radius, radius, fillPaint);

        // The bar covers the progress share of the view width: progress 25 of 100 on a 200 px view
        // ends the bar at x = 50.
        float ratio = currentProgress / (maxProgress + 0.0f);
        float progressLength = bounds.left + bounds.width() * ratio;
        fillPaint.setColor(backgroundColor);
        // Clipping to the rounded path keeps the square bar end inside the rounded corners. The
        // clip is not restored, so the label drawn afterwards in the same onDraw is clipped the
        // same way.
        canvas.clipPath(clipPath);
        canvas.drawRect(bounds.left, bounds.top, progressLength, bounds.bottom, fillPaint);
    }

    private void drawStateText(Canvas canvas) {
        // Puts the middle of the glyph box on the vertical center; ascent is negative, so height
        // 40, ascent -12 and descent 4 give a baseline of 20 - (2 - 6) = 24. viewHeight / 2 is
        // integer division.
        float textY = viewHeight / 2 - (textPaint.descent() / 2 + textPaint.ascent() / 2);
        // An unknown state matches no case here either, so no label is drawn.
        switch (state) {
            case STATE_NORMAL : {
                text = downloadText;
                drawCenteredText(textY, canvas);
                break;
            }
            // No assignment here: the label is the title and percentage that updateProgress
            // stored.
            case STATE_LOADING : {
                drawCenteredText(textY, canvas);
                break;
            }
            case STATE_PAUSED : {
                text = continueText;
                drawCenteredText(textY, canvas);
                break;
            }
            case STATE_RETRY : {
                text = retryText;
                drawCenteredText(textY, canvas);
                break;
            }
            case STATE_INSTALL:
                text = installText;
                drawCenteredText(textY, canvas);
                break;
            case STATE_RUN:
                text = runText;
                drawCenteredText(textY, canvas);
        }
    }

    private void drawCenteredText(float textY, Canvas canvas) {
        if (!TextUtils.isEmpty(text)) {
            float textLength = textPaint.measureText(text);
            // Centers by measured width; a label wider than the view gets a negative x and is cut
            // on both sides.
            float textX = (viewWidth - textLength) / 2;
            // The label is always painted in textCoverColor, so textColor has no effect on
            // drawing.
            textPaint.setColor(textCoverColor);
            canvas.drawText(text, textX, textY, textPaint);
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Accepts any int without checking; the new label and background appear once the invalidate
     * triggers onDraw.
     */
    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void updateProgress(String title, float progress) {
        // Reset out of bounds progress
        if (progress < 0) {
            // Clamped to 0..maxProgress before anything else, so -5 becomes 0 and 120 becomes 100.
            progress = minProgress;
        } else if (progress > maxProgress) {
            progress = maxProgress;
        }

        this.targetProgress = progress;
        // A title of Downloading and progress 45.5 give Downloading45.50%; this text is shown only
        // while state is STATE_LOADING.
        text = title + progressFormat.format(this.targetProgress) + "%";

        // A drop below the drawn value resets to the start, and the next check then jumps straight
        // to the new value without animating: current 20 and progress 10 end with current 10.
        if (progress < currentProgress) {
            currentProgress = minProgress;
        }

        // The first update after a reset also jumps directly, so the bar does not sweep up from
        // zero.
        if (currentProgress == minProgress) {
            currentProgress = targetProgress;
        }

        // Keeps a sliver of bar visible: progress 0.4 is drawn as 1.
        if (currentProgress < 1.0) {
            currentProgress = 1.0f;
        }

        // Animates only gaps of one unit or more and never restarts a running animation: current
        // 20 and target 30 start a 500 ms blend.
        if (targetProgress - currentProgress >= 1f && !progressAnimator.isRunning()) {
            progressAnimator.start();
        }

        // onDraw() will be called in AnimatorListener
        invalidate();
    }

    /**
     * Returns the clamped target, not the value currently drawn.
     */
    public float getProgress() {
        return this.targetProgress;
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Save current state, including text and progress
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Progress is stored as an int, so 45.7 is saved as 45; null or empty text is saved as an
        // empty string.
        SavedState ss = new SavedState(superState, (int) this.targetProgress, this.state, TextUtils.isEmpty(text) ? "" : text.toString());
        return ss;
    }

    /**
     * Restore saved state, including text and progress
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast requires the parcelable to be one produced by onSaveInstanceState of this
        // class.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        //make sure you call the superclass method first

        this.state = ss.state;
        // Only the target is restored; currentProgress keeps its present value until the next
        // updateProgress.
        this.targetProgress = ss.progress;
        this.text = ss.text;

    }

    public static class SavedState extends BaseSavedState {
        private int progress;
        private int state;
        private String text;

        public SavedState(Parcelable superState, int progress, int state, String text) {
            super(superState);
            this.progress = progress;
            this.state = state;
            this.text = text;
        }

        /**
         * Reads the fields in the same order writeToParcel writes them; changing one order without
         * the other mixes up the values.
         */
        private SavedState(Parcel in) {
            super(in);
            progress = in.readInt();
            state = in.readInt();
            text = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(progress);
            dest.writeInt(state);
            dest.writeString(text);
        }

        @SuppressWarnings("unused")
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Truncates toward zero: 2 dp at density 1.75 gives 3.5, stored as 3.
        return (int) (density * dp);
    }

    /**
     * progressColor becomes the track color for STATE_LOADING and STATE_PAUSED. Nothing here calls
     * invalidate, so changes show on the next draw, and the textPaint color set here is replaced
     * by textCoverColor whenever the label is drawn.
     */
    public void setColors(int bgColor, int progressColor, int textColor) {
        this.backgroundColor = bgColor;
        fillPaint.setColor(backgroundColor);

        this.secondaryBackgroundColor = progressColor;

        this.textCoverColor = textColor;
        textPaint.setColor(this.textCoverColor);
    }
}
