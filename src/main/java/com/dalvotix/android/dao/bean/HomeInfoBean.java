/*
 * Carries an unread counter and a list of FuncBean entries as two mutable properties with plain
 * getters and setters.
 */
package com.dalvotix.android.dao.bean;

import java.util.ArrayList;

public class HomeInfoBean{

    private int unreadCount;
    /**
     * funcList starts null, and getFuncList returns the stored list itself rather than a copy.
     */
    private ArrayList<FuncBean> funcList;

    public ArrayList<FuncBean> getFuncList() {
        return funcList;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setFuncList(ArrayList<FuncBean> funcList) {
        this.funcList = funcList;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
