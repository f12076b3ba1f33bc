/*
 * Clips one target child to a circle while a reveal runs and draws every other child normally. A
 * RevealTarget must be set before setRevealRadius, which stores the radius and repaints the
 * target's hit rectangle. drawChild uses that radius only between startReveal and stopReveal. When
 * no reveal is running and the target is active, getRevealClip instead returns a clip that
 * RevealClips builds from the target's center and radii.
 */
package com.alterel.security.accessibilitysuper.ui.view.scanresult;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class RevealFrameLayout extends FrameLayout implements RevealHost {

    /**
     * Target's hit rectangle in this layout's coordinates, refreshed on each radius change so that
     * stopReveal repaints the same area.
     */
    private final Rect dirtyRect = new Rect();

    private RevealTarget revealTarget;
    private float revealRadius;
    private boolean revealed;

    private Path clipPath = new Path();

    public RevealFrameLayout(Context context) {
        this(context, null);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void startReveal() {
        revealed = true;
    }

    @Override
    public void stopReveal() {
        revealed = false;
        // Repaints after clearing the flag so the target is drawn once more without the circle
        // clip.
        invalidate(dirtyRect);
    }

    @Override
    public void resetReveal() {
        stopReveal();
    }

    @Override
    public void setRevealRadius(float revealRadius) {
        this.revealRadius = revealRadius;
        revealTarget.getView().getHitRect(dirtyRect);
        invalidate(dirtyRect);
    }

    @Override
    public float getRevealRadius() {
        return revealRadius;
    }

    @Override
    public void setRevealTarget(RevealTarget target) {
        this.revealTarget = target;
    }

    @Override
    public RevealClip getRevealClip() {
        if (revealTarget != null && revealTarget.isActive() && !revealed) {
            return RevealClips.create(
                    revealTarget.getView(),
                    revealTarget.centerX,
                    revealTarget.centerY,
                    revealTarget.fromRadius,
                    revealTarget.toRadius);
        } else {
            return null;
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (revealed && child == revealTarget.getView()) {
            // Restoring to the saved count afterwards limits the circle clip to this one child.
            final int restoreCount = canvas.save();

            clipPath.reset();
            clipPath.addCircle(
                    revealTarget.centerX, revealTarget.centerY, revealRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);

            boolean more = super.drawChild(canvas, child, drawingTime);
            canvas.restoreToCount(restoreCount);
            return more;
        } else {
            return super.drawChild(canvas, child, drawingTime);
        }
    }
}
