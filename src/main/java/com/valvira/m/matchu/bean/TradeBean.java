/*
 * Read-only industry entry holding an int id and a display name, with no setters in this class.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;

/**
 * 行业
 */
public class TradeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
