/*
 * Shows the message list. initData asks the injected MessagePresenter to load messages, and the
 * presenter answers through onMsgListBack, which swaps the adapter's data. Each row shows title,
 * send time and text; tapping a row opens WebActivity with that row's URL. setupActivityComponent
 * builds MsgListComponent with this activity as the view and injects mPresenter, which initData
 * depends on.
 */
package com.dalvotix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.company.basesdk.di.component.AppComponent;
import com.company.basesdk.utils.ActivityUtils;
import com.company.basesdk.ui.view.mvpview.BaseMvpActivity;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.dalvotix.android.R;
import com.dalvotix.android.component.MsgListComponent;
import com.dalvotix.android.dao.bean.MsgBean;
import com.dalvotix.android.mvp.contract.MessageContract;
import com.dalvotix.android.mvp.presenter.MessagePresenter;
import com.dalvotix.commonsdk.utils.LoadingDialog;
import com.dalvotix.commonsdk.utils.StringUtils;
import com.dalvotix.commonsdk.utils.widget.adapter.ListAdapter;
import com.dalvotix.commonsdk.utils.widget.adapter.ViewHolder;

import java.util.ArrayList;

/**
 * 消息列表页面
 */
public class MsgListActivity extends BaseMvpActivity<MessagePresenter> implements MessageContract.View {
    @BindView(R.id.qtb_bar)
    QMUITopBar mQtbBar;
    @BindView(R.id.rv_msg)
    RecyclerView mRvMsg;

    /**
     * Starts empty and gets its rows only from onMsgListBack.
     */
    ListAdapter<MsgBean> adapter;
    LoadingDialog loadingDialog;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_msg_list;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mPresenter.loadMessages();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initToolbar();
        initRecyclerView();
    }

    private void initToolbar(){
        mQtbBar.setTitle(R.string.title_msg_notice);
        mQtbBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initRecyclerView(){
        mRvMsg.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        mRvMsg.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        // convert fills one recycled row from a MsgBean and sets a fresh click listener each time
        // the row is bound.
        adapter = new ListAdapter<MsgBean>(this, R.layout.item_message, new ArrayList<MsgBean>()) {
            @Override
            public void convert(ViewHolder holder, MsgBean msg, int position) {
                holder.setText(R.id.tv_title,msg.getTitle())
                .setText(R.id.tv_time,msg.getSendTime())
                .setText(R.id.tv_title_content,msg.getText());
                holder.setOnItemClickListener(view -> {
                    // The position is read at click time rather than taken from the bind-time
                    // argument, so after replaceData the tapped row's current bean is used.
                    int index = holder.getAdapterPosition();
                    MsgBean bean = getData().get(index);
                    // When StringUtils.isEmpty reports the URL as empty, the tap does nothing.
                    if (!StringUtils.isEmpty(bean.getUrl())){
                        // WebActivity is started from getActivity, which returns this screen.
                        WebActivity.actionStart(MsgListActivity.this.getActivity(),bean.getUrl());
                    }
                });
            }
        };
        mRvMsg.setAdapter(adapter);
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // Builds the component from the app component and this view, then injects the presenter
        // field that initData uses.
        MsgListComponent
            .builder()
            .appComponent(appComponent)
            .view(this)
            .build()
            .inject(this);
    }

    public void showMessage(@NonNull String message) {
    }

    public void launchActivity(Intent intent) {
        ActivityUtils.startActivity(this,intent);
    }

    public void killMyself() {
        ActivityUtils.killActivity(this);
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void onMsgListBack(ArrayList<MsgBean> list) {
        // Replaces the whole list instead of appending, so each load shows only its own result.
        adapter.replaceData(list);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
