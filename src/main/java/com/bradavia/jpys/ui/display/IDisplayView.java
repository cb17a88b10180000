package com.bradavia.jpys.ui.display;

import com.bradavia.jpys.bean.Goods;

import java.util.List;

public interface IDisplayView {

    void showLoading();

    void hideLoading();

    void setGoods(List<Goods> goodses);

    void noFind();
}
