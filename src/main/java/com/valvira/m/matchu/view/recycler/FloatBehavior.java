package com.valvira.m.matchu.view.recycler;

/**
 * 用于实现悬浮的条
 */
public interface FloatBehavior {

    /*获取条顶部到屏幕顶部的距离*/
    int getTopSpace();

    /*获取条底部到屏幕顶部的距离*/
    int getBottomSpace();

    /*隐藏*/
    void hideBar();

    /*显示条*/
    void showBar();

}
