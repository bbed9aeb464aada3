/*
 * Declares the message screen's MVP pair. The Model fetches the message list as an Observable of a
 * ListResult wrapper, and the View receives the unwrapped ArrayList of messages through one
 * callback.
 */
package com.dalvotix.android.mvp.contract;

import android.app.Activity;

import com.company.basesdk.ui.view.mvp.MvpModel;
import com.company.basesdk.ui.view.mvp.MvpView;
import com.dalvotix.android.dao.bean.MsgBean;
import com.dalvotix.android.http.entity.ListResult;

import io.reactivex.Observable;

import java.util.ArrayList;

/**
 * Desc: 消息
 */
public interface MessageContract {
    interface Model extends MvpModel {
        Observable<ListResult<MsgBean>> getMessages();
    }

    interface View extends MvpView {
        Activity getActivity();
        void onMsgListBack(ArrayList<MsgBean> messages);
    }
}
