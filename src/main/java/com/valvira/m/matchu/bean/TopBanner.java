/*
 * Describes a home-page top banner and turns it into the activity object and publishing mode used
 * when a show is posted from it. Both methods branch on activityType 4, so they must change
 * together or the mode and the object type will disagree.
 */
package com.valvira.m.matchu.bean;

import com.norsanor.business.show.activity.PublishShowMainActivity;

import java.io.Serializable;

/**
 * 首页顶部的活动横幅
 */
public class TopBanner implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 活动 id */
    private Long id;
    /** 1 社区活动, 4 闪玩 */
    private int activityType;
    private String title;
    private String imgUrl;

    public Long getId() {
        return id;
    }

    public int getActivityType() {
        return activityType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * 用该活动发秀时的模式
     */
    public int getShareShowMode() {
        // Type 4 picks the micro-picture mode, while 1 and every other value fall through to the
        // action-picture mode.
        return activityType == 4 ? PublishShowMainActivity.PUBLISH_SHOW_INIT_MICRO_PICTURE
                : PublishShowMainActivity.PUBLISH_SHOW_INIT_ACTION_PICTURE;
    }

    /**
     * 转为发秀所带的活动
     */
    public Serializable transform() {
        if (activityType == 4) {
            MicroAction microAction = new MicroAction();
            microAction.setId(id);
            microAction.setTitle(title);
            microAction.setImgUrl(imgUrl);
            return microAction;
        }
        // Any type other than 4 becomes an Action, and the banner image is stored as its cover
        // instead of its image.
        Action action = new Action();
        action.setId(id);
        action.setTitle(title);
        action.setCoverUrl(imgUrl);
        return action;
    }
}
