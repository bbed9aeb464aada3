/*
 * Home data source for the home screen. Function status and function list calls go straight to the
 * Retrofit ApiService. Home info passes through an RxCache provider, so it can be served from
 * cache or reloaded. Every service comes from the ServiceManager given to the constructor.
 */
package com.dalvotix.android.mvp.model;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.company.basesdk.manager.ServiceManager;
import com.company.basesdk.ui.view.mvp.BaseModel;
import com.dalvotix.android.dao.bean.FuncBean;
import com.dalvotix.android.dao.bean.HomeInfoBean;
import com.dalvotix.android.http.ApiService;
import com.dalvotix.android.http.entity.BaseResult;
import com.dalvotix.android.http.entity.ListResult;
import com.dalvotix.android.http.entity.Result;
import com.dalvotix.android.mvp.contract.HomeContract;
import com.dalvotix.android.mvp.model.home.HomeInfoCacheProvider;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.Reply;

public class HomeModel extends BaseModel implements HomeContract.Model {

    public HomeModel(ServiceManager manager) {
        super(manager);
    }

    /**
     * id and status go to the request unchanged.
     */
    @Override
    public Observable<BaseResult> setFuncStatus(int id,int status) {
        return serviceManager.getRetrofitService(ApiService.class).setFuncStatus(id,status);
    }

    /**
     * Observable.just wraps the network Observable without subscribing to it, so flatMap can pass
     * it to the cache provider, which decides whether to subscribe or answer from cache. Every
     * call uses the fixed DynamicKey 1, so one cache entry serves all callers. When update is
     * true, that entry is evicted first and a network load is forced.
     */
    @Override
    public Observable<Reply<Result<HomeInfoBean>>> loadHomeInfo(boolean update) {
        // 首页信息经缓存层获取，update 为 true 时刷新缓存
        return Observable.just(serviceManager.getRetrofitService(ApiService.class).getHomeInfo())
                .flatMap(homeInfoBeanObservable -> serviceManager.getCacheService(HomeInfoCacheProvider.class)
                        .loadHomeInfo(homeInfoBeanObservable,new DynamicKey(1), new EvictDynamicKey(update)));
    }

    @Override
    public Observable<ListResult<FuncBean>> loadFuncs() {
        // Unlike home info, the function list is not routed through the cache provider.
        return serviceManager.getRetrofitService(ApiService.class).loadFuncs();
    }

    /**
     * Runs on ON_PAUSE of the observed lifecycle. It only passes a fixed message to Timber.d.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause(){
        timber.log.Timber.d("Release Resource");
    }
}
