/*
 * Describes one region at any level, with its name, index letter, parent, phone prefix and
 * selection state for picker lists. Equality and hash depend only on locationId, so two objects
 * for the same region match in collections whatever their selection or counts. The copy
 * constructor clones every field, so a picker can hold a separate object whose selection changes
 * without touching the source.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;

/**
 * 地区(国家,省,市,区)
 */
public class Location implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Sole basis of equals and hashCode; don't change it while the object sits in a HashSet or as
     * a HashMap key, or it can no longer be found.
     */
    private int locationId;
    private String name;
    /** 首字母 */
    private String letter;
    /** 级别: 1 国家, 2 省, 3 市 */
    private int level;
    /** 以 $ 分隔的上级路径 */
    private String trees;
    private int fatherId;
    private String fatherName;
    /** 手机号国家前缀 */
    private int phone;
    /** 下级地区数 */
    private int count;
    /** 已选的下级地区数 */
    private int childSelectNum;
    private boolean selected;
    /** 是否为下级列表中代表本地区的一项 */
    private boolean isInChild;

    public Location() {
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTrees() {
        return trees;
    }

    public void setTrees(String trees) {
        this.trees = trees;
    }

    public int getFatherId() {
        return fatherId;
    }

    public void setFatherId(int fatherId) {
        this.fatherId = fatherId;
    }

    public String getFatherName() {
        return fatherName;
    }

    public int getPhone() {
        return phone;
    }

    public void setPhone(int phone) {
        this.phone = phone;
    }

    public int getCount() {
        return count;
    }

    public int getChildSelectNum() {
        return childSelectNum;
    }

    public void setChildSelectNum(int childSelectNum) {
        this.childSelectNum = childSelectNum;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Location(int locationId, String name) {
        this.locationId = locationId;
        this.name = name;
    }

    public Location(Location location) {
        // Copies field by field; a new field must be added here too, or copies silently drop it. A
        // null argument throws NullPointerException.
        this.locationId = location.locationId;
        this.name = location.name;
        this.letter = location.letter;
        this.level = location.level;
        this.trees = location.trees;
        this.fatherId = location.fatherId;
        this.fatherName = location.fatherName;
        this.phone = location.phone;
        this.count = location.count;
        this.childSelectNum = location.childSelectNum;
        this.selected = location.selected;
        this.isInChild = location.isInChild;
    }

    public boolean isInChild() {
        return isInChild;
    }

    public void setIsInChild(boolean isInChild) {
        this.isInChild = isInChild;
    }

    @Override
    public int hashCode() {
        // Uses the id itself as the hash, so equal ids always give equal hashes, as equals
        // requires.
        return locationId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Comparing classes means a Location and a District or CityMapping with the same id are
        // never equal, while two objects of the same subclass can be.
        if (obj == null || getClass() != obj.getClass())
            return false;
        // Name, level and selection are ignored, so a selected and an unselected copy of one
        // region are equal.
        return locationId == ((Location) obj).locationId;
    }
}
