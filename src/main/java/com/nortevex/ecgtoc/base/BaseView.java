/*
 * Setup hooks that BaseLazyLoadFragment calls in order: initView, initEvent, then initData.
 */
package com.nortevex.ecgtoc.base;

/**
 * 基础View
 */
public interface BaseView {

    void initView();

    void initEvent();

    void initData();
}
