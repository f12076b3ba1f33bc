/*
 * Provides a search panel that swaps places with a parent view. setSearchData turns the game
 * models into ItemEntity records, keyed by pinyin and an initial letter, then builds a filtering
 * adapter. After that, each text change runs the adapter's filter, and its data-size callback
 * switches between the result list and a no-data view. show hides the parent view and opens the
 * keyboard. Cancelling, or picking a result, hides the keyboard and this panel, restores the
 * parent and clears the query. Typing has no effect until setSearchData has created an adapter.
 */
package com.cmcm.stimulate.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.playgame.GameUtils;
import com.cmcm.stimulate.playgame.adapter.PlayGameSearchAdapter;
import com.cmcm.stimulate.playgame.adapter.SpaceItemDecoration;
import com.cmcm.stimulate.playgame.model.PlayGameNewListItemModel;
import com.cmcm.stimulate.report.ReportHelper;
import com.cmcm.stimulate.search.ItemEntity;
import com.cmcm.stimulate.search.PinyinUtil;
import com.cmcm.stimulate.search.SearchBaseAdapter;
import com.telbenex.keyboard.commonutils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayGameSearchLayout extends LinearLayout implements View.OnClickListener {

    /**
     * This is the view hidden by show and made visible again by doCancel. It stays null until
     * setSearchData runs, in which case only this panel is toggled.
     */
    private View parentRootView;

    private EditText mSearchEdit;
    private ImageView mClear;
    private TextView mCancel;
    private RecyclerView mRecyclerView;
    private LinearLayout mNoDataView;
    private TextView mTitle;
    private TextView mSubTitle;
    private PlayGameSearchAdapter mSearchAdapter;
    private Activity mActivity;

    /**
     * This constructor does not inflate the layout, so every view field stays null; the panel is
     * meant to be inflated from XML.
     */
    public PlayGameSearchLayout(Context context) {
        super(context);
    }

    public PlayGameSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.activity_play_game_new_search, this);

        mCancel = (TextView) findViewById(R.id.activity_play_game_new_search_cancel);
        mClear = (ImageView) findViewById(R.id.activity_play_game_new_search_clear);
        mSearchEdit = (EditText) findViewById(R.id.activity_play_game_new_search_edit);
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_play_game_new_search_list_view);
        mNoDataView = (LinearLayout) findViewById(R.id.activity_play_game_new_search_no_data_view);
        mTitle = (TextView) findViewById(R.id.play_game_new_no_data_view_title);
        mSubTitle = (TextView) findViewById(R.id.play_game_new_no_data_view_subtitle);

        mTitle.setText(context.getResources().getString(R.string.play_no_find_this_game));
        mSubTitle.setText(context.getResources().getString(R.string.play_retry_search_by_change_key));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The 20dp gap between result rows is converted to pixels for the item decoration.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dpToPx(20.0F)));

        mCancel.setOnClickListener(this);
        mClear.setOnClickListener(this);

        mSearchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // The adapter is null before setSearchData, or when it received a null list, so
                // text changes are ignored in those cases.
                if (mRecyclerView != null && mSearchAdapter != null) {

                    // An empty query hides the list, the no-data view and the clear button instead
                    // of listing every game.
                    if (TextUtils.isEmpty(mSearchEdit.getText().toString())) {
                        mClear.setVisibility(GONE);
                        mNoDataView.setVisibility(GONE);
                        mRecyclerView.setVisibility(GONE);
                    } else {
                        // The visibility change for a non-empty query comes later, through the
                        // adapter's onDataChange callback.
                        mSearchAdapter.getFilter().filter(charSequence);
                        mClear.setVisibility(VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.activity_play_game_new_search_cancel) {
            doCancel();
        } else if (id == R.id.activity_play_game_new_search_clear) {
            // Clearing the text fires the watcher's empty branch, which hides the clear button and
            // the results.
            mSearchEdit.setText("");
        }
    }

    private void doCancel() {
        hideKeyboard(this);
        if (parentRootView != null) {
            parentRootView.setVisibility(VISIBLE);
        }
        this.setVisibility(GONE);
        // The text is cleared after the panel is hidden, so the watcher's empty branch resets the
        // list and the no-data view for the next show.
        mSearchEdit.setText("");
    }

    public static void hideKeyboard(View view) {

        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The list and its views must be supplied before show. Each call builds a new adapter and
     * reports page action 4/1.
     */
    public void setSearchData(List<PlayGameNewListItemModel> list, Activity activity, View rootView) {

        mActivity = activity;
        parentRootView = rootView;
        ReportHelper.reportPageShowAction((byte) 4, (byte) 1, "");

        // A null list leaves the adapter unset, so the no-data view stays up and typing changes
        // nothing.
        if (list == null) {
            showNoDataView();
        } else {

            mSearchAdapter = new PlayGameSearchAdapter(fillData(list), activity);
            mSearchAdapter.setOnItemClickListener(new PlayGameSearchAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, PlayGameNewListItemModel entity, int position) {

                    ReportHelper.reportPageShowAction((byte) 4, (byte) 2, entity.getPagename());

                    GameUtils.gotoGameDetail(mActivity, entity.getAdid(), entity.getIntro());

                    // After the detail page opens, the panel closes itself and restores the parent
                    // view.
                    doCancel();
                }
            });
            mRecyclerView.setAdapter(mSearchAdapter);

            // The filter is first run with an empty query as soon as the adapter is attached; the
            // visibility listener is registered after this call.
            mSearchAdapter.getFilter().filter("");

            mSearchAdapter.setSearchFilterListener(new SearchBaseAdapter.ISearchFilterListener() {
                @Override
                public void onDataChange(final int dataSize) {

                    // The view changes are posted to the UI thread, whatever thread the adapter
                    // reports its result size from.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (dataSize == 0) {
                                mNoDataView.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            } else {
                                mNoDataView.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Each model's name is mapped to a pinyin list, and the first letter of the first entry is
     * upper-cased and used as the initial, falling back to "#". For example, a first entry "wang"
     * gives "W", while an entry "3d" gives "3", which fails [A-Z] and becomes "#". A null or empty
     * pinyin list also gives "#". The output keeps the order of the input list.
     */
    private List<ItemEntity> fillData(List<PlayGameNewListItemModel> list) {

        List<ItemEntity> itemList = new ArrayList<>();

        for (PlayGameNewListItemModel model : list) {

            List<String> pinyinList = PinyinUtil.getPinYinList(model.getAdname());
            String firstWord;
            if (pinyinList == null || pinyinList.isEmpty()) {
                firstWord = "#";
            } else {
                firstWord = (pinyinList.get(0).substring(0, 1)).toUpperCase();
                if (!firstWord.matches("[A-Z]")) {
                    firstWord = "#";
                } else {
                    firstWord = firstWord.toUpperCase();
                }
            }

            itemList.add(new ItemEntity(model.getAdname(), firstWord, pinyinList, model));
        }
        return itemList;
    }

    public void showNoDataView() {
        mNoDataView.setVisibility(VISIBLE);
        mRecyclerView.setVisibility(GONE);
    }

    /**
     * This is the reverse of doCancel: the panel becomes visible, the parent is hidden and the
     * search field gets focus.
     */
    public void show() {

        this.setVisibility(VISIBLE);
        if (parentRootView != null) {
            parentRootView.setVisibility(GONE);
        }

        showKeyboard(mSearchEdit);
    }

    public static void showKeyboard(View tv) {

        InputMethodManager imm = (InputMethodManager) tv.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The field takes focus before the keyboard request, since the input method shows the
            // keyboard for the focused view.
            tv.requestFocus();
            imm.showSoftInput(tv, 0);
        }
    }

    /**
     * The rows are rebound only while the list is actually on screen, which isShown checks against
     * every ancestor's visibility. The adapter must also exist.
     */
    public void refreshView() {

        if (mRecyclerView.isShown() && mSearchAdapter != null) {
            mSearchAdapter.notifyDataSetChanged();
        }
    }
}
