/*
 * Declares the home screen's MVP pair. The Model loads home info wrapped in an RxCache Reply,
 * which also reports whether the data came from the cloud, memory or disk, and update asks for a
 * fresh load. It also sets one function's status and loads the function list. The View receives
 * the unwrapped home bean and the function list, is told when a status change comes back, and can
 * be asked to refresh.
 */
package com.dalvotix.android.mvp.contract;

import android.app.Activity;

import com.company.basesdk.ui.view.mvp.MvpModel;
import com.company.basesdk.ui.view.mvp.MvpView;
import com.dalvotix.android.dao.bean.FuncBean;
import com.dalvotix.android.dao.bean.HomeInfoBean;
import com.dalvotix.android.http.entity.BaseResult;
import com.dalvotix.android.http.entity.ListResult;
import com.dalvotix.android.http.entity.Result;

import io.reactivex.Observable;

import java.util.ArrayList;

/**
 * Desc: 首页
 */
public interface HomeContract {
    interface Model extends MvpModel {
        Observable<io.rx_cache2.Reply<Result<HomeInfoBean>>> loadHomeInfo(boolean update);
        /**
         * id and status are passed to the request unchanged.
         */
        Observable<BaseResult> setFuncStatus(int id,int status);
        Observable<ListResult<FuncBean>> loadFuncs();
    }

    interface View extends MvpView {
        Activity getActivity();
        void onHomeInfo(HomeInfoBean bean);
        void onSetStatusBack();
        void onAllFuncBack(ArrayList<FuncBean> beans);
        void refreshData();
    }
}
