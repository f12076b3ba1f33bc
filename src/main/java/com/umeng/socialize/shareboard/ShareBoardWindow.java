/*
 * Shows the share board as a full-screen, focusable popup. The constructor uses a default config
 * when none is given, sets the column count from the current orientation, and hands the items and
 * config to the frame that draws the board. Closing from inside the frame dismisses this popup,
 * whose dismiss handler then calls the config's dismiss listener, if one is set. The chosen mode
 * and type are also saved to preferences as a short code string.
 */
package com.umeng.socialize.shareboard;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.umeng.socialize.model.ShareImage;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.umeng.socialize.utils.SocializePrefs;

import java.util.List;

public class ShareBoardWindow extends PopupWindow{
	private ShareBoardConfig shareConfig ;
	/**
	 * The window will use the default style
	 * 
	 * @param context
	 * @param items 
	 */
	public ShareBoardWindow(Context context, List<ShareItem> items){
		this(context, items, null);
	}
	
	/**
	 * The window will have a custom style
	 * 
	 * @param context
	 * @param items 
	 * @param config
	 */
	public ShareBoardWindow(Context context, List<ShareItem> items, ShareBoardConfig config) {
		super(context);
		
		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Config
		boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		
		if (config == null) config = new ShareBoardConfig();
		this.shareConfig=config;
		// Runs before frame.setItems so the config the frame receives already has its columnCount.
		config.updateColumnCount(isLandscape);
		
		// Create view		
		UMActionFrame frame = new UMActionFrame(context);
		frame.setItems(items, config);
		frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				ShareBoardWindow.this.dismiss();
			}
		};
		
		frame.setDismissListener(dismissListener);
		
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				OnDismissListener listener = ShareBoardWindow.this.shareConfig!=null ? ShareBoardWindow.this.shareConfig.getDismissListener() : null;
				if(listener!=null){
					listener.onDismiss();
				}
			}
		});
		setContentView(frame);
		setFocusable(true);
		this.reportConfig(context, config);
	}
	
	/**
	 * 记录当前面板的设置，格式为 typeCode;modeCode
	 * @param context
	 * @param config
	 */
	private void reportConfig(Context context, ShareBoardConfig config){
		if(context==null||config==null){
			return;
		}

		String modeCode = null;
		String typeCode = null;
		
		// Example: the default config (portrait mode, image type, subType 5) is stored as "2;0",
		// and a text board in landscape mode as "1;1". Any mode other than portrait, including
		// MODE_AUTO, gives "1".
		if(config.mode == ShareBoardConfig.MODE_PORTRAIT){
			modeCode = "0";
		}else{
			modeCode = "1";
		}
		
		if(config.type == ShareBoardConfig.TYPE_NONE){
			typeCode = "0";
		}else if(config.type == ShareBoardConfig.TYPE_TEXT){
			typeCode = "1";
		}else if(config.type == ShareBoardConfig.TYPE_IMAGE){
			if(config.subType != 0){
				typeCode = "2";
			}else{
				typeCode = "3";
			}
		}
		
		if(!TextUtils.isEmpty(modeCode)||!TextUtils.isEmpty(typeCode)){
			String str = typeCode + ";" + modeCode;
			SocializePrefs.setShareboardConfig(context, str);
		}
	}
	
	/**
	 * Listen for changes in item selection
	 * 
	 * @param listener
	 */
	public void setListener(final ShareBoardlistener listener) {
		// Nothing is registered if shareConfig is null. The caller's listener may itself be null,
		// in which case a click only closes the board.
		if(this.shareConfig!=null){
			ShareBoardlistener o = new ShareBoardlistener(){
				@Override
				public void onItemClick(ShareItem snsPlatform, ShareImage shareMedia) {
					// Removing the dismiss handler first keeps the config's dismiss listener from
					// firing when the board closes because an item was chosen.
					ShareBoardWindow.this.setOnDismissListener(null);
					ShareBoardWindow.this.dismiss();
					if(listener!=null){
						listener.onItemClick(snsPlatform, shareMedia);
					}
				}
			};
			this.shareConfig.setListener(o);
		}
	}
}
