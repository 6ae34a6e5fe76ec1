/*
 * Holds one filter category for the square as a numeric type and display name.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;

/**
 * 广场筛选类别
 */
public class FilterShowType implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private String name;
}
