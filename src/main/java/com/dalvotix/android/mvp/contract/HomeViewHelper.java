/*
 * Static methods that each take a HomeContract.View and the matching data. They mirror the View's
 * home info, function list, status change and refresh callbacks, and their list parameters are raw
 * ArrayLists.
 */
package com.dalvotix.android.mvp.contract;

import com.dalvotix.android.dao.bean.HomeInfoBean;

import java.util.ArrayList;

public abstract class HomeViewHelper {

    public static void showHomeInfo(HomeContract.View view, HomeInfoBean bean){

    }
    public static void showFuncs(HomeContract.View view, ArrayList beans){

    }
    public static void showStatusSet(HomeContract.View view){

    }
    public static void showAllFuncs(HomeContract.View view, ArrayList data){

    }
    public static void refreshHome(HomeContract.View view){

    }
}
