/*
 * Holds one page of a paged list result, meaning the total record count, the page count and that
 * page's rows. Each value is read and written through plain getters and setters with no checks or
 * defaults.
 */
package com.dalvotix.android.http.entity;

import java.util.ArrayList;

/**
 * 分页列表返回分页结果封装
 */
public class ListPage<T> {
    // 总记录数
    private long totalElements;
    // 总页数
    private long pageCount;
    // 对象集合
    private ArrayList<T> rows;

    public long getPageCount(){return pageCount;}
    public ArrayList<T> getRows(){return rows;}
    public long getTotalElements(){return totalElements;}
    public void setPageCount(long pageCount){this.pageCount = pageCount;}
    public void setRows(ArrayList<T> contents){this.rows = contents;}
    public void setTotalElements(long totalElements){this.totalElements = totalElements;}
}
