/*
 * Manual test screen for UserInfoStore. The first button builds a UserInfoBean from the two text
 * fields plus fixed values, saves it and hides the history list. The second button shows the list,
 * filled from the store's saved user list.
 */
package com.cmcm.cn.loginsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.cn.loginsdk.view.UserListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends Activity {

	private boolean isFirstLoad = true;
	
	
	private UserListAdapter historyAdapter;
	
	/**
	 * Backing list handed to the adapter; it starts empty until setUsers replaces the contents.
	 */
	private List<UserInfoBean> historyRecords;
	private Button loginButton;
	private Button logoutButton;
	private ListView historyList;
	private EditText nicknameInput;
	
	private EditText tokenInput;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historylistview);
		
		historyRecords = new ArrayList<UserInfoBean>();

		loginButton = (Button) findViewById(R.id.button1);
		logoutButton = (Button) findViewById(R.id.button2);
		historyList = (ListView) findViewById(R.id.historylist);
		// The list stays hidden until the second button is pressed.
		historyList.setVisibility(View.GONE);
		nicknameInput = (EditText) findViewById(R.id.editText2);
		tokenInput = (EditText) findViewById(R.id.editText3);

		historyAdapter = new UserListAdapter(this, historyRecords);
		historyList.setAdapter(historyAdapter);

		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String nickname = nicknameInput.getText().toString();
				String token = tokenInput.getText().toString();
				
				// Only the nickname and token come from the inputs; every other field is a fixed
				// value.
				UserInfoBean bean = new UserInfoBean();
				bean.setToken(token);
				bean.setGender("2");
				bean.setLocation("3");
				bean.setNickName(nickname);
				bean.setHeadIconUrl("99999");
				bean.setAccountId("6");
				bean.setLoginType(1);
				bean.setHeadSid("1");
				// The second setHeadSid overwrites the first, so the saved head sid is "2".
				bean.setHeadSid("2");
				
				UserInfoStore.getInstance(TestActivity.this).saveUserInfo(bean);
				historyList.setVisibility(View.GONE);
				Toast.makeText(TestActivity.this, "登录成功，请查看CM", Toast.LENGTH_LONG).show();
			}
		});

		logoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				historyList.setVisibility(View.VISIBLE);
				// setUsers followed by notifyDataSetChanged makes the ListView redraw with the
				// stored records. No LoginSDK logout call is made here.
				historyAdapter.setUsers(UserInfoStore.getInstance(TestActivity.this).getUserInfoList());
				historyAdapter.notifyDataSetChanged();
				Toast.makeText(TestActivity.this, "退出登录成功，请查看历史记录", Toast.LENGTH_SHORT).show();
			}
		});

	}


	/**
	 * Appends ten identical records to historyRecords; each ends with head sid "2" because the
	 * second setter call overwrites the first.
	 */
	private void addTestRecords() {
		for (int i = 0; i < 10; i++) {
			UserInfoBean recordBean = new UserInfoBean();
			recordBean.setToken("1");
			recordBean.setGender("2");
			recordBean.setLocation("3");
			recordBean.setNickName("4");
			recordBean.setHeadIconUrl("99999");
			recordBean.setAccountId("6");
			recordBean.setLoginType(1);
			recordBean.setHeadSid("1");
			recordBean.setHeadSid("2");
			historyRecords.add(recordBean);
		}
	}
}
