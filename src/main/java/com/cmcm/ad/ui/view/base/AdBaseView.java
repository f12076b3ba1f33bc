/*
 * Abstract ad card layout that inflates a subclass layout in its constructor, binds a NativeAd and
 * handles clicks and reporting. Construction runs initLayout, which calls getChildLayout and then
 * initView. Binding runs bindData, which calls clearClickListener, resetData, bindAdData,
 * addClickListener and setAdViewListener in that order, so every subclass hook sees mAd already
 * set. A click on any wired child reaches onClick, which forwards it to the ad, reports it, and
 * notifies mAdOperatorListener. show and onDetachedFromWindow tell the bound ad when it is shown
 * and when it leaves the window; the empty lifecycle methods are defaults for subclasses.
 */
package com.cmcm.ad.ui.view.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cmcm.ad.R;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdOperatorListener;
import com.cmcm.ad.fetch.view.AdResPrepareListener;
import com.cmcm.ad.fetch.view.AdViewStyle;
import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.ad.common.util.AdLogger;
import com.cmcm.ad.data.common.log.AdTraceLog;
import com.cmcm.ad.data.common.report.ClickReportableAd;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.CMCMPicksNativeAd;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.ClickExemptAd;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.LifecycleBoundAd;
import com.cmcm.ad.stat.AdStatManager;
import com.cmcm.ad.stat.report.AdReporter;
import com.cmcm.ad.ui.view.widget.CycleViewPager;
import com.cmcm.ad.widget.ClassLoaderInflater;

/**
 * 广告布局基类
 *
 */
