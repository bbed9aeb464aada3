/*
 * Holds one item's descriptive fields as nine mutable String properties, each read and written
 * through a plain getter and setter pair with no checks, copying or conversion.
 */
package com.dalvotix.android.dao.bean;

public class GoodsBean {
    /**
     * Every field starts as null and stays null until its setter runs; barcode and barcodeType are
     * independent, so nothing keeps the stored type consistent with the stored barcode.
     */
    private String barcode;
    private String barcodeType;
    private String brandId;
    private String goodsId;
    private String goodsName;
    private String imgUrl1;
    private String shortName;
    private String spec;
    private String unitName;

    public String getBarcode() {
        return barcode;
    }

    public String getBarcodeType() {
        return barcodeType;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getImgUrl1() {
        return imgUrl1;
    }

    public String getShortName() {
        return shortName;
    }

    public String getSpec() {
        return spec;
    }

    public String getUnitName() {
        return unitName;
    }

    /**
     * Any value is accepted, including null or empty, and simply replaces the previous one; the
     * same holds for every setter below.
     */
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setBarcodeType(String barcodeType) {
        this.barcodeType = barcodeType;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    /**
     * goodsId here is not linked to the goodsId on GoodsInfoBean's place entries; each is set on
     * its own.
     */
    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setImgUrl1(String imgUrl1) {
        this.imgUrl1 = imgUrl1;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
