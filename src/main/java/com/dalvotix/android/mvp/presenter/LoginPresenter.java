/*
 * Handles login and logout for a user view. Both methods run the model call on io, show loading on
 * subscription from the main thread, deliver results on the main thread and hide loading when the
 * stream ends. Only respCode "SUCCESS" reaches the view. Other codes become an ApiException sent
 * to onError, where the injected RxErrorHandler handles them.
 */
package com.dalvotix.android.mvp.presenter;

import android.app.Application;

import com.company.basesdk.manager.AppManager;
import com.company.basesdk.utils.RxUtils;
import com.company.basesdk.ui.view.mvp.BasePresenter;
import com.dalvotix.android.dao.bean.UserBean;
import com.dalvotix.android.http.entity.BaseResult;
import com.dalvotix.android.http.entity.Result;
import com.dalvotix.android.mvp.contract.UserContract;
import com.dalvotix.commonsdk.http.ApiException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class LoginPresenter extends BasePresenter<UserContract.Model, UserContract.View> {
  /**
   * Set by LoginPresenterMembersInjector after construction and null until then; both subscribers
   * are built with it.
   */
  RxErrorHandler mErrorHandler;
  AppManager mAppManager;
  Application mApplication;

  public LoginPresenter(UserContract.Model model, UserContract.View rootView) {
    super(model, rootView);
  }

  /**
   * mobile and pwd go to the model as given, with no checks here. On success the view gets the
   * UserBean from getData.
   */
  public void login(String mobile, String pwd) {
    mModel.login(mobile, pwd).subscribeOn(Schedulers.io())
        .doOnSubscribe(disposable -> mRootView.showLoading())
        .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
        .doFinally(() -> {
          // The null check keeps hideLoading from being called on a missing view.
          if (mRootView != null) mRootView.hideLoading();
        }).compose(RxUtils.bindLifecycle(mRootView))
        .subscribe(new ErrorHandleSubscriber<Result<UserBean>>(mErrorHandler) {
          @Override
          public void onNext(Result<UserBean> result) {
            if ("SUCCESS".equals(result.getRespCode())) {
              mRootView.onLoginSuc(result.getData());
            } else {
              onError(new ApiException(result.getRespCode(), result.getRespMsg()));
            }
          }
        });
  }

  /**
   * Takes no arguments, and a successful response carries no payload, so the view only gets
   * onLogoutSuc.
   */
  public void logout() {
    mModel.logout().subscribeOn(Schedulers.io())
        .doOnSubscribe(disposable -> mRootView.showLoading())
        .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
        .doFinally(() -> {
          if (mRootView != null) mRootView.hideLoading();
        }).compose(RxUtils.bindLifecycle(mRootView))
        .subscribe(new ErrorHandleSubscriber<BaseResult>(mErrorHandler) {
          @Override
          public void onNext(BaseResult result) {
            if ("SUCCESS".equals(result.getRespCode())) {
              mRootView.onLogoutSuc();
            } else {
              onError(new ApiException(result.getRespCode(), result.getRespMsg()));
            }
          }
        });
  }
}
