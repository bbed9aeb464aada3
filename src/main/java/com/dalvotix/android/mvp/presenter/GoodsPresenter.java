/*
 * Presents goods search and goods detail for a view by turning model Observables into view
 * callbacks. Each method runs the request on the io scheduler, shows loading on subscription,
 * delivers on the main thread and hides loading when the stream ends. A response counts as success
 * only when its respCode equals "SUCCESS". Any other code becomes an ApiException passed to
 * onError, so the shared RxErrorHandler handles server errors and transport errors alike.
 * loadGoodsWithPlaces chains two requests and loads goods info only after the place list succeeds.
 */
package com.dalvotix.android.mvp.presenter;

import android.app.Application;

import com.company.basesdk.manager.AppManager;
import com.company.basesdk.log.Logger;
import com.company.basesdk.utils.RxUtils;
import com.company.basesdk.ui.view.mvp.BasePresenter;
import com.dalvotix.android.dao.bean.GoodsBean;
import com.dalvotix.android.dao.bean.GoodsInfoBean;
import com.dalvotix.android.http.entity.ListResult;
import com.dalvotix.android.http.entity.Result;
import com.dalvotix.android.mvp.contract.GoodsContract;
import com.dalvotix.commonsdk.http.ApiException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class GoodsPresenter extends BasePresenter<GoodsContract.Model, GoodsContract.View> {
  /**
   * Set by GoodsPresenterMembersInjector after construction, so it is null until the factory
   * finishes. Every ErrorHandleSubscriber here is built with it.
   */
  RxErrorHandler mErrorHandler;
  AppManager mAppManager;
  Application mApplication;

  public GoodsPresenter(GoodsContract.Model model, GoodsContract.View rootView) {
    super(model, rootView);
  }

  public void searchGoods(String keyword) {
    // The first subscribeOn puts the request on io, while the later subscribeOn(mainThread)
    // decides where doOnSubscribe runs, so showLoading is called on the main thread.
    mModel.searchGoods(keyword, "SCENE_AT_INDEX")
        .subscribeOn(Schedulers.io()).doOnSubscribe(disposable -> mRootView.showLoading())
        .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
        .doFinally(() -> {
          // doFinally runs on completion, error or disposal; the null check keeps hideLoading from
          // being called on a missing view.
          if (mRootView != null) mRootView.hideLoading();
        }).compose(RxUtils.bindLifecycle(mRootView))
        .subscribe(new ErrorHandleSubscriber<ListResult<GoodsBean>>(mErrorHandler) {
          @Override
          public void onNext(ListResult<GoodsBean> result) {
            if ("SUCCESS".equals(result.getRespCode())) {
              mRootView.onSearchBack(result.getData(), keyword);
            } else {
              onError(new ApiException(result.getRespCode(), result.getRespMsg()));
            }
          }
        });
  }

  public void loadGoodsInfo(String code, int opt) {
    mModel.getGoodsInfo(code, "SCENE_AT_INDEX", opt).subscribeOn(Schedulers.io())
        .doOnSubscribe(disposable -> mRootView.showLoading()).subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
          if (mRootView != null) mRootView.hideLoading();
        }).compose(RxUtils.bindLifecycle(mRootView))
        .subscribe(new ErrorHandleSubscriber<Result<GoodsInfoBean>>(mErrorHandler) {
          @Override
          public void onNext(Result<GoodsInfoBean> result) {
            if ("SUCCESS".equals(result.getRespCode())) {
              mRootView.onGetGoodsInfoSuc(result.getData(), code);
            } else {
              onError(new ApiException(result.getRespCode(), result.getRespMsg()));
            }
          }

          @Override
          public void onError(Throwable t) {
            super.onError(t);
            // Logs only after super.onError has handed the error to the handler.
            Logger.log("======================onError");
          }
        });
  }

  public void loadGoodsWithPlaces(final String code, final int opt) {
    mModel.getPlaceList().flatMap(new Function<ListResult<Object>, Observable<Result<GoodsInfoBean>>>() {
      @Override
      public Observable<Result<GoodsInfoBean>> apply(ListResult<Object> result) throws Exception {
        // This apply runs upstream of observeOn, so onPlaceListSuc is called on whatever thread
        // getPlaceList emits on, not necessarily the main thread.
        if ("SUCCESS".equals(result.getRespCode())) {
          mRootView.onPlaceListSuc(result.getData());
          return mModel.getGoodsInfo(code, "SCENE_AT_INDEX", opt);
        } else {
          // Returning an error Observable ends the chain here, so getGoodsInfo is never requested
          // and the subscriber's onError receives the ApiException.
          return Observable.error(new ApiException(String.valueOf(result.getRespCode()), result.getRespMsg()));
        }
      }
    }).subscribeOn(Schedulers.io()).doOnSubscribe(disposable -> mRootView.showLoading())
        .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
        .doFinally(() -> {
          if (mRootView != null) mRootView.hideLoading();
        }).compose(RxUtils.bindLifecycle(mRootView))
        .subscribe(new ErrorHandleSubscriber<Result<GoodsInfoBean>>(mErrorHandler) {
          @Override
          public void onNext(Result<GoodsInfoBean> result) {
            if ("SUCCESS".equals(result.getRespCode())) {
              mRootView.onGetGoodsInfoSuc(result.getData(), code);
            } else {
              onError(new ApiException(result.getRespCode(), result.getRespMsg()));
            }
          }
        });
  }
}
