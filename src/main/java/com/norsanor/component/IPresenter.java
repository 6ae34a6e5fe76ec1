/*
 * The three setup steps that BasePresenter.init calls in declared order.
 */
package com.norsanor.component;

public interface IPresenter {
    void initView();
    void onListener();
    void initLayout();
}
