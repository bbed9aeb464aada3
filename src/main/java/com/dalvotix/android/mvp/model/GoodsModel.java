/*
 * Goods data source for the goods screen. Each method fetches the Retrofit ApiService from the
 * ServiceManager given to the constructor and returns that service's Observable unchanged. No
 * caching, mapping or error handling is added here, so whoever subscribes sees the server's
 * wrappers and errors directly.
 */
package com.dalvotix.android.mvp.model;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.company.basesdk.manager.ServiceManager;
import com.company.basesdk.ui.view.mvp.BaseModel;
import com.dalvotix.android.dao.bean.GoodsBean;
import com.dalvotix.android.dao.bean.GoodsInfoBean;
import com.dalvotix.android.http.ApiService;
import com.dalvotix.android.http.entity.ListResult;
import com.dalvotix.android.http.entity.Result;
import com.dalvotix.android.mvp.contract.GoodsContract;

import io.reactivex.Observable;

/**
 * desc   : 商品model
 */
public class GoodsModel extends BaseModel implements GoodsContract.Model{

    public GoodsModel(ServiceManager manager) {
        super(manager);
    }

    @Override
    public Observable<ListResult<GoodsBean>> searchGoods(String itemDesc, String id) {
        // The first argument goes to the service as the item description and the second as the id,
        // in that order.
        return serviceManager.getRetrofitService(ApiService.class).searchGoods(itemDesc,id);
    }

    @Override
    public Observable<Result<GoodsInfoBean>> getGoodsInfo(String id, String psid, int opt) {
        // opt chooses the endpoint. 0 calls getGoodsInfo, while 1 and any other value, such as -1
        // or 5, fall through to getGoodsDetail. Only 0 reaches the info endpoint.
        switch (opt) {
            case 0:
                return serviceManager.getRetrofitService(ApiService.class).getGoodsInfo(id, psid);
            case 1:
                return serviceManager.getRetrofitService(ApiService.class).getGoodsDetail(id, psid);
            default:
                return serviceManager.getRetrofitService(ApiService.class).getGoodsDetail(id, psid);
        }
    }

    @Override
    public Observable<ListResult<Object>> getPlaceList() {
        return serviceManager.getRetrofitService(ApiService.class).getPlaceList();
    }

    /**
     * Runs on ON_PAUSE of the lifecycle this model observes. It only passes a fixed message with
     * no arguments to Timber.d.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause(){
        timber.log.Timber.d("Release Resource");
    }
}
