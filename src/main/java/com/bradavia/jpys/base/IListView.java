/*
 * Callbacks a list presenter uses to show or hide loading and to report an empty result.
 */
package com.bradavia.jpys.base;

/**
 * 列表页：加载框和无数据的提示
 */
public interface IListView {

    void showLoading();

    void hideLoading();

    void noFind();
}
