package com.us.api;

import android.graphics.BitmapFactory;

import com.us.api.AdConstants.AdEvent;
import com.us.utils.AdLogger;

/**
 * Runs on the main thread 3 seconds after load. notifyFailed also runs it directly when data is
 * already present.
 */
class BoxLoadTimeoutTask implements Runnable{
	
	final UsBoxAd usBoxAd;
	
	BoxLoadTimeoutTask(UsBoxAd usBoxAd) {
		this.usBoxAd = usBoxAd;
	}

	@Override
    public void run() {
		AdLogger.logDebugWithTag(UsBoxAd.TAG, "box load timeout");
		// Later load calls now fail with 120. On the no-data path, notifyFailed below resets this
		// to false.
		usBoxAd.loadRequested = true;
        // Makes onDataLoaded build the default view, and makes onImageLoaded swap content instead
        // of building a view.
        usBoxAd.useDefaultImage = true;
        // Nothing loaded in time, so fail with 134.
        if(usBoxAd.loader==null){
        	usBoxAd.notifyFailed(134);
        	usBoxAd.reportEvent(AdEvent.LOADFAIL,134);
			return;
        }
        AdLogger.logDebugWithTag(
				UsBoxAd.TAG,
				"box create boxview use default img");
        // Uses the built-in gift_box image when no default was set, and keeps it for reuse.
        if (usBoxAd.defaultImage == null) {
        	usBoxAd.defaultImage = BitmapFactory.decodeResource(usBoxAd.context.getResources(),
                    R.drawable.gift_box);
        }
        Object showObject = usBoxAd.defaultImage;
        if(usBoxAd.boxView==null){
        	usBoxAd.boxView = new UsBoxView(usBoxAd.context,new BoxViewCallback(usBoxAd));
        	usBoxAd.boxView.setShowTips(usBoxAd.showTips);
        	usBoxAd.boxView.setmTipsContent(usBoxAd.loader.getTitle());
        	usBoxAd.boxView.setTipsShowingTime(usBoxAd.tipsShowingTime);
        	usBoxAd.boxView.setTipsShowIntervalTime(usBoxAd.tipsShowIntervalTime);
        	usBoxAd.boxView.setShowRedPoint(usBoxAd.showRedPoint);
        	usBoxAd.boxView.setShowAnimation(usBoxAd.showAnimation);
        }
        AdLogger.logDebugWithTag(UsBoxAd.TAG,"box ad create boxview,default img is null:"+(showObject==null));
        UsBoxView vv = usBoxAd.boxView.showObject(showObject)?usBoxAd.boxView:null;
        // Skipped if the listener already got an outcome.
        if(usBoxAd.listener!=null && !usBoxAd.listenerNotified){
        	usBoxAd.listenerNotified=true;
        	usBoxAd.listener.onViewCreated(vv);
        }
	}


}
