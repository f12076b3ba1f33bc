/*
 * Shows the user's withdrawal history as a paged list that grows as the user scrolls. onCreate
 * requests page 1, and each successful response appends its records to mWithDrawDataList.
 * initGridView then toggles the empty-state layout and binds or refreshes the adapter over that
 * shared list. When the LoadMoreListView asks for more through onLoad, the page number goes up and
 * the next page is requested after a delay. Both result callbacks tell the list view that loading
 * has finished.
 */
package com.cmcm.stimulate.withdrawcash;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.giftad.AnumNetworkController;
import com.cmcm.stimulate.giftad.AnumNetworkRequestCallback;
import com.cmcm.stimulate.giftad.WithDrawData;
import com.cmcm.stimulate.withdrawcash.adapter.WithdrawRecordAdapter;
import com.cmcm.stimulate.withdrawcash.ui.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class WithdrawCashRecordActivity extends Activity implements OnClickListener, LoadMoreListView.OnLoadListener {

    private ImageView mBackBtn;
    private LoadMoreListView mWithdrawRecoreLv;
    private LinearLayout mNoRecoreLayout;
    private WithdrawRecordAdapter mAdapter;
    /**
     * mPage is the next page to request, starting at 1; mCount is the page size, 10, sent with
     * every request.
     */
    private int mPage = 1;
    private static int mCount = 10;
    private static int LOAD_MORE = 500;

    private ArrayList<WithDrawData> mWithDrawDataList = new ArrayList<WithDrawData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash_record);
        initView();
        initOnClickListener();
        requestWithDrawRecordData();
    }

    private void initView() {
        mBackBtn = (ImageView) findViewById(R.id.record_back);
        mNoRecoreLayout = (LinearLayout) findViewById(R.id.no_record_layout);
    }

    private void initGridView() {
        // The empty view follows the whole accumulated list, so it appears whenever a successful
        // response leaves that list empty. INVISIBLE keeps its space in the layout.
        if (mWithDrawDataList.size() == 0) {
            mNoRecoreLayout.setVisibility(View.VISIBLE);
        } else {
            mNoRecoreLayout.setVisibility(View.INVISIBLE);
        }

        // The list view is looked up and given its load listener only once a response succeeds,
        // which is why both callbacks check it for null.
        mWithdrawRecoreLv = (LoadMoreListView) findViewById(R.id.record_lv);
        mWithdrawRecoreLv.setOnILoadListener(this);
        // The adapter is set once on the shared list; later pages refresh it in place.
        if (mAdapter == null) {
            mAdapter = new WithdrawRecordAdapter(this, mWithDrawDataList);
            mWithdrawRecoreLv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initOnClickListener() {
        mBackBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.record_back) {
            finish();
        }
    }

    private void requestWithDrawRecordData() {
        AnumNetworkController.getInstance(this).withDrawRecordList(new AnumNetworkRequestCallback<List<WithDrawData>>() {
            @Override
            public void onSuccess(List<WithDrawData> data) {
                if (data != null) {
                    // Records are appended, not replaced, so each page extends what is shown. A
                    // null list leaves everything unchanged but still ends the loading state.
                    mWithDrawDataList.addAll(data);
                    initGridView();
                }
                if (mWithdrawRecoreLv != null) {
                    mWithdrawRecoreLv.onLoadFinished();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure the page counter is rolled back, so the next onLoad requests the same
                // page again. Page 1 is never decremented, and no error is shown.
                if (mPage > 1) {
                    mPage--;
                }
                if (mWithdrawRecoreLv != null) {
                    mWithdrawRecoreLv.onLoadFinished();
                }
            }
        }, mPage, mCount);
    }

    @Override
    public void onLoad() {
        // A new Handler on the calling thread posts the request 1000 ms later; mPage is advanced
        // only inside the delayed runnable.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After a one-second delay the next page is requested. The refresh and loadFinish
                // run from the request's callback.
                mPage++;
                requestWithDrawRecordData();

            }
        }, 1000);
    }
}
