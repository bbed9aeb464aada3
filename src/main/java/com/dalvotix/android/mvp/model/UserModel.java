/*
 * Login data source. login and logout each fetch ApiService from the ServiceManager and return its
 * Observable unchanged, so the Result or BaseResult wrapper reaches the caller exactly as the
 * service delivers it.
 */
package com.dalvotix.android.mvp.model;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.company.basesdk.manager.ServiceManager;
import com.company.basesdk.ui.view.mvp.BaseModel;
import com.dalvotix.android.dao.bean.UserBean;
import com.dalvotix.android.http.ApiService;
import com.dalvotix.android.http.entity.BaseResult;
import com.dalvotix.android.http.entity.Result;
import com.dalvotix.android.mvp.contract.UserContract;

import io.reactivex.Observable;

public class UserModel extends BaseModel implements UserContract.Model {
    public UserModel(ServiceManager manager) {
        super(manager);
    }

    @Override
    public Observable<Result<UserBean>> login(String name, String pwd) {
        // name and pwd go to the service in that order with no trimming or checks here, so empty
        // strings or null values are passed on as they are.
        return serviceManager.getRetrofitService(ApiService.class).login(name,pwd);
    }

    @Override
    public Observable<BaseResult> logout() {
        // Logout sends no arguments. Any session details must travel outside this call.
        return serviceManager.getRetrofitService(ApiService.class).logout();
    }

    /**
     * Runs on ON_PAUSE; it only passes a fixed message to Timber.d.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause(){
        timber.log.Timber.d("Release Resource");
    }
}
