/*
 * Tag record read from JSON through Gson, with the "id" and "name" keys mapped onto tagId and
 * tagName. It is also Serializable, so it can be passed around whole. Identity rests only on
 * tagId: equals and hashCode ignore every other field, so sets and maps treat two beans with the
 * same id as one tag. transToTagBean and the static list helpers turn beans into Tag objects. Each
 * list helper returns a new, possibly empty, list and never returns null.
 */
package com.norsanor.sdk.bean;

import com.valvira.m.matchu.bean.Tag;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TagBean implements Serializable {

    @SerializedName("id")
    private Long tagId;
    @SerializedName("name")
    private String tagName;
    private String imgUrl;
    private String imgActive;
    private Integer scope;
    private Integer pid;
    private String letter;

    private Integer isNew;
    private boolean selected;
    private Integer subscribeStatus;// 1 已关注 0未关注


    public TagBean() {
    }

    public TagBean(Long tagId) {
        this.tagId = tagId;
    }

    public TagBean(Long tagId, String tagName) {
        this.tagId = tagId;
        this.tagName = tagName;
    }

    public TagBean(Long tagId, String tagName, String imgUrl, Integer scope, Integer pid, String letter) {
        this.tagId = tagId;
        this.tagName = tagName;
        this.imgUrl = imgUrl;
        this.scope = scope;
        this.pid = pid;
        this.letter = letter;
    }

    /**
     * selected is derived from the flag: any nonzero value, such as 1, gives true, and 0 gives
     * false. The raw value is also stored as subscribeStatus.
     */
    public TagBean(Long tagId, String tagName, int isSubscribe) {
        this.tagId = tagId;
        this.tagName = tagName;
        this.subscribeStatus = isSubscribe;
        if (isSubscribe != 0) {
            this.selected = true;
        } else {
            this.selected = false;
        }
    }

    public Integer getIsNew() {
        return isNew;
    }

    /**
     * The primitive argument is boxed, so this setter can never store null. A bean built without
     * it still returns null from getIsNew.
     */
    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public Long getTagId() {
        // A missing id is reported as 0, so callers can't tell an absent id from a real id of 0.
        // The field itself stays null.
        return tagId == null ? 0 : tagId;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public Integer getScope() {
        return scope;
    }

    public void setScope(Integer scope) {
        this.scope = scope;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer p) {
        this.pid = p;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Integer getSubscribeStatus() {
        return subscribeStatus;
    }

    public void setSubscribeStatus(Integer subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
    }

    public boolean isSubscribeSelected() {
        // null and 0 both count as not subscribed. Any other value, such as 1, counts as
        // subscribed.
        return (subscribeStatus == null ? false : subscribeStatus == 0 ? false : true);
    }

    @Deprecated
    private Integer isUncheck;

    public Integer getIsUncheck() {
        return isUncheck;
    }

    public void setIsUncheck(Integer isUncheck) {
        this.isUncheck = isUncheck;
    }

    public boolean isCheckable() {
        // The inverse rule to isSubscribeSelected: null or 0 means checkable, and any other value,
        // such as 1, means not checkable.
        return isUncheck == null ? true : isUncheck == 0 ? true : false;
    }

    @Override
    public String toString() {
        return "Tag [tagId=" + tagId + ", tagName=" + tagName + ", imgUrl=" + imgUrl + ", scope=" + scope + ", pid="
                + pid + ", isNew=" + ", letter=" + letter + "," + "isNew=" + isNew + ","
                + ", selected=" + selected + "]";
    }

    @Override
    public int hashCode() {
        // Only tagId feeds the hash, which keeps it consistent with equals. A null id hashes to
        // 31, and an id of 5 hashes to 31 + Long.hashCode(5) = 36.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((tagId == null) ? 0 : tagId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so a subclass instance never equals a plain TagBean even
        // when the ids match.
        if (getClass() != obj.getClass())
            return false;
        TagBean other = (TagBean) obj;
        // Two beans with null ids are equal. Name, selection and the other fields never affect the
        // result.
        if (tagId == null) {
            if (other.tagId != null)
                return false;
        } else if (!tagId.equals(other.tagId))
            return false;
        return true;
    }


    /**
     * null and empty input both give a new empty list. Otherwise each bean goes through
     * transToTagBean, in order.
     */
    public static List<Tag> convertTagList(List<TagBean> tags){
        List<Tag> result = new ArrayList<Tag>();
        if (tags == null || tags.isEmpty()) {
            return result;
        }
        for (TagBean tag : tags) {
            result.add(tag.transToTagBean());
        }
        return result;
    }

    public static List<TagBean> convertTagBeanList(List<Tag> tags) {
        List<TagBean> result = new ArrayList<TagBean>();
        if (tags == null || tags.isEmpty()) {
            return result;
        }
        // Each Tag converts itself through its own transToTagBean, and the results are collected
        // in input order.
        for (Tag tag : tags) {
            result.add(tag.transToTagBean());
        }
        return result;
    }

    public static List<Tag> reconvertTagBeanList(List<TagBean> tags) {
        List<Tag> result = new ArrayList<Tag>();
        if (tags == null || tags.isEmpty()) {
            return result;
        }
        for (TagBean tag : tags) {
            result.add(tag.transToTagBean());
        }
        return result;
    }


    /**
     * Copies the raw tagId, not getTagId, so a null id stays null on the Tag. pid becomes the
     * category id. scope, imgActive, subscribeStatus and isUncheck are not carried over.
     */
    public Tag transToTagBean(){
        Tag tag = new Tag();
        tag.setId(tagId);
        tag.setName(tagName);
        tag.setSelected(isSelected());
        tag.setImgUrl(imgUrl);
        tag.setIsNew(isNew);
        tag.setLetter(letter);
        tag.setCategoryId(pid);
        return tag;
    }

    public String getImgActive() {
        return imgActive;
    }

    public void setImgActive(String imgActive) {
        this.imgActive = imgActive;
    }

}
