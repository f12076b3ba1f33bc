/*
 * Builds the bottom overlay for a brand video ad and attaches it to a BrandVCViewBase. bind reads
 * the title, description, icon and button text from the loader's extra info and picks a full or a
 * compact layout. It also moves the root's mute, wifi text, sponsored and countdown views to fit
 * that layout, then adds the overlay to the root. The click mode passed to bind is kept in a field
 * and decides what a later tap on the overlay does. startShakeAnimation and stopShakeAnimation
 * rotate the button view that bind stored, so the shake is visible only after bind has inflated a
 * layout.
 */
package com.us.ads;


import com.us.imp.VastErrorReporter;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.report.DimensionUtils;
import com.us.api.R;
import com.us.api.SplashAdLoader;
import com.us.imp.cache2.ResourceCache;

import java.util.Random;

public final class BrandVideoAdBinder {
    /**
     * Integer constants for bind's clickMode argument; copyValues returns a clone so callers
     * cannot change the shared VALUES array.
     */
    public static final class ClickMode {
        public static final int CLICK_TRACKING = 1;
        public static final int PERFORM_CLICK = 2;
        private static final int[] VALUES = { CLICK_TRACKING, PERFORM_CLICK };
        public static int[] copyValues() { return (int[])VALUES.clone(); }
        protected ClickMode() { }
    }

    private Context context = null;
    private SplashAdLoader adData = null;
    /**
     * Null when bind gets no loader or the loader has no extra info; bind then stops after
     * adjusting the root's fixed views.
     */
    private VastAd adInfo = null;
    private VastErrorReporter adTracker = null;
    private int clickMode;
    /**
     * The inflated overlay, full or compact; it is what gets added to the root and receives the
     * click listener.
     */
    private View videoView = null;
    private TextView titleView = null, descView = null, ctaView = null;
    private ImageView iconView = null;
    private RatingBar ratingBar;
    /**
     * Set by startShakeAnimation; the end listener restarts the animation through this field, so
     * stopShakeAnimation must remove listeners before ending it.
     */
    private ValueAnimator shakeAnimator = null;

    public BrandVideoAdBinder(Context context) {
        this.context = context;
    }
    
    /**
     * Must run before the shake methods, since they act on the button view set here. Each call
     * inflates and adds another overlay and replaces the stored view references.
     */
    public final void bind(final BrandVCViewBase root, final SplashAdLoader adData, int clickMode) {
        this.adData = adData;
        this.adInfo = null == adData ? null : adData.getExtraInfo();
        this.adTracker = null == adData ? null : adData.getVastAgent();
        this.clickMode = clickMode;
        
        // Moves the mute button from the right edge to the top-left corner, 11 dp in, at 26 by 26
        // dp; a rule value of 0 drops the earlier right alignment.
        if(null != root) {
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getMuteView().getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = DimensionUtils.dpToPx(11, context);
            params.topMargin = DimensionUtils.dpToPx(11, context);
            params.width = DimensionUtils.dpToPx(26, context);
            params.height = DimensionUtils.dpToPx(26, context);
            root.getMuteView().setLayoutParams(params);
        }
        
        // Shifts the wifi text to 45 dp from the left so it clears the relocated mute button,
        // whose 11 dp margin plus 26 dp width ends at 37 dp.
        if(null != root) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.findViewById(R.id.text_wifi_text).getLayoutParams();
            params.leftMargin = DimensionUtils.dpToPx(45, context);
            params.topMargin = DimensionUtils.dpToPx(8, context);
            root.findViewById(R.id.text_wifi_text).setLayoutParams(params);
        }
        
        // Without ad info no overlay is added, but the two layout changes above still apply.
        if(null == this.adInfo) {
            return;
        }
        
        final String cta = this.adInfo.getButtonText();
        boolean hasTitle = false, hasDesc = false, hasIcon = false;
        
        final String title = this.adInfo.getAdTitle();
        final String icon = this.adInfo.getIconUrl();
        final String desc = this.adInfo.getDescription();
        
        // A field counts as present only when it is non-empty and not the literal text "null"
        // after trimming, so " null " counts as missing.
        if(!TextUtils.isEmpty(title) && !"null".equals(title.trim())) {
            hasTitle = true;
        }
        if(!TextUtils.isEmpty(desc) && !"null".equals(desc.trim())) {
            hasDesc = true;
        }
        if(!TextUtils.isEmpty(icon) && !"null".equals(icon.trim())) {
            hasIcon = true;
        }

