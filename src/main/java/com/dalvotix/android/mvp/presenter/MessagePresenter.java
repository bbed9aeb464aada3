/*
 * Loads the message list for a message view. The request runs on io, loading is shown on
 * subscription from the main thread, the list arrives on the main thread, and loading is hidden
 * when the stream ends. Only respCode "SUCCESS" passes getData to onMsgListBack. Other codes
 * become an ApiException for the injected error handler.
 */
package com.dalvotix.android.mvp.presenter;

import android.app.Application;

import com.company.basesdk.manager.AppManager;
import com.company.basesdk.utils.RxUtils;
import com.company.basesdk.ui.view.mvp.BasePresenter;
import com.dalvotix.android.dao.bean.MsgBean;
import com.dalvotix.android.http.entity.ListResult;
import com.dalvotix.android.mvp.contract.MessageContract;
import com.dalvotix.commonsdk.http.ApiException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class MessagePresenter extends BasePresenter<MessageContract.Model, MessageContract.View> {
  /**
   * Set after construction and null until then; the subscriber in loadMessages is built with it.
   */
  RxErrorHandler mErrorHandler;
  AppManager mAppManager;
  Application mApplication;

  public MessagePresenter(MessageContract.Model model, MessageContract.View rootView) {
    super(model, rootView);
  }

  public void loadMessages() {
    mModel.getMessages().subscribeOn(Schedulers.io()).doOnSubscribe(disposable -> mRootView.showLoading())
        .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
        .doFinally(() -> {
      // The null check keeps hideLoading from being called on a missing view.
      if (mRootView != null) mRootView.hideLoading();
        }).compose(RxUtils.bindLifecycle(mRootView))
        .subscribe(new ErrorHandleSubscriber<ListResult<MsgBean>>(mErrorHandler) {
          @Override
          public void onNext(ListResult<MsgBean> result) {
            if ("SUCCESS".equals(result.getRespCode())) {
              mRootView.onMsgListBack(result.getData());
            } else {
              onError(new ApiException(result.getRespCode(), result.getRespMsg()));
            }
          }
        });
  }
}
