/*
 * Special-price list: reuses the seckill screen but builds PromotionGoodsPresenter with seckill
 * set to false, so it lists goods with any promotionType instead of isMS goods, and it retitles
 * itself after the parent's init.
 */
package com.bradavia.jpys.ui.special;

import android.os.Bundle;

import com.bradavia.jpys.ui.page.Act_Seckill;
import com.bradavia.jpys.ui.page.PromotionGoodsPresenter;

/**
 * 特价专区：有特价（折扣、限购特价、首单特价）的商品，可加入购物车；与每日秒杀同一列表，只是商品不同。
 */
public class Act_Special extends Act_Seckill {

    @Override
    public PromotionGoodsPresenter initPresenter() {
        return new PromotionGoodsPresenter(this, false);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("特价专区");
    }
}
