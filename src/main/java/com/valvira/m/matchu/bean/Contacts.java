/*
 * Holds one address-book contact and, once the contact has joined, the matching user. The
 * constructors set every stored column but not user, which has only a getter here, so user stays
 * null for objects built through them.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;

/**
 * 通讯录联系人, 由 greenDAO 存入表 CONTACTS
 */
public class Contacts implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /** 通讯录中的名字 */
    private String name;
    private String phone;
    /** 首字母 */
    private String letter;
    /** 已加入的用户 id, 0 为未加入 */
    private long userId;
    /** 与该用户的关系 */
    private Integer relation;
    /** 已加入的用户 */
    private People user;

    public Contacts() {
    }

    public Contacts(Long id) {
        this.id = id;
    }

    /**
     * Same order as the fields; userId is a primitive long, so a null Long passed for it throws at
     * unboxing before the constructor runs.
     */
    public Contacts(Long id, String name, String phone, String letter, long userId, Integer relation) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.letter = letter;
        this.userId = userId;
        this.relation = relation;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    /**
     * Returns 0 rather than null for a contact who has not joined, so test against 0.
     */
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Integer getRelation() {
        return relation;
    }

    public void setRelation(Integer relation) {
        this.relation = relation;
    }

    public People getUser() {
        return user;
    }

}
