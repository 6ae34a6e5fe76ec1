/*
 * Read-only hobby entry that pairs a category id with a name, with no setter for either field.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;

/**
 * 兴趣爱好
 */
public class UserHobby implements Serializable {
    private static final long serialVersionUID = 1L;

    private int categoryId;
    private String hobbyName;

    public int getCategoryId() {
        return categoryId;
    }

    public String getHobbyName() {
        return hobbyName;
    }

}