public abstract class AdBaseView extends RelativeLayout
        implements View.OnClickListener, View.OnTouchListener, AdView2 {

    private static final String TAG = "AdBaseView";

    /**
     * Context对象
     */
    protected Context mContext;
    /**
     * 广告数据model
     */
    protected NativeAd mAd;

    /**
     * 广告被操作事件监听
     */
    protected AdOperatorListener mAdOperatorListener;

    /**
     * Held only for the setter and getter; nothing in this class invokes it.
     */
    protected AdResPrepareListener mAdResPrepareListener;

    public AdBaseView(Context context) {
        this(context, null);
    }

    public AdBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so initLayout runs once per instance, inside super(),
     * before the subclass's own field initializers and constructor body run.
     */
    public AdBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    /**
     * 初始化布局资源
     *
     * @param context 上下文对象
     */
    protected void initLayout(Context context) {
        // Inflates through an inflater tied to this class's class loader, with a null parent, so
        // layout params on the XML root are not applied.
        View view = null;
        try {
            LayoutInflater inflater = ClassLoaderInflater.getInflater(context, getClass().getClassLoader());
            view = inflater.inflate(getChildLayout(), null);
        } catch (Throwable t) {
            // On any Throwable the same inflation is attempted once more; if that also throws, the
            // trace is printed and view stays null.
            try {
                LayoutInflater inflater = ClassLoaderInflater.getInflater(context, getClass().getClassLoader());
                view = inflater.inflate(getChildLayout(), null);
            } catch (Throwable t1) {
                t1.printStackTrace();
            }
        }
        // If both attempts failed, nothing is added and initView is skipped, so every view field a
        // subclass fills there stays null.
        if (view != null) {
            addView(view);
            initView(view);
        }
    }

    public abstract int getChildLayout();

    /**
     * 初始化view对象
     *
     * @param view 视图
     */
    public abstract void initView(View view);

    @Override
    public View getView() {
        return this;
    }

    @Override
    public View getTipView() {
        return null;
    }

    /**
     * Final so every subclass keeps the same order. Old listeners are stripped from the whole tree
     * before bindAdData can add views. Listeners are re-attached afterwards so any new children
     * are covered. setAdViewListener runs last, so the listeners it sets on specific children
     * replace the generic ones.
     */
    @Override
    public final void bindData(NativeAd ad) {
        // For this ad type the wrapped original ad registers this view for impression tracking
        // before mAd changes.
        if (ad instanceof CMCMPicksNativeAd) {
            ((CMCMPicksNativeAd) ad).getOriginalAd().registerViewForImpression(this);
        }
        this.mAd = ad;

        clearClickListener(this);

        resetData();

        bindAdData(ad);

        addClickListener(this, this, this);

        setAdViewListener();
    }

    /**
     * 重置view
     */
    public abstract void resetData();

    /**
     * 绑定广告view监听事件
     */
    public abstract void setAdViewListener();

    /**
     * 绑定广告数据
     *
     * @param ad 广告
     */
    public abstract void bindAdData(NativeAd ad);

    @Override
    public NativeAd getBindAd() {
        return this.mAd;
    }
    
    /**
     * 广告被操作事件回调接口
     */
    @Override
    public void setAdOperatorListener(AdOperatorListener listener) {
        this.mAdOperatorListener = listener;
    }
    
    @Override
    public AdOperatorListener getAdOperatorListener() {
        return this.mAdOperatorListener;
    }

    @Override
    public void setAdResPrepareListener(AdResPrepareListener l) {
        mAdResPrepareListener = l;
    }

    @Override
    public AdResPrepareListener getAdResPrepareListener() {
        return mAdResPrepareListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdLogger.debug(TAG, "onAttachedToWindow:" + this.getClass().getName());
    }

    /**
     * mAd is kept after detaching, so re-attaching without a new bindData leaves the same ad
     * bound.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AdLogger.debug(TAG, "onDetachedFromWindow:" + this.getClass().getName());
        if (mAd != null) {
            AdLogger.debug(TAG, "unregist ad view:" + mAd.getAdTitle());
            mAd.onAdUnShow();
        }
    }

    /**
     * For source type 4 the parent view, not this view, is passed to onAdShow. Action 3 is
     * reported only if an ad is bound, because reportAdView returns early otherwise.
     */
    @Override
    public void show() {
        if (mAd != null) {
            mAd.onAdShow(4 == mAd.getAdSourceType() ? (View) this.getParent() : this);
        }
        reportAdView(3);
    }


    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPageScroll() {
    }

    @Override
    public void onPageScrollEnd() {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void doAnimation() {
        
    }

    @Override
    public Object cmdCommon(Object... args) {
        return null;
    }

    @Override
    public abstract void changeAdStyle(AdViewStyle style);

    /**
     * 上报广告事件
     *
     * @param actionType 事件类型
     */
    protected void reportAdView(int actionType) {

        // Nothing is reported when no ad is bound or the stat manager returns no reporter.
        if (mAd != null) {
            AdReporter r = AdStatManager.getInstance().getReporter();
            if (r != null) {
                ClickReportableAd iadBindable = null;
                if (mAd instanceof ClickReportableAd) {
                    iadBindable = (ClickReportableAd) mAd;
                }

                String strPosid = mAd.getPosId();
                int strPosType = mAd.getShowType();
                // res_type is 2 when the cover URL ends with "gif", else 1; a URL ending ".gif"
                // gives 2, one ending ".png" or an empty URL gives 1.
                int res_type = 1;
                String imgUrl = mAd.getAdCoverImageUrl();
                if (!TextUtils.isEmpty(imgUrl) && imgUrl.endsWith("gif")) {
                    res_type = 2;
                }
                NativeAd ad = mAd;
                int has_report = 0;
                if (iadBindable != null) {

                    // Only for action 4 on a ClickReportableAd is the earlier click-reported state
                    // read and then the ad marked, so the value sent reflects the state before
                    // this click; other actions send 0.
                    if (actionType == 4) {
                        has_report = iadBindable.isInfocClickReported();
                        iadBindable.setAdReportClick();
                    }
                }

                r.reportAdAction(strPosid, strPosType, res_type, actionType, ad, has_report);
            }
        }
    }

    /**
     * Sets the same click and touch listeners on v and every descendant. Does nothing when no ad
     * is bound or the ad is ClickExemptAd or LifecycleBoundAd; a CycleViewPager and its children
     * are skipped.
     */
    public void addClickListener(@NonNull View v, @NonNull OnClickListener l, @Nullable OnTouchListener lt) {

        if (mAd == null || mAd instanceof ClickExemptAd || mAd instanceof LifecycleBoundAd
                || v instanceof CycleViewPager) {
            return;
        }

        v.setOnClickListener(l);
        v.setOnTouchListener(lt);

        if (v instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) v;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View childV = vp.getChildAt(i);
                addClickListener(childV, l, lt);
            }
        }

    }

    /**
     * Unlike addClickListener, this walks the whole tree regardless of ad type and also marks each
     * view non-clickable; setting a click listener later makes a view clickable again.
     */
    public void clearClickListener(@NonNull View v) {
        v.setOnClickListener(null);
        v.setClickable(false);
        v.setOnTouchListener(null);

        if (v instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) v;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View childV = vp.getChildAt(i);
                clearClickListener(childV);
            }
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // The ad is notified first: this ad type delegates to its wrapped original ad, and any
        // other ad gets onAdClick(null).
        AdTraceLog.log("AdMainLogic", "", "AdBaseView onClick", "mAd = ", mAd + "");
        if (null != mAd) {
            if (mAd instanceof CMCMPicksNativeAd) {
                CMCMPicksNativeAd cmPicksAd = (CMCMPicksNativeAd) mAd;
                cmPicksAd.getOriginalAd().handleClick();
            } else {
                mAd.onAdClick(null);
            }
        }

        // A view whose tag equals the download_download string is reported as action 5, any other
        // click as action 4, so each click produces a single report.
        boolean isReport = false;
        Object obj = v.getTag();
        if (obj != null && obj instanceof String) {
            String flag = (String) obj;
            String downloadTag = getResources().getString(R.string.download_download);
            if (downloadTag.equals(flag)) {
                reportAdView(5);
                isReport = true;
            }
        }

        if (!isReport) {
            reportAdView(4);
        }

        // Code 0 goes out with getView(), which a subclass may replace with a parent container.
        AdOperatorListener adOperatorListener = getAdOperatorListener();
        if (adOperatorListener != null) {
            adOperatorListener.onAdOperator(0, this.getView(), mAd);
        }

    }

    /**
     * Returning false leaves the touch unconsumed, so normal click handling still reaches onClick.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
