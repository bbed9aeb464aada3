/*
 * Runs a goods search screen that queries as the user types and shows matching goods in a list
 * with the typed text highlighted. Each keystroke clears the list, records the trimmed text in
 * curInput and passes it to a debouncer. Its listener, the search button and the keyboard search
 * action all route the text to the presenter: searchGoods for three or more characters, and for
 * shorter text either searchGoods (Chinese input) or loadGoodsInfo. Every result callback compares
 * its input with curInput and drops anything stale, so curInput is the shared state tying the
 * steps together.
 */
package com.dalvotix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.company.basesdk.di.component.AppComponent;
import com.company.basesdk.log.Logger;
import com.company.basesdk.utils.ActivityUtils;
import com.company.basesdk.ui.view.mvpview.BaseMvpActivity;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.dalvotix.android.R;
import com.dalvotix.android.component.GoodsComponent;
import com.dalvotix.android.dao.bean.GoodsBean;
import com.dalvotix.android.dao.bean.GoodsInfoBean;
import com.dalvotix.android.handler.DelayedTextDispatcher;
import com.dalvotix.android.mvp.contract.GoodsContract;
import com.dalvotix.android.mvp.contract.GoodsViewHelper;
import com.dalvotix.android.mvp.presenter.GoodsPresenter;
import com.dalvotix.commonsdk.utils.StringUtils;
import com.dalvotix.commonsdk.utils.widget.ClearEditText;
import com.dalvotix.commonsdk.utils.widget.adapter.ListAdapter;
import com.dalvotix.commonsdk.utils.widget.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GoodsSearchActivity extends BaseMvpActivity<GoodsPresenter> implements GoodsContract.View {

    @BindView(R.id.iv_page_back)
    ImageButton mIvPageBack;
    @BindView(R.id.et_content)
    ClearEditText mEtContent;
    @BindView(R.id.ll_search)
    LinearLayout mLlSearch;
    @BindView(R.id.rv_search)
    RecyclerView mRvSearch;
    @BindView(R.id.tv_search)
    TextView mTvSearch;
    @BindView(R.id.ll_empty)
    LinearLayout mLlEmpty;
    @BindView(R.id.emptyView)
    QMUIEmptyView mLoadingView;

    ListAdapter<GoodsBean> adapter;
    /**
     * Always the latest trimmed input; the debounce listener, the result callbacks and the row
     * highlighting all compare against it, so it must be updated before any request starts.
     */
    String curInput = "";
    /**
     * Created in initView before the text watcher is attached, so the watcher never sees it null.
     */
    DelayedTextDispatcher searchDebouncer;


    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Old rows are removed on every edit, so results for earlier text never stay on screen
            // while the new query is pending.
            adapter.clearData();
            mLlEmpty.setVisibility(View.GONE);
            String input = s.toString().trim();

            curInput = input;

            // Clearing the field stops here: the spinner is hidden and nothing reaches the
            // debouncer, so the screen returns to an empty list.
            if (curInput.length() == 0) {
                hideLoading();
                return;
            }

            searchDebouncer.dispatchText(input);
        }
    }



    private void setupRecyclerView() {
        mRvSearch.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvSearch.addItemDecoration(new DividerItemDecoration(this, LinearLayout.VERTICAL));

        adapter = new ListAdapter<GoodsBean>(this, R.layout.item_search_goods, new ArrayList<>()) {
            @Override
            public void convert(ViewHolder viewHolder, GoodsBean item, int position) {
                Logger.debug("testdl", "mCurInput--------" + curInput);

                // Highlighting uses the first occurrence only; for barcode "6901234" and input
                // "123" the range starts at 3 and ends at 6.
                if (item.getBarcode().contains(curInput)) {
                    viewHolder.setHighlightText(R.id.tv_code, item.getBarcode(), item.getBarcode().indexOf(curInput), item.getBarcode().indexOf(curInput) + curInput.length());
                } else {
                    viewHolder.setText(R.id.tv_code, item.getBarcode());
                }

                if (item.getGoodsName().contains(curInput)) {
                    viewHolder.setHighlightText(R.id.tv_name, item.getGoodsName(), item.getGoodsName().indexOf(curInput), item.getGoodsName().indexOf(curInput) + curInput.length());
                } else {
                    viewHolder.setText(R.id.tv_name, item.getGoodsName());
                }

                if (item.getGoodsId().contains(curInput)) {
                    // The displayed text carries a four-character prefix, so the match offset is
                    // shifted by it: goods id "A1234" and input "23" give indexOf 2, start 6 and
                    // end 8, which covers "23" inside "(编号:A1234)".
                    int highlightStart = item.getGoodsId().indexOf(curInput) + "(编号:".length();
                    int highlightEnd = highlightStart + curInput.length();
                    viewHolder.setHighlightText(R.id.tv_goods_id, "(编号:" + item.getGoodsId() + ")", highlightStart, highlightEnd);
                } else {
                    viewHolder.setText(R.id.tv_goods_id, "(编号:" + item.getGoodsId() + ")");
                }

                viewHolder.setOnItemClickListener(view -> {
                    // The position is read when the click happens, not when the row is bound, so
                    // it tracks the row's current place in the list; a row being removed has none.
                    if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    GoodsBean goodsBean = getData().get(viewHolder.getAdapterPosition());
                    GoodsInfoActivity.actionStart(GoodsSearchActivity.this, goodsBean.getBarcode());
                });
            }
        };

        mRvSearch.setAdapter(adapter);
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        mLoadingView.hide();
        // Tied to the main looper so onText runs on the UI thread and may touch views and curInput
        // directly.
        searchDebouncer = new DelayedTextDispatcher(getMainLooper());
        searchDebouncer.setListener(new DelayedTextDispatcher.TextListener() {
            @Override
            public void onText(String text) {
                // A dispatch is acted on only if its text is still the current input; text the
                // user has since edited is ignored.
                if (!text.equals(curInput)) {
                    return;
                }
                // Three or more characters always go to searchGoods; shorter text takes the rules
                // in handleSearchInput.
                if (text.length() >= 3) {
                    mPresenter.searchGoods(text);
                } else {
                    handleSearchInput(text);
                }
            }
        });

        mIvPageBack.setOnClickListener(v -> finish());
        mEtContent.addTextChangedListener(new SearchTextWatcher());
        // The keyboard search action skips the debouncer and queries at once; blank input and
        // other action ids do nothing.
        mEtContent.setOnEditorActionListener((v, actionId, event) -> {
            String searchInput = mEtContent.getText().toString().trim();
            if (actionId == EditorInfo.IME_ACTION_SEARCH && !StringUtils.isBlank(searchInput)) {
                curInput = searchInput;
                if (searchInput.length() >= 3) {
                    mPresenter.searchGoods(searchInput);
                } else if (searchInput.length() > 0) {
                    handleSearchInput(searchInput);
                }
            }
            // Returning false leaves the action unconsumed, so the system's default handling of
            // the key still runs.
            return false;
        });

        setupRecyclerView();

        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button runs the same length rule as the keyboard action; an empty
                // field does nothing.
                String searchInput = mEtContent.getText().toString().trim();
                curInput = searchInput;
                if (searchInput.length() >= 3) {
                    mPresenter.searchGoods(searchInput);
                } else if (searchInput.length() > 0) {
                    handleSearchInput(searchInput);
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onSearchBack(List<GoodsBean> goodsBeans, String input) {
        // A null list changes nothing on screen, not even the empty-state view.
        if (goodsBeans == null) return;
        // Results for an input other than the current one are stale and discarded, so a slow reply
        // cannot overwrite newer results.
        if (!input.equals(curInput)) {
            return;
        }
        adapter.replaceData(goodsBeans);
        // The empty-state view appears only for a successful search that returned zero goods.
        mLlEmpty.setVisibility(goodsBeans.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPlaceListSuc(List places) {
        GoodsViewHelper.showPlaceList(this, places);
    }

    @Override
    public void showLoading() {
        mLoadingView.show(true);
        // Hiding the empty-state view while loading keeps it from showing alongside the spinner.
        mLlEmpty.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        mLoadingView.hide();
    }

    public void showMessage(@NonNull String message) {
    }

    public void launchActivity(Intent intent) {
        ActivityUtils.startActivity(this, intent);
    }

    public void killMyself() {
        ActivityUtils.killActivity(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_goods_search;
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // Builds the goods injection component from the app component and this view, then injects
        // this activity's fields.
        GoodsComponent.builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Handles input shorter than three characters; blank input is ignored. Chinese text goes to
     * the list search, and anything else, such as "12", is looked up as a single goods record with
     * loadGoodsInfo.
     */
    private void handleSearchInput(String input) {
        if (input.trim().isEmpty()) {
            return;
        }
        mLlEmpty.setVisibility(View.GONE);
        if (StringUtils.containsChinese(input)) {
            mPresenter.searchGoods(input);
        } else {
            mPresenter.loadGoodsInfo(input, 1);
        }

    }


    @Override
    public void onGetGoodsInfoSuc(GoodsInfoBean infoBean, String input) {
        // Same staleness rule as onSearchBack: a reply for anything but curInput is dropped.
        if (!input.equals(curInput)) {
            return;
        }

        // A missing info object or missing goods entry counts as no match and shows the
        // empty-state view.
        if (infoBean == null || infoBean.getGoods() == null) {
            mLlEmpty.setVisibility(View.VISIBLE);
            return;
        }
        mLlEmpty.setVisibility(View.GONE);

        // The list is cleared first so it holds exactly the single goods record from this reply.
        adapter.clearData();
        adapter.addData(infoBean.getGoods());
    }
}
