/*
 * Static methods that take a UserContract.View: one takes the logged-in user bean for login, and
 * one handles logout.
 */
package com.dalvotix.android.mvp.contract;

import com.dalvotix.android.dao.bean.UserBean;

public abstract class UserViewHelper {
    public static void showLogin(UserContract.View view,UserBean userBean){

    }

    public static void showLogout(UserContract.View view){

    }
}
