/*
 * Static hooks that take a goods View and raw list data: one for search results along with the
 * searched name, and one for the place list.
 */
package com.dalvotix.android.mvp.contract;

import java.util.List;

public abstract class GoodsViewHelper {
    public static void showSearchResult(GoodsContract.View view, List data, String goodsName){

    }
    public static void showPlaceList(GoodsContract.View view, List data){
    }
}
