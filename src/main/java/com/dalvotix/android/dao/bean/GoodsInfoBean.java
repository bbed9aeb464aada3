/*
 * Pairs a GoodsBean with a WsBean of totals and a list of per-place records, forming a three-level
 * tree: the outer bean, then WsBean, then WarehousePlaceListBean entries. Each level is a mutable
 * holder whose getters return the stored references, so changes made through a returned object or
 * list show up in this bean. Nothing derives the totals from the list or checks that an entry's
 * goodsId matches the goods' goodsId.
 */
package com.dalvotix.android.dao.bean;

import java.util.List;

public class GoodsInfoBean {
    /**
     * Both references start null, so callers reading getGoods() or getWs() must handle the unset
     * case.
     */
    private GoodsBean goods;
    private WsBean ws;

    public GoodsBean getGoods() {
        return goods;
    }

    public WsBean getWs() {
        return ws;
    }

    public void setGoods(GoodsBean goods) {
        this.goods = goods;
    }

    public void setWs(WsBean ws) {
        this.ws = ws;
    }

    /**
     * Static nested class, so it can be created without an outer GoodsInfoBean instance.
     */
    public static class WsBean {

        /**
         * totalAmount and totalCount are stored as given and default to 0.0; they are never
         * recomputed from warehousePlaceList, so a list whose counts add up to 3.0 can sit beside
         * a totalCount of 0.0.
         */
        private double totalAmount;
        private double totalCount;
        /**
         * Starts null rather than empty, so an absent list and an empty list are two different
         * states.
         */
        private List<WarehousePlaceListBean> warehousePlaceList;

        public double getTotalAmount() {
            return totalAmount;
        }

        public double getTotalCount() {
            return totalCount;
        }

        /**
         * Returns the live list, so adding or removing entries through it changes this bean.
         */
        public List<WarehousePlaceListBean> getWarehousePlaceList() {
            return warehousePlaceList;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public void setTotalCount(double totalCount) {
            this.totalCount = totalCount;
        }

        /**
         * Keeps the caller's list reference instead of copying it, so later edits made by the
         * caller are seen here too.
         */
        public void setWarehousePlaceList(List<WarehousePlaceListBean> warehousePlaceList) {
            this.warehousePlaceList = warehousePlaceList;
        }

        /**
         * Holds one place's figures; every numeric field except unite is a double defaulting to
         * 0.0, while unite is an int defaulting to 0.
         */
        public static class WarehousePlaceListBean {

            private double averageCost;
            private String goodsId;
            /**
             * lastDate is kept as a String and never parsed, so any text is accepted.
             */
            private String lastDate;
            private double lastNumber;
            private double maxNumber;
            private double outNotInNumber;
            private String placeId;
            private String placeName;
            private double remainingAmount;
            private double remainingNumber;
            /**
             * setUnite takes an int, so a fractional value must be converted by the caller before
             * it can be stored.
             */
            private int unite;
            private double wainingNum;
            private String warehouseType;
            private double wayNumber;

            public double getAverageCost() {
                return averageCost;
            }

            public String getGoodsId() {
                return goodsId;
            }

            public String getLastDate() {
                return lastDate;
            }

            public double getLastNumber() {
                return lastNumber;
            }

            public double getMaxNumber() {
                return maxNumber;
            }

            public double getOutNotInNumber() {
                return outNotInNumber;
            }

            public String getPlaceId() {
                return placeId;
            }

            public String getPlaceName() {
                return placeName;
            }

            public double getRemainingAmount() {
                return remainingAmount;
            }

            public double getRemainingNumber() {
                return remainingNumber;
            }

            public int getUnite() {
                return unite;
            }

            public double getWainingNum() {
                return wainingNum;
            }

            public String getWarehouseType() {
                return warehouseType;
            }

            public double getWayNumber() {
                return wayNumber;
            }

            public void setAverageCost(double averageCost) {
                this.averageCost = averageCost;
            }

            public void setGoodsId(String goodsId) {
                this.goodsId = goodsId;
            }

            public void setLastDate(String lastDate) {
                this.lastDate = lastDate;
            }

            public void setLastNumber(double lastNumber) {
                this.lastNumber = lastNumber;
            }

            public void setMaxNumber(double maxNumber) {
                this.maxNumber = maxNumber;
            }

            public void setOutNotInNumber(double outNotInNumber) {
                this.outNotInNumber = outNotInNumber;
            }

            public void setPlaceId(String placeId) {
                this.placeId = placeId;
            }

            public void setPlaceName(String placeName) {
                this.placeName = placeName;
            }

            public void setRemainingAmount(double remainingAmount) {
                this.remainingAmount = remainingAmount;
            }

            public void setRemainingNumber(double remainingNumber) {
                this.remainingNumber = remainingNumber;
            }

            public void setUnite(int unite) {
                this.unite = unite;
            }

            public void setWainingNum(double wainingNum) {
                this.wainingNum = wainingNum;
            }

            public void setWarehouseType(String warehouseType) {
                this.warehouseType = warehouseType;
            }

            public void setWayNumber(double wayNumber) {
                this.wayNumber = wayNumber;
            }
        }
    }
}
