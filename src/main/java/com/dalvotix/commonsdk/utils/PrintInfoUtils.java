/*
 * Stores four print-related strings in the private "print_info" preferences file through
 * SpManager: order name, price name, order address and price address. Each has a getter that
 * returns an empty string when the key is unset, and a getter with a caller default. Each also has
 * a setter that writes asynchronously. Because SpManager caches by file name, every call shares
 * one underlying preferences object.
 */
package com.dalvotix.commonsdk.utils;

import android.content.Context;

import com.dalvotix.commonsdk.prefs.SpManager;

public class PrintInfoUtils {

    private static final String PRINT_ORDER_NAME = "order_name";
    private static final String PRINT_PRICE_NAME = "price_name";

    private static final String PRINT_ORDER_ADDR = "order_addr";
    private static final String PRINT_PRICE_ADDR = "price_addr";

    /**
     * "print_info" has no whitespace, so SpManager uses it as the file name instead of its
     * fallback.
     */
    private static SpManager getPreferences(Context context) {

        return SpManager.getInstance(context, "print_info", Context.MODE_PRIVATE);
    }

    public static String getOrderName(Context context) {
        return getPreferences(context).getString(PRINT_ORDER_NAME);
    }

    public static String getOrderName(Context context, String defValue) {
        return getPreferences(context).getString(PRINT_ORDER_NAME, defValue);
    }

    public static void setOrderName(Context context, String name) {
        // Only this setter trims, so " A " is stored as "A" here but kept as " A " by the other
        // setters. A null name throws NullPointerException at trim.
        getPreferences(context).putString(PRINT_ORDER_NAME, name.trim());
    }

    public static String getPriceName(Context context) {
        return getPreferences(context).getString(PRINT_PRICE_NAME);
    }

    public static String getPriceName(Context context, String defValue) {
        return getPreferences(context).getString(PRINT_PRICE_NAME, defValue);
    }

    public static void setPriceName(Context context, String name) {
        getPreferences(context).putString(PRINT_PRICE_NAME, name);
    }

    public static String getOrderAddr(Context context) {
        return getPreferences(context).getString(PRINT_ORDER_ADDR);
    }

    public static String getOrderAddr(Context context, String defValue) {
        return getPreferences(context).getString(PRINT_ORDER_ADDR, defValue);
    }

    public static void setOrderAddr(Context context, String address) {
        getPreferences(context).putString(PRINT_ORDER_ADDR, address);
    }

    public static String getPriceAddr(Context context) {
        return getPreferences(context).getString(PRINT_PRICE_ADDR);
    }

    public static String getPriceAddr(Context context, String defValue) {
        return getPreferences(context).getString(PRINT_PRICE_ADDR, defValue);
    }

    public static void setPriceAddr(Context context, String address) {
        getPreferences(context).putString(PRINT_PRICE_ADDR, address);
    }
}
