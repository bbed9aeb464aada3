/*
 * Plain data bean for the home function list. Fields are read through getters, and only pid can
 * change after construction.
 */
package com.dalvotix.android.dao.bean;

/**
 * One home function, or a category when pid is 0. Status 0 means the user has added it.
 */
public class FuncBean {
    private int id;
    private int pid;
    private String name;
    private String icon;
    private String url;
    private int status;

    public FuncBean() {
    }

    /**
     * Leaves pid and status at 0, so this bean counts as a category and as added until setPid
     * changes pid.
     */
    public FuncBean(int id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
