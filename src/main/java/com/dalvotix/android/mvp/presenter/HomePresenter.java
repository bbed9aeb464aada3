/*
 * Drives the home screen: it toggles a function's status, loads all functions, and loads home info
 * that may come from RxCache or the network. Every request runs on io, shows loading on
 * subscription from the main thread, delivers on the main thread and hides loading when the stream
 * ends. hasCachedData links onStart with refreshHomeInfo and decides whether a refresh shows
 * loading at all. Non-"SUCCESS" codes become an ApiException passed to onError. Cached home info
 * is the exception: its failures are dropped.
 */
package com.dalvotix.android.mvp.presenter;

import android.app.Application;

import com.company.basesdk.manager.AppManager;
import com.company.basesdk.log.Logger;
import com.company.basesdk.utils.RxUtils;
import com.company.basesdk.ui.view.mvp.BasePresenter;
import com.dalvotix.android.dao.bean.FuncBean;
import com.dalvotix.android.dao.bean.HomeInfoBean;
import com.dalvotix.android.helper.HomeInfoParser;
import com.dalvotix.android.http.entity.BaseResult;
import com.dalvotix.android.http.entity.ListResult;
import com.dalvotix.android.http.entity.Result;
import com.dalvotix.android.mvp.contract.HomeContract;
import com.dalvotix.commonsdk.http.ApiException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.rx_cache2.Reply;
import io.rx_cache2.Source;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class HomePresenter extends BasePresenter<HomeContract.Model, HomeContract.View> {
    RxErrorHandler mErrorHandler;
    AppManager mAppManager;
    Application mApplication;
    /**
     * False after each onStart. It becomes true once a home-info reply arrives from a cache source
     * rather than CLOUD, and from then on it suppresses the loading indicator in refreshHomeInfo.
     */
    boolean hasCachedData;

    public HomePresenter(HomeContract.Model model, HomeContract.View rootView) {
        super(model, rootView);
    }

    @Override
    public void onStart() {
        Logger.log("============onStart");
        super.onStart();
        // Reset after super.onStart, so the first refreshHomeInfo(false) after a start shows
        // loading even if cached data was seen before.
        hasCachedData = false;
    }

    /**
     * id and status go to the model unchanged. On SUCCESS the view only gets onSetStatusBack, and
     * no response data.
     */
    public void setFuncStatus(int id, int status) {
        mModel.setFuncStatus(id, status).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> mRootView.showLoading())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (mRootView != null) mRootView.hideLoading();
                }).compose(RxUtils.bindLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseResult>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResult result) {
                        if ("SUCCESS".equals(result.getRespCode())) {
                            mRootView.onSetStatusBack();
                        } else {
                            onError(new ApiException(result.getRespCode(), result.getRespMsg()));
                        }
                    }
                });
    }

    /**
     * isEvictCache is forwarded to the model, and the loading indicator depends on it and on
     * hasCachedData. Example: after onStart, refreshHomeInfo(false) shows loading. If that reply
     * came from cache, hasCachedData becomes true and a second refreshHomeInfo(false) shows none.
     * refreshHomeInfo(true) never shows it.
     */
    public void refreshHomeInfo(boolean isEvictCache) {
        mModel.loadHomeInfo(isEvictCache).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    if (!hasCachedData && !isEvictCache) {
                        //仅在无缓存且不清除缓存时显示加载框
                        mRootView.showLoading();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // hideLoading is called even when doOnSubscribe skipped showLoading, so in
                    // that case the view gets a hide with no matching show.
                    if (mRootView != null)
                        mRootView.hideLoading();
                }).compose(RxUtils.bindLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<Reply<Result<HomeInfoBean>>>(mErrorHandler) {
                    @Override
                    public void onNext(Reply<Result<HomeInfoBean>> reply) {
                        Logger.log("onNext---" + reply.getSource().name());
                        // Any source other than CLOUD means the cache answered. refreshData is
                        // then called before onHomeInfo for that same reply.
                        if (reply.getSource() != Source.CLOUD) {
                            hasCachedData = true;
                            mRootView.refreshData();
                        }
                        Result<HomeInfoBean> result = reply.getData();
                        if ("SUCCESS".equals(result.getRespCode())) {
                            // HomeInfoParser converts the whole Result; reply.getData() here is
                            // the same object as result.
                            mRootView.onHomeInfo(HomeInfoParser.parseHomeInfo(reply.getData()));
                        } else if (reply.getSource() == Source.CLOUD) {
                            //仅对来之接口的数据做错误提醒
                            onError(new ApiException(result.getRespCode(), result.getRespMsg()));
                        }
                    }
                });
    }

    public void loadAllFuncs() {
        mModel.loadFuncs().subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> mRootView.showLoading())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (mRootView != null)
                        mRootView.hideLoading();
                }).compose(RxUtils.bindLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<ListResult<FuncBean>>(mErrorHandler) {
                    @Override
                    public void onNext(ListResult<FuncBean> result) {
                        if ("SUCCESS".equals(result.getRespCode())) {
                            mRootView.onAllFuncBack(result.getData());
                        } else {
                            onError(new ApiException(result.getRespCode(), result.getRespMsg()));
                        }
                    }
                });
    }
}
