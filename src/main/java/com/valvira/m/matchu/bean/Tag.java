/*
 * Describes a tag that can be picked, subscribed to or made non-checkable, and converts itself
 * into the SDK's TagBean. Identity rests on id alone, so hash-based collections treat two tags
 * with the same id as one even when their name or selection differ. The selected flag is a
 * separate boolean that only the three-argument constructor seeds from the int subscription
 * status.
 */
package com.valvira.m.matchu.bean;

import com.norsanor.sdk.bean.TagBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 标签, 由 greenDAO 存入表 TAG
 */
public class Tag implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String imgUrl;
    private Integer isNew;
    private String letter;
    /** 所属分类(父标签) id */
    private Integer categoryId;
    /** 最多可选数量 */
    private Integer limitNum;
    private boolean selected;
    /** 1 已关注 0 未关注 */
    private Integer subscribeStatus;
    private Integer isUncheck;

    public Tag() {
    }

    public Tag(Long id) {
        this.id = id;
    }

    /**
     * Sets the stored attributes only, leaving selected false and subscribeStatus and isUncheck
     * null.
     */
    public Tag(Long id, String name, String imgUrl, Integer isNew, String letter, Integer categoryId, Integer limitNum) {
        this.id = id;
        this.name = name;
        this.imgUrl = imgUrl;
        this.isNew = isNew;
        this.letter = letter;
        this.categoryId = categoryId;
        this.limitNum = limitNum;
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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Integer getIsNew() {
        return isNew;
    }

    public void setIsNew(Integer isNew) {
        this.isNew = isNew;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(Integer limitNum) {
        this.limitNum = limitNum;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Derives selected from the status: 0 gives false, and 1 or any other nonzero value gives
     * true. The two fields agree only here, because later setSubscribeStatus calls leave selected
     * as it was.
     */
    public Tag(Long id, String name, int subscribeStatus) {
        this.id = id;
        this.name = name;
        this.subscribeStatus = subscribeStatus;
        this.selected = subscribeStatus != 0;
    }

    public Integer getSubscribeStatus() {
        return subscribeStatus;
    }

    public void setSubscribeStatus(int subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
    }

    /**
     * A status that was never set (null) counts as not subscribed, and any nonzero value counts as
     * subscribed, not only 1.
     */
    public boolean isSubscribeSelected() {
        return subscribeStatus != null && subscribeStatus != 0;
    }

    /**
     * Null and 0 both make the tag checkable, and any other value makes it not checkable.
     */
    public boolean isCheckable() {
        return isUncheck == null || isUncheck == 0;
    }

    /**
     * Copies the fields into a new TagBean, and categoryId travels as the bean's pid. setIsNew is
     * called only when isNew is non-null, so a null isNew never reaches the bean.
     */
    public TagBean transToTagBean() {
        TagBean tagBean = new TagBean(id, name);
        tagBean.setSelected(selected);
        tagBean.setImgUrl(imgUrl);
        if (isNew != null) {
            tagBean.setIsNew(isNew);
        }
        tagBean.setLetter(letter);
        tagBean.setPid(categoryId);
        tagBean.setSubscribeStatus(subscribeStatus);
        return tagBean;
    }

    /**
     * Hands the whole list to TagBean.convertTagBeanList, and nothing in this method inspects the
     * list.
     */
    public static List<TagBean> convertList(ArrayList<Tag> tags) {
        return TagBean.convertTagBeanList(tags);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which agrees with equals, where two null ids count as equal.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Requires an exact class match, so a subclass instance never equals a Tag even when the
        // ids match.
        if (obj == null || getClass() != obj.getClass())
            return false;
        Tag other = (Tag) obj;
        return id == null ? other.id == null : id.equals(other.id);
    }
}
