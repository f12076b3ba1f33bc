/*
 * Shows a panel of actions for one city's offline download, with the city name, a pause-or-resume
 * button, a cancel-or-delete button and a close button. do__2() builds the views and wires their
 * clicks. do__3(state, cityName) must follow it, to set the labels for the state and store the
 * state and city that onClick acts on. onClick pauses, resumes or removes the download through the
 * offline map manager, then dismisses; any failure shows a short failure toast.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.us.api.R;

public class ff extends fg implements View.OnClickListener{

	private TextView					for_;
	private TextView					int_;
	private TextView					new_;
	private TextView					try_;
	private OfflineMapManager			do__2;
	private View						if__2;
	private int							byte_;
	private String 						case_;

	public ff(Context context, OfflineMapManager offlineMapManager) {
		super(context);
		this.do__2 = offlineMapManager;
	}

	@Override
	protected void do__2() {
		if__2				= fl.do__7(getContext(), R.array.weekarray, null);
		setContentView(if__2);
		// Tapping anywhere on the root view dismisses.
		if__2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		for_				= (TextView) if__2.findViewById(com.cmcm.toupai.R.dimen.abc_action_bar_overflow_padding_end_material);
		int_ 		= (TextView) if__2.findViewById(com.cmcm.toupai.R.dimen.abc_action_bar_overflow_padding_start_material);
		int_.setText("暂停下载");
		new_			= (TextView) if__2.findViewById(com.cmcm.toupai.R.dimen.abc_action_bar_stacked_max_height);
		try_				= (TextView) if__2.findViewById(com.cmcm.toupai.R.dimen.abc_action_bar_stacked_tab_max_width);
		int_.setOnClickListener(this);
		new_.setOnClickListener(this);
		try_.setOnClickListener(this);
	}

	public void do__3(int state, String cityName) {
		this.for_.setText(cityName);
		// State 0 matches none of the later branches, so it keeps the pause and cancel labels set
		// here.
		if (state == 0 ) {
			this.int_.setText("暂停下载");
			int_.setVisibility(View.VISIBLE);
			this.new_.setText("取消下载");
		}
		if (state == 2 ) {
			this.int_.setVisibility(View.GONE);
			this.new_.setText("取消下载");
		}else if (state == -1 || state == 101
				|| state == 102 || state == 103) {
			// Failed states offer resume and leave the second button's text as it was.
			this.int_.setText("继续下载");
			int_.setVisibility(View.VISIBLE);
		}else if (state == 3) {
			this.int_.setVisibility(View.VISIBLE);;
			this.int_.setText("继续下载");
			this.new_.setText("取消下载");
		}else if (state == 4) {
			this.new_.setText("删除");
			this.int_.setVisibility(View.GONE);
		}
		this.byte_ = state;
		this.case_ = cityName;
	}

	@Override
	public void onClick(View v) {
		try {
			int id = v.getId();
			if (id == com.cmcm.toupai.R.dimen.abc_action_bar_overflow_padding_start_material) {
				// Pause applies only in state 0, and resume only in the paused or failed states;
				// in any other state the tap just dismisses.
				if (byte_ == 0) {
					this.do__2.pause();
					this.int_.setText("继续下载");
				}else if (byte_ == 3 || byte_ == -1 || byte_ == 101
						|| byte_ == 102 || byte_ == 103) {
					this.do__2.downloadByCityName(case_);
					this.int_.setText("暂停下载");
				}
				dismiss();
			}else if (id == com.cmcm.toupai.R.dimen.abc_action_bar_stacked_max_height) {
				// Removal needs a city name stored by do__3; with none, nothing is removed and the
				// panel stays open.
				if(!TextUtils.isEmpty(case_)) {
					do__2.remove(case_);
					dismiss();
				}
			}else if (id == com.cmcm.toupai.R.dimen.abc_action_bar_stacked_tab_max_width) {
				dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getContext(), "操作失败", Toast.LENGTH_SHORT).show();
		}
	}
}
