/*
 * Describes one product for listing, cart and order screens, and also serves as a cart line, with
 * realQty as the bought amount. Besides the product fields, its groups record the ordering source,
 * promotion data, gift role and exchange coupons of that line. Every field has a plain getter and
 * setter. Only setPromotionNos is named apart from its field, and only exchangeList starts
 * non-null. The class is Serializable, so an item can be put into an Intent or Bundle.
 */
package com.bradavia.jpys.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品
 */
public class Goods implements Serializable {

    private String itemNo;
    private String itemName;
    private String itemSize;
    private String itemSubno;
    private String itemClsno;
    private String itemBrandno;
    private String itemBrandname;
    private String unit;
    private String deliveryUnit;
    /**
     * Split on commas to get each name: "a.jpg,b.jpg" holds two images.
     */
    private String picUrl; //图片名，多张用逗号隔开
    /**
     * Flags and codes are Strings, so compare them literal-first, as in "1".equals(measureFlag),
     * which is false for null.
     */
    private String measureFlag; //1:称重商品
    private String stockType; //0:常温 1:冷藏 2:冷冻 3:生鲜
    private String specType; //2:多规格
    /**
     * parentItemNo is plain text; nothing here links it to another Goods.
     */
    private String parentItemNo;
    private String deliveryType;
    /**
     * fillState and enReturnGoods use "1" and "0" as their meaningful codes; other values pass
     * through unchecked.
     */
    private String fillState; //1:补货中
    private String enReturnGoods; //0:可退货
    private String isProhibit;
    private String status;
    private String pubStatus;
    private String shopStewardDisplay;
    private String goodsDetailFlag;
    private String attachInfo;
    /**
     * validDay and both production dates stay strings; nothing here parses them.
     */
    private String validDay;
    private String productionDate;
    private String newProductionDate;
    private String supcustNo;
    private String supplierName;
    /**
     * addCartState is a raw String code with no meaning given here.
     */
    private String addCartState;

    /**
     * Several separate prices are kept; nothing here derives one from another or picks which one
     * to show.
     */
    private double price;
    private double orgiPrice;
    private double salePrice;
    /**
     * A double, so fractional amounts are representable; it defaults to 0.0.
     */
    private double realQty; //购买数量
    private double stockQty;
    /**
     * Nothing here keeps realQty within minSupplyQty and maxSupplyQty, or ties it to supplySpec.
     */
    private double minSupplyQty;
    private double maxSupplyQty;
    private double supplySpec;

    //下单主体
    private String sourceNo;
    /**
     * This group mirrors the seven source values taken by the CartGoods constructor, and
     * sourceType "0" is what CartGoods.isTP tests.
     */
    private String sourceType;
    private String sourceName;
    private String branchNo;
    private double startPrice;
    private double normalTemperature;
    private double refrigeration;

    //促销
    private String promotionType;
    /**
     * promotionSheetNo and currentPromotionNo are separate fields; setting one never updates the
     * other.
     */
    private String promotionSheetNo;
    private String currentPromotionNo;
    /**
     * The promotion lists stay null until set, unlike exchangeList.
     */
    private List<String> promotionCollections;
    private List<String> promotionNosList;
    private List<PromotionNew> promotionNewList;
    /**
     * Promotion dates stay strings; nothing here compares them with the current time.
     */
    private String startDate;
    private String endDate;
    private double promotionPrice;
    private double discount;
    private double sdPrice;
    /**
     * limitedQty and msQty are doubles kept as given; nothing here caps realQty by them.
     */
    private double limitedQty;
    /**
     * isMS, brandType and isBind are ints that default to 0.
     */
    private int isMS;
    private double msPrice;
    private double msQty;
    private int brandType;
    private int isBind; //2:捆绑商品
    /**
     * Raw JSON text, parsed by callers when isBind is 2.
     */
    private String itemDetails; //捆绑商品明细（JSON）

    //赠品
    private int giftFlag; //0:购买商品 1:买赠 2:满赠 3:首赠 4:兑换
    /**
     * giftType, id, groupNo and reachVal are Strings; nothing here converts them.
     */
    private String giftType;
    private String id;
    private String groupNo;
    private String reachVal;
    /**
     * Kept as a String even though it names a quantity, so parse it before doing arithmetic.
     */
    private String parentItemQty;

    //订货会兑换
    private double exchangeCount;
    /**
     * exchangeCount and exchangePrice are doubles, while each Exchange counts in ints.
     */
    private double exchangePrice;
    /**
     * Starts as an empty list, so getExchangeList is non-null until setExchangeList(null) is
     * called.
     */
    private List<Exchange> exchangeList = new ArrayList<>();

