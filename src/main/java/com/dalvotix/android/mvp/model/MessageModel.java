/*
 * Message data source that returns the ApiService's message list Observable as it is, with no
 * caching or mapping. An ON_PAUSE lifecycle hook is also attached.
 */
package com.dalvotix.android.mvp.model;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.company.basesdk.manager.ServiceManager;
import com.company.basesdk.ui.view.mvp.BaseModel;
import com.dalvotix.android.dao.bean.MsgBean;
import com.dalvotix.android.http.ApiService;
import com.dalvotix.android.http.entity.ListResult;
import com.dalvotix.android.mvp.contract.MessageContract;

import io.reactivex.Observable;

public class MessageModel extends BaseModel implements MessageContract.Model {
    public MessageModel(ServiceManager manager) {
        super(manager);
    }

    @Override
    public Observable<ListResult<MsgBean>> getMessages() {
        // The service is looked up from the ServiceManager on each call rather than being held in
        // a field, so each call uses whatever the manager returns at that moment.
        return serviceManager.getRetrofitService(ApiService.class).getMessages();
    }

    /**
     * Runs on ON_PAUSE; it only passes a fixed message to Timber.d.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause(){
        timber.log.Timber.d("Release Resource");
    }
}
