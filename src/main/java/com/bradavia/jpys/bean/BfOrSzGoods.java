/*
 * One full-amount or first-order gift group with its gift items. Most fields come from outside,
 * but choose records the client's selection, and several setters let callers rewrite the promotion
 * fields. The nested BfGoodsList is not Serializable, unlike BGGoods, so these objects cannot be
 * put into an Intent as they are.
 */
package com.bradavia.jpys.bean;

import java.util.List;

/**
 * 满赠/首赠的一个赠品组
 */
public class BfOrSzGoods {

    private String promotionSheetNo;
    /**
     * Compare with equals on "BF" or "SZ"; other values pass through unchecked.
     */
    private String promotionType; //BF:满赠 SZ:首赠
    private String message;
    private String memo;
    /**
     * Kept as a String; callers must parse it before any numeric use.
     */
    private String reachVal;
    private String groupNo;
    /**
     * Defaults to false, so no group is chosen until setChoose(true) is called.
     */
    private boolean choose; //是否选中
    /**
     * Null until filled.
     */
    private List<BfGoodsList> items;

    public String getPromotionSheetNo() {
        return promotionSheetNo;
    }

    public void setPromotionSheetNo(String promotionSheetNo) {
        this.promotionSheetNo = promotionSheetNo;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getReachVal() {
        return reachVal;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public List<BfGoodsList> getItems() {
        return items;
    }

    /**
     * 赠品
     */
    public static class BfGoodsList {

        /**
         * Only "1" is given a meaning; compare with equals.
         */
        private String giftType; //1:作为商品行显示
        private String id;
        private String itemNo;
        private String itemName;
        private String unitNo;
        private String imgName;
        /**
         * qty is a double, so fractional gift amounts are representable.
         */
        private double qty;

        public String getGiftType() {
            return giftType;
        }

        public String getId() {
            return id;
        }

        public String getItemNo() {
            return itemNo;
        }

        public String getItemName() {
            return itemName;
        }

        public String getUnitNo() {
            return unitNo;
        }

        public String getImgName() {
            return imgName;
        }

        public double getQty() {
            return qty;
        }
    }
}
