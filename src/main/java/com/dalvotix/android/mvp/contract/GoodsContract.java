/*
 * Declares the goods screen's MVP pair. The Model returns RxJava Observables for a goods search,
 * for one item's info and for a place list. The View takes the results already unwrapped from
 * ListResult and Result, and the search and info callbacks also carry back the keyword or goods
 * name.
 */
package com.dalvotix.android.mvp.contract;

import android.app.Activity;

import com.company.basesdk.ui.view.mvp.MvpModel;
import com.company.basesdk.ui.view.mvp.MvpView;
import com.dalvotix.android.dao.bean.GoodsBean;
import com.dalvotix.android.dao.bean.GoodsInfoBean;
import com.dalvotix.android.http.entity.ListResult;
import com.dalvotix.android.http.entity.Result;

import io.reactivex.Observable;

import java.util.List;

/**
 * 商品
 */
public interface GoodsContract {
    interface Model extends MvpModel {
        Observable<ListResult<GoodsBean>> searchGoods(String goodsName,String id);
        Observable<Result<GoodsInfoBean>> getGoodsInfo(String id, String psid, int opt);
        Observable<ListResult<Object>> getPlaceList();
    }

    interface View extends MvpView {
        Activity getActivity();
        void onSearchBack(List<GoodsBean> beans,String keyWord);
        void onGetGoodsInfoSuc(GoodsInfoBean bean,String goodsName);
        void onPlaceListSuc(List<Object> list);
    }
}