        // The full layout is used when at least two of title, description and icon are present.
        boolean isFullAd = (hasTitle && hasDesc) || (hasTitle && hasIcon) || (hasDesc && hasIcon) ? true : false;
        
        View videoParentLayout = null;
        RelativeLayout.LayoutParams params = null;
        
        // Example: a title and an icon URL with an empty description give isFullAd true; a title
        // alone gives false and the compact layout, which only holds the button.
        if(isFullAd) {
            videoParentLayout = View.inflate(this.context, R.layout.brand_vc_video_ad_layout, null);

            this.titleView = (TextView) videoParentLayout.findViewById(R.id.video_title);
            this.iconView = (ImageView) videoParentLayout.findViewById(R.id.video_icon_image);
            this.descView = (TextView) videoParentLayout.findViewById(R.id.video_desc);
            this.ctaView = (TextView) videoParentLayout.findViewById(R.id.video_cta);
            this.ratingBar = (RatingBar)videoParentLayout.findViewById(R.id.item_rating);
            this.videoView = videoParentLayout;
            
            // Set when the title slot shows the description instead, so the description is not
            // shown a second time below. Reaching this branch without a title means the
            // description and the icon are both present.
            boolean titleNeedLoadDesc = false;
            
            if(hasTitle) {
                this.titleView.setText(title);
            } else {
                titleNeedLoadDesc = true;
                this.titleView.setText(desc);
            }
            
            // The default icon is set first and stays unless ImageViewCallback, which receives the
            // fetched icon, changes the view.
            this.iconView.setImageResource(R.drawable.common_ad_default_icon);
            this.iconView.setVisibility(View.VISIBLE);
            if(hasIcon) {
                if(!TextUtils.isEmpty(icon) && null != this.iconView) {
                    ResourceCache.fetch(this.context, icon, false, 
                            new ImageViewCallback(this.iconView));
                }
                this.iconView.setVisibility(View.VISIBLE);
            }
            
            if(hasDesc && !titleNeedLoadDesc) {
                this.descView.setText(desc);
            }

            // A star rating appears only for priorities 8 and 512, with a random value in [4, 5);
            // for example, nextFloat 0.3 gives 4 + 0.3 × 1 = 4.3 stars.
            if (adInfo.getPriority() != 8 && adInfo.getPriority() != 512){
                ratingBar.setVisibility(View.GONE);
            } else {
                double resultSource = (float) (4 + new Random().nextFloat() * (5 - 4));
                ratingBar.setRating((float)resultSource);
                ratingBar.setVisibility(View.VISIBLE);
            }
            
            // Lifts the sponsored and countdown views to 78 dp above the bottom, so they sit over
            // the 66 dp full overlay with 12 dp to spare.
            RelativeLayout.LayoutParams sponParams = (RelativeLayout.LayoutParams) root.getSponsoredView().getLayoutParams();
            sponParams.bottomMargin = DimensionUtils.dpToPx(78, context);
            sponParams.leftMargin = DimensionUtils.dpToPx(11, context);
            root.getSponsoredView().setLayoutParams(sponParams);
            
            sponParams = (RelativeLayout.LayoutParams) root.getCountDownView().getLayoutParams();
            sponParams.bottomMargin = DimensionUtils.dpToPx(78, context);
            root.getCountDownView().setLayoutParams(sponParams);
            
            // The full overlay spans the width, is 66 dp tall and is pinned to the bottom of the
            // root.
            params = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.FILL_PARENT, DimensionUtils.dpToPx(66, context));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        else {
            videoParentLayout = View.inflate(this.context, R.layout.brand_vc_video_default, null);
            this.ctaView = (TextView) videoParentLayout.findViewById(R.id.video_cta);
            this.videoView = videoParentLayout;
            
            // The compact overlay wraps its content in the bottom-right corner, so the sponsored
            // and countdown views need only 19 dp of bottom margin.
            params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            
            RelativeLayout.LayoutParams sponParams = (RelativeLayout.LayoutParams) root.getSponsoredView().getLayoutParams();
        	sponParams.bottomMargin = DimensionUtils.dpToPx(19, context);
        	sponParams.leftMargin = DimensionUtils.dpToPx(11, context);
	    	root.getSponsoredView().setLayoutParams(sponParams);
	    	
            sponParams = (RelativeLayout.LayoutParams) root.getCountDownView().getLayoutParams();
	    	sponParams.bottomMargin = DimensionUtils.dpToPx(19, context);
	    	root.getCountDownView().setLayoutParams(sponParams);
        }
        