    public String getItemNo() {
        return itemNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemSize() {
        return itemSize;
    }

    public void setItemSize(String itemSize) {
        this.itemSize = itemSize;
    }

    public String getItemSubno() {
        return itemSubno;
    }

    public void setItemSubno(String itemSubno) {
        this.itemSubno = itemSubno;
    }

    public String getItemClsno() {
        return itemClsno;
    }

    public void setItemClsno(String itemClsno) {
        this.itemClsno = itemClsno;
    }

    public String getItemBrandno() {
        return itemBrandno;
    }

    public void setItemBrandno(String itemBrandno) {
        this.itemBrandno = itemBrandno;
    }

    public String getItemBrandname() {
        return itemBrandname;
    }

    public void setItemBrandname(String itemBrandname) {
        this.itemBrandname = itemBrandname;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDeliveryUnit() {
        return deliveryUnit;
    }

    public void setDeliveryUnit(String deliveryUnit) {
        this.deliveryUnit = deliveryUnit;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getMeasureFlag() {
        return measureFlag;
    }

    public void setMeasureFlag(String measureFlag) {
        this.measureFlag = measureFlag;
    }

    public String getStockType() {
        return stockType;
    }

    public void setStockType(String stockType) {
        this.stockType = stockType;
    }

    public String getSpecType() {
        return specType;
    }

    public void setSpecType(String specType) {
        this.specType = specType;
    }

    public String getParentItemNo() {
        return parentItemNo;
    }

    public void setParentItemNo(String parentItemNo) {
        this.parentItemNo = parentItemNo;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getFillState() {
        return fillState;
    }

    public void setFillState(String fillState) {
        this.fillState = fillState;
    }

    public String getEnReturnGoods() {
        return enReturnGoods;
    }

    public void setEnReturnGoods(String enReturnGoods) {
        this.enReturnGoods = enReturnGoods;
    }

    public String getIsProhibit() {
        return isProhibit;
    }

    public void setIsProhibit(String isProhibit) {
        this.isProhibit = isProhibit;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPubStatus() {
        return pubStatus;
    }

    public void setPubStatus(String pubStatus) {
        this.pubStatus = pubStatus;
    }

    public String getShopStewardDisplay() {
        return shopStewardDisplay;
    }

    public void setShopStewardDisplay(String shopStewardDisplay) {
        this.shopStewardDisplay = shopStewardDisplay;
    }

    public String getGoodsDetailFlag() {
        return goodsDetailFlag;
    }

    public void setGoodsDetailFlag(String goodsDetailFlag) {
        this.goodsDetailFlag = goodsDetailFlag;
    }

    public String getAttachInfo() {
        return attachInfo;
    }

    public void setAttachInfo(String attachInfo) {
        this.attachInfo = attachInfo;
    }

    public String getValidDay() {
        return validDay;
    }

    public void setValidDay(String validDay) {
        this.validDay = validDay;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public String getNewProductionDate() {
        return newProductionDate;
    }

    public void setNewProductionDate(String newProductionDate) {
        this.newProductionDate = newProductionDate;
    }

    public String getSupcustNo() {
        return supcustNo;
    }

    public void setSupcustNo(String supcustNo) {
        this.supcustNo = supcustNo;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getAddCartState() {
        return addCartState;
    }

    public void setAddCartState(String addCartState) {
        this.addCartState = addCartState;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Replaces only price; orgiPrice, salePrice and promotionPrice keep their old values.
     */
    public void setPrice(double price) {
        this.price = price;
    }

    public double getOrgiPrice() {
        return orgiPrice;
    }

    public void setOrgiPrice(double orgiPrice) {
        this.orgiPrice = orgiPrice;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public double getRealQty() {
        return realQty;
    }

    /**
     * No check: negative values or amounts above stockQty are stored as given.
     */
    public void setRealQty(double realQty) {
        this.realQty = realQty;
    }

    public double getStockQty() {
        return stockQty;
    }

    public void setStockQty(double stockQty) {
        this.stockQty = stockQty;
    }

    public double getMinSupplyQty() {
        return minSupplyQty;
    }

    public void setMinSupplyQty(double minSupplyQty) {
        this.minSupplyQty = minSupplyQty;
    }

    public double getMaxSupplyQty() {
        return maxSupplyQty;
    }

    public void setMaxSupplyQty(double maxSupplyQty) {
        this.maxSupplyQty = maxSupplyQty;
    }

    public double getSupplySpec() {
        return supplySpec;
    }

    public void setSupplySpec(double supplySpec) {
        this.supplySpec = supplySpec;
    }

    public String getSourceNo() {
        return sourceNo;
    }

    public void setSourceNo(String sourceNo) {
        this.sourceNo = sourceNo;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getBranchNo() {
        return branchNo;
    }

    public void setBranchNo(String branchNo) {
        this.branchNo = branchNo;
    }

    public double getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(double startPrice) {
        this.startPrice = startPrice;
    }

    public double getNormalTemperature() {
        return normalTemperature;
    }

    public void setNormalTemperature(double normalTemperature) {
        this.normalTemperature = normalTemperature;
    }

    public double getRefrigeration() {
        return refrigeration;
    }

    public void setRefrigeration(double refrigeration) {
        this.refrigeration = refrigeration;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public String getPromotionSheetNo() {
        return promotionSheetNo;
    }

    public void setPromotionSheetNo(String promotionSheetNo) {
        this.promotionSheetNo = promotionSheetNo;
    }

    public String getCurrentPromotionNo() {
        return currentPromotionNo;
    }

    public void setCurrentPromotionNo(String currentPromotionNo) {
        this.currentPromotionNo = currentPromotionNo;
    }

    public List<String> getPromotionCollections() {
        return promotionCollections;
    }

    /**
     * Stores the list reference as given, not a copy.
     */
    public void setPromotionCollections(List<String> promotionCollections) {
        this.promotionCollections = promotionCollections;
    }

    public List<String> getPromotionNosList() {
        return promotionNosList;
    }

    /**
     * 商品可参与的促销编号集合
     */
    public void setPromotionNos(List<String> promotionNos) {
        // Writes promotionNosList; the getter is getPromotionNosList, so the two accessors do not
        // share one property name.
        this.promotionNosList = promotionNos;
    }

    public List<PromotionNew> getPromotionNewList() {
        return promotionNewList;
    }

    public void setPromotionNewList(List<PromotionNew> promotionNewList) {
        // Same as above: the caller's list is kept.
        this.promotionNewList = promotionNewList;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public double getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(double promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getSdPrice() {
        return sdPrice;
    }

    public void setSdPrice(double sdPrice) {
        this.sdPrice = sdPrice;
    }

    public double getLimitedQty() {
        return limitedQty;
    }

    public void setLimitedQty(double limitedQty) {
        this.limitedQty = limitedQty;
    }

    public int getIsMS() {
        return isMS;
    }

    public void setIsMS(int isMS) {
        this.isMS = isMS;
    }

    public double getMsPrice() {
        return msPrice;
    }

    public void setMsPrice(double msPrice) {
        this.msPrice = msPrice;
    }

    public double getMsQty() {
        return msQty;
    }

    public void setMsQty(double msQty) {
        this.msQty = msQty;
    }

    public int getBrandType() {
        return brandType;
    }

    public void setBrandType(int brandType) {
        this.brandType = brandType;
    }

    public int getIsBind() {
        return isBind;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    public String getItemDetails() {
        return itemDetails;
    }

    /**
     * Replaces the JSON text without validating it.
     */
    public void setItemDetails(String itemDetails) {
        this.itemDetails = itemDetails;
    }

    /**
     * Defaults to 0, so an item counts as a bought item until setGiftFlag marks another role.
     */
    public int getGiftFlag() {
        return giftFlag;
    }

    public void setGiftFlag(int giftFlag) {
        this.giftFlag = giftFlag;
    }

    public String getGiftType() {
        return giftType;
    }

    public void setGiftType(String giftType) {
        this.giftType = giftType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public String getReachVal() {
        return reachVal;
    }

    public void setReachVal(String reachVal) {
        this.reachVal = reachVal;
    }

    public String getParentItemQty() {
        return parentItemQty;
    }

    public void setParentItemQty(String parentItemQty) {
        this.parentItemQty = parentItemQty;
    }

    public double getExchangeCount() {
        return exchangeCount;
    }

    /**
     * Accepts fractional counts, unlike Exchange.exchangCount.
     */
    public void setExchangeCount(double exchangeCount) {
        this.exchangeCount = exchangeCount;
    }

    public double getExchangePrice() {
        return exchangePrice;
    }

    public void setExchangePrice(double exchangePrice) {
        this.exchangePrice = exchangePrice;
    }

    /**
     * Returns the live list, so adding to it changes this item.
     */
    public List<Exchange> getExchangeList() {
        return exchangeList;
    }

    /**
     * Stores the given reference; passing null makes getExchangeList return null.
     */
    public void setExchangeList(List<Exchange> exchangeList) {
        this.exchangeList = exchangeList;
    }
}
