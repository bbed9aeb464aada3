/*
 * Declares an RxCache provider whose loadHomeInfo wraps a home-info request, keeps its result per
 * DynamicKey for 30 days, and reports in each Reply whether cache or network answered.
 */
package com.dalvotix.android.mvp.model.home;

import com.dalvotix.android.dao.bean.HomeInfoBean;
import com.dalvotix.android.http.entity.Result;

import io.reactivex.Observable;
import io.rx_cache2.LifeCache;
import io.rx_cache2.Reply;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictProvider;

import java.util.concurrent.TimeUnit;

public interface HomeInfoCacheProvider {
    @LifeCache(duration = 30, timeUnit = TimeUnit.DAYS)
    Observable<Reply<Result<HomeInfoBean>>> loadHomeInfo(Observable<Result<HomeInfoBean>> homeInfo, DynamicKey type, EvictProvider update);
}
