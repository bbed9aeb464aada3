/*
 * Maps a four-digit product category code to its Chinese display name, returning an empty string
 * for null or any unlisted code so callers can display the result without a null check.
 */
package com.dalvotix.android.helper;

/**
 * 映射商品类别名称
 */
public class CategoryNameMapper {
    public static String getCategoryName(String categoryCode) {
        if (categoryCode == null) {
            return "";
        }
        switch (categoryCode) {
            case "0000":
                return "超市";
            case "1013":
                return "包点";
            case "1012":
                return "熟食";
            case "1003":
                return "豆制品";
            case "1001":
                return "面包";
            default:
                return "";
        }
    }
}
