/*
 * Retrofit interface describing every backend call. ServiceManager turns it into a proxy whose
 * methods return RxJava2 Observables wrapping Gson-parsed results. Single items arrive in Result,
 * lists in ListResult, and calls without data in BaseResult. The cookie jar on the client carries
 * cookies from login to later calls.
 */
package com.dalvotix.android.http;

import com.dalvotix.android.dao.bean.FuncBean;
import com.dalvotix.android.dao.bean.GoodsBean;
import com.dalvotix.android.dao.bean.GoodsInfoBean;
import com.dalvotix.android.dao.bean.HomeInfoBean;
import com.dalvotix.android.dao.bean.MsgBean;
import com.dalvotix.android.dao.bean.UserBean;
import com.dalvotix.android.http.entity.BaseResult;
import com.dalvotix.android.http.entity.ListResult;
import com.dalvotix.android.http.entity.Result;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The backend's endpoints, relative to the api.host base URL.
 */
public interface ApiService {

    /**
     * Goods whose name, code or barcode contains itemDesc.
     */
    @GET("i/business/goods/searchGoods")
    Observable<ListResult<GoodsBean>> searchGoods(@Query("itemDesc") String itemDesc, @Query("id") String id);

    /**
     * The goods with this barcode or code, with its stock per place.
     */
    @GET("i/business/goods/getGoodsInfo")
    Observable<Result<GoodsInfoBean>> getGoodsInfo(@Query("id") String id, @Query("psid") String psid);

    /**
     * The goods with this barcode or code, without stock.
     */
    @GET("i/business/goods/getGoodsDetail")
    Observable<Result<GoodsInfoBean>> getGoodsDetail(@Query("id") String id, @Query("psid") String psid);

    /**
     * Takes no parameters, and the list element type is left as Object.
     */
    @GET("i/business/base/getPlaceList")
    Observable<ListResult<Object>> getPlaceList();

    /**
     * Sets the status of function id for the user: 0 adds it, 1 removes it.
     */
    @FormUrlEncoded
    @POST("i/business/func/setFuncStatus")
    Observable<BaseResult> setFuncStatus(@Field("id") int id, @Field("status") int status);

    /**
     * Takes no parameters, so what it returns depends only on the cookies the client sends.
     */
    @GET("i/business/home/getHomeInfo")
    Observable<Result<HomeInfoBean>> getHomeInfo();

    /**
     * Every category (pid 0) and function, status 0 for the ones the user added.
     */
    @GET("i/business/func/getFuncList")
    Observable<ListResult<FuncBean>> loadFuncs();

    /**
     * Follows the same pattern as getHomeInfo: no parameters, and a list of MsgBean for the
     * cookies sent.
     */
    @GET("i/business/msg/getMessageList")
    Observable<ListResult<MsgBean>> getMessages();

    /**
     * Sends name and pwd as form fields; the client's cookie jar stores any cookies the reply
     * sets.
     */
    @FormUrlEncoded
    @POST("i/business/user/login")
    Observable<Result<UserBean>> login(@Field("name") String name, @Field("pwd") String pwd);

    /**
     * A POST with no parameters that returns only the base result.
     */
    @POST("i/business/user/logout")
    Observable<BaseResult> logout();
}
