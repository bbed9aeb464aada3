/*
 * Shows the home screen: a three-column grid of function tiles ending in a function-manage tile,
 * plus an unread message badge. The presenter is injected through HomeComponent in setupComponent
 * and asked for home info in initData. Its result arrives in onHomeInfo, which filters the
 * function list, appends the manage tile and swaps the list into the adapter. Stopping the
 * fragment marks it stale, so the next onResume calls refreshData, which also runs on "updateFunc"
 * events and only asks the presenter when a network is available. showLoading and hideLoading use
 * a dialog injected through HomeFragmentHelper.
 */
package com.dalvotix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.company.basesdk.di.component.AppComponent;
import com.company.basesdk.log.Logger;
import com.company.basesdk.ui.view.mvpview.BaseMvpFragment;
import com.dalvotix.android.R;
import com.dalvotix.android.component.HomeComponent;
import com.dalvotix.android.dao.bean.FuncBean;
import com.dalvotix.android.dao.bean.HomeInfoBean;
import com.dalvotix.android.http.cookie.persistence.SharedPrefsCookiePersistor;
import com.dalvotix.android.mvp.contract.HomeContract;
import com.dalvotix.android.mvp.contract.HomeViewHelper;
import com.dalvotix.android.mvp.presenter.HomePresenter;
import com.dalvotix.android.ui.activity.FuncManageActivity;
import com.dalvotix.android.ui.activity.MsgListActivity;
import com.dalvotix.android.ui.activity.WebActivity;
import com.dalvotix.commonsdk.utils.LoadingDialog;
import com.dalvotix.commonsdk.utils.NetworkUtils;
import com.dalvotix.commonsdk.utils.StringUtils;
import com.dalvotix.commonsdk.utils.widget.adapter.ListAdapter;
import com.dalvotix.commonsdk.utils.widget.adapter.ViewHolder;
import com.dalvotix.commonsdk.utils.widget.recyclerView.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class HomeFragment extends BaseMvpFragment<HomePresenter> implements HomeContract.View {

    @BindView(R.id.rv_menu)
    RecyclerView mRvMenu;
    @BindView(R.id.rl_unread_msg)
    RelativeLayout mRlUnreadMsg;
    @BindView(R.id.tv_unread)
    TextView mTvUnread;


    ListAdapter<FuncBean> menuAdapter;

    ArrayList<FuncBean> funcList = new ArrayList<>();
    /**
     * Set in onStop and not cleared anywhere here, so after the first stop every onResume triggers
     * a refresh.
     */
    private boolean needRefresh;
    int unreadCount = 0;


    /**
     * Assigned only through HomeFragmentHelper; showLoading and hideLoading call it directly, so
     * it must be set before the presenter shows or hides loading.
     */
    LoadingDialog loadingDialog;

    private void initMenu() {
        // Placeholder with id 0, rendered as the function-manage tile until the first home info
        // arrives.
        funcList.add(new FuncBean(0, "", ""));

        mRvMenu.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mRvMenu.addItemDecoration(new GridSpacingItemDecoration(getContext(), 3));

        menuAdapter = new ListAdapter<FuncBean>(getActivity(), R.layout.item_menu, funcList) {
            @Override
            public void convert(ViewHolder holder, FuncBean item, int position) {
                // Id 0 marks the manage tile, which shows the add icon and the new marker and
                // hides the logo; real functions show their name and icon URL instead.
                if (item.getId() != 0) {
                    holder.setText(R.id.tv_title, item.getName())
                            .setImageUrl(R.id.iv_logo, item.getIcon())
                            .setVisibility(R.id.iv_add_func, View.GONE)
                            .setVisibility(R.id.iv_logo, View.VISIBLE)
                            .setVisibility(R.id.view_new, View.GONE);
                } else {
                    holder.setText(R.id.tv_title, getString(R.string.func_manage))
                            .setImageUrl(R.id.iv_logo, item.getIcon())
                            .setVisibility(R.id.iv_add_func, View.VISIBLE)
                            .setVisibility(R.id.iv_logo, View.GONE)
                            .setVisibility(R.id.view_new, View.VISIBLE);
                }
                holder.setOnItemClickListener(view -> {
                    // The position is read at click time rather than captured in convert, so a
                    // moved tile resolves to its current item and a holder no longer bound to a
                    // position is ignored.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    FuncBean clickedItem = getData().get(holder.getAdapterPosition());
                    Logger.info("setOnItemClickListener-------name:" + clickedItem.getName()+",url:"+clickedItem.getUrl());

                    if (clickedItem.getId() == 0) {
                        Intent intent = new Intent(getActivity(), FuncManageActivity.class);
                        startActivity(intent);
                    }else {
                        // Functions without a URL do nothing when tapped.
                        if (!StringUtils.isEmpty(clickedItem.getUrl())){
                            WebActivity.actionStart(getActivity(), clickedItem.getUrl());
                        }
                    }
                });
            }
        };
        mRvMenu.setAdapter(menuAdapter);

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRlUnreadMsg.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), MsgListActivity.class);
            startActivity(intent);
            // Opening the message list clears the badge locally; the next home info sets it again
            // from its unread count.
            unreadCount = 0;
            mTvUnread.setVisibility(View.GONE);
        });
        initMenu();
    }

    @Override
    public void setupComponent(@NonNull AppComponent appComponent) {
        HomeComponent.builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Logger.info("homefragment---------------------iniData");
        // Guarded because mPresenter may still be null here, as refreshData also checks.
        if (mPresenter != null) {
            mPresenter.refreshHomeInfo(false);
        }
        // Loads every persisted cookie only to log each one; the list is not used otherwise.
        SharedPrefsCookiePersistor cookiePersistor = new SharedPrefsCookiePersistor(getActivity());
        List<Cookie> cookies = cookiePersistor.loadAll();

        for (Cookie cookie : cookies) {
            Logger.info("cookie------"+cookie.toString());
        }
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void onAllFuncBack(ArrayList<FuncBean> list) {
        HomeViewHelper.showAllFuncs(this, list);
    }

    @Override
    public void onHomeInfo(HomeInfoBean homeInfo) {
        if (homeInfo == null) {
            return;
        }
        if (homeInfo.getFuncList() == null) {
            return;
        }

        // keep only enabled functions that have a parent
        Iterator<FuncBean> iterator = homeInfo.getFuncList().iterator();
        while (iterator.hasNext()) {
            FuncBean next = iterator.next();
            // For example, of entries (status 0, pid 5), (status 1, pid 5) and (status 0, pid 0)
            // only the first survives, so the adapter gets two tiles once the manage tile is
            // appended. The list from homeInfo is changed in place.
            if (next.getStatus() != 0 || next.getPid() == 0) {
                iterator.remove();
            }
        }
        // the function manage entry stays after the user's functions
        homeInfo.getFuncList().add(new FuncBean(0, "", ""));
        menuAdapter.replaceData(homeInfo.getFuncList());
        // mTvUnread is null once bindings are cleared, and in that case unreadCount is not updated
        // either.
        if (mTvUnread != null) {
            unreadCount = homeInfo.getUnreadCount();
            if (unreadCount > 0) {
                mTvUnread.setVisibility(View.VISIBLE);
                mTvUnread.setText(String.valueOf(homeInfo.getUnreadCount()));
            } else {
                mTvUnread.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        Logger.info("============onResume");
        super.onResume();
        if (needRefresh) {
            refreshData();
        }
    }

    @Override
    public void onSetStatusBack() {
        HomeViewHelper.showStatusSet(this);
    }

    @Override
    public void onStop() {
        Logger.info("============onStop");
        super.onStop();
        needRefresh = true;
    }

    @Override
    public void refreshData() {
        // Without a network the refresh is skipped and needRefresh stays set, so the next onResume
        // tries again.
        if (NetworkUtils.isNetworkAvailable(getActivity()) && mPresenter != null) {
            mPresenter.refreshHomeInfo(true);
        }
    }


    @Override
    public void showLoading() {
        loadingDialog.show();
    }


    /**
     * Any event posted with tag "updateFunc" triggers a refresh on the main thread; the message
     * itself is only logged.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "updateFunc")
    private void updateFunc(String message) {
        Logger.info("updateFunc-------" + message);
        refreshData();
    }
}
