/*
 * Declares the login MVP pair. The Model logs in with a name and password, which yields a Result
 * holding the user bean, and logs out, which yields a BaseResult. The View has one success
 * callback for each.
 */
package com.dalvotix.android.mvp.contract;

import android.app.Activity;

import com.company.basesdk.ui.view.mvp.MvpModel;
import com.company.basesdk.ui.view.mvp.MvpView;
import com.dalvotix.android.dao.bean.UserBean;
import com.dalvotix.android.http.entity.BaseResult;
import com.dalvotix.android.http.entity.Result;

import io.reactivex.Observable;

public interface UserContract {
    interface Model extends MvpModel {
        Observable<Result<UserBean>> login(String name,String pwd);
        Observable<BaseResult> logout();
    }

    interface View extends MvpView {
        Activity getActivity();
        void onLoginSuc(UserBean userBean);
        void onLogoutSuc();
    }
}
