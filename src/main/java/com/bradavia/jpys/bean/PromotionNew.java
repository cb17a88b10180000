/*
 * Mutable, Serializable group holding all tiers of one promotion type, with a display label. The
 * setters let the code that sorts tiers by type fill both lists and the single-tier flag.
 */
package com.bradavia.jpys.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品匹配到的一种促销（按促销类型归类）
 */
public class PromotionNew implements Serializable {

    private String promotionType;
    private String promotionText;
    private boolean onlyHaveOneDetial; //是否只有一档
    private List<PromotionDetailNew> promotionDetailNews; //该促销的所有档位
    private List<PromotionDetailNew> promotionDetailNewsSingle; //展示用（每个促销单一条）

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public String getPromotionText() {
        return promotionText;
    }

    public void setPromotionText(String promotionText) {
        this.promotionText = promotionText;
    }

    public boolean isOnlyHaveOneDetial() {
        return onlyHaveOneDetial;
    }

    /**
     * Nothing here ties this flag to the list sizes; whoever fills the lists must set it, for
     * example to true when promotionDetailNews has exactly one element.
     */
    public void setOnlyHaveOneDetial(boolean onlyHaveOneDetial) {
        this.onlyHaveOneDetial = onlyHaveOneDetial;
    }

    public List<PromotionDetailNew> getPromotionDetailNews() {
        return promotionDetailNews;
    }

    /**
     * Keeps the given list reference, so this object and the caller share one list; the same holds
     * for the display list setter below.
     */
    public void setPromotionDetailNews(List<PromotionDetailNew> promotionDetailNews) {
        this.promotionDetailNews = promotionDetailNews;
    }

    public List<PromotionDetailNew> getPromotionDetailNewsSingle() {
        return promotionDetailNewsSingle;
    }

    public void setPromotionDetailNewsSingle(List<PromotionDetailNew> promotionDetailNewsSingle) {
        this.promotionDetailNewsSingle = promotionDetailNewsSingle;
    }
}