        // Button text that is missing, "null" or the fixed default label is replaced. Priorities 8
        // and 512 get the down_now string and all others get common_ad_learn_more; any other text
        // is shown as given.
        if(TextUtils.isEmpty(cta) || "null".equals(cta.trim()) || "了解详情".equals(cta.trim())) {
            if (adInfo.getPriority() == 8 || adInfo.getPriority() == 512){
                this.ctaView.setText(R.string.down_now);
            } else {
                this.ctaView.setText(R.string.common_ad_learn_more);
            }
        } else {
            this.ctaView.setText(cta);
        }
        
        // A non-null root is required once ad info exists, since both layout branches and this
        // call use it directly.
        root.addView(this.videoView, params );
        
        // With PERFORM_CLICK, a tap calls persistAdInfo and tracks a CLICK_TRACKING event, but
        // only when the reporter's model has a loader. Any other mode forwards the tap as a click
        // on the root's brand_vc_mp4_viewer view.
        this.videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if(BrandVideoAdBinder.ClickMode.PERFORM_CLICK == BrandVideoAdBinder.this.clickMode) {
                    if(null != BrandVideoAdBinder.this.adTracker
                            && null != BrandVideoAdBinder.this.adTracker.getVastModel().getLoader()) {
                        BrandVideoAdBinder.this.adTracker.persistAdInfo(BrandVideoAdBinder.this.context);
                        BrandVideoAdBinder.this.adTracker.trackEvent(VastErrorReporter.TrackingEvent.CLICK_TRACKING);
                    }
                } else {
                    if(null != root) {
                        root.findViewById(R.id.brand_vc_mp4_viewer).performClick();
                    }
                }
            }
        });
    }
    
    /**
     * Rocks the button by up to 6 degrees each way. One pass of 0, -6, 0, 6, 0 lasts 85 ms and
     * repeats 6 more times, about 595 ms per run. The end listener then starts the animator again
     * and sets a 2000 ms start delay on it. Below API 11 nothing happens.
     */
    @TargetApi(11)
    public final void startShakeAnimation() {
        if(Build.VERSION.SDK_INT >= 11) {
            this.shakeAnimator = ValueAnimator.ofInt(0, -6, 0, 6, 0);
            this.shakeAnimator.setDuration(85L);
            this.shakeAnimator.setRepeatMode(ValueAnimator.RESTART);
            this.shakeAnimator.setRepeatCount(6);
            this.shakeAnimator.setInterpolator(new DecelerateInterpolator());
            this.shakeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animator) {
                    final int value = (Integer) animator.getAnimatedValue();
                    // The rotation is skipped while no button view has been bound.
                    if(null != ctaView) {
                        ctaView.setRotation((float)value);
                        ctaView.invalidate();
                    }
                }
            });
            this.shakeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator animator) {
                    // nothing todo.
                }
                
                @Override
                public final void onAnimationEnd(Animator animator) {
                    if(null != shakeAnimator) {
                        shakeAnimator.start();
                        shakeAnimator.setStartDelay(2000L);
                    }
                }
                
                @Override
                public final void onAnimationCancel(Animator animator) {
                    // nothing todo.
                }
                
                @Override
                public final void onAnimationRepeat(Animator animator) {
                    // nothing todo.
                }
            });
            this.shakeAnimator.start();
        }
    }
    
    /**
     * Listeners are removed first so that end() cannot reach onAnimationEnd and restart the loop.
     * end() moves to the final value 0, which the still-attached update listener applies, leaving
     * the button unrotated.
     */
    public final void stopShakeAnimation() {
        if(Build.VERSION.SDK_INT >= 11 && null != this.shakeAnimator) {
            this.shakeAnimator.removeAllListeners();
            this.shakeAnimator.end();
            this.shakeAnimator.cancel();
        }
    }
}
