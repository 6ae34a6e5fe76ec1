/*
 * Event object passed to subscribers such as ShowHomePageListFragment.onEventMainThread to report
 * an operation on a show or its comments. The int field type holds one of the ShowOperateType
 * codes, and the other fields carry whatever data that operation needs. Most setters for the
 * optional fields return this, so a sender can build the event in one chained expression. The
 * fields successed and pageType start at non-zero defaults, so senders that skip them still post
 * meaningful values.
 */
package com.norsanor.business.show.event;

import com.valvira.m.matchu.bean.Comment;
import com.valvira.m.matchu.bean.People;
import com.norsanor.business.show.bean.Show;

import java.util.List;

public class ShowOperateEvent {

    /**
     * Plain int codes stored in type. The values have gaps and are not in operation order, so
     * receivers compare with == against these constants, never by range.
     */
    public static final class ShowOperateType {

        public static final int PRAISE = 1;
        public static final int UNPRAISE = 2;
        public static final int ADD = 3;
        public static final int EDIT = 4;
        public static final int SHARE = 5;
        public static final int COLLECT = 6;
        public static final int RELAY = 7;

        public static final int ADDCOMMENT = 30;
        public static final int DELCOMMENT = 31;
        public static final int REFRESH = 32;

        public static final int COMMENTPLAYING = 55;
        public static final int DISCOLLECT = 56;

        public static final int OPEN_SHOW_COMMENT = 66;
        public static final int CLOSE_SHOW_COMMENT = 77;

        public static final int DELETE = 44;
    }

    /**
     * Tells receivers whether the event concerns a draft list or the main list; set only through
     * the constructors.
     */
    public enum ShowForType {
        FOR_DRAFT, FOR_MAIN
    }

    private Long showId;
    private Show show;
    private Comment comment;
    private int position;
    /**
     * Holds a ShowOperateType code; stays 0, which matches no constant, when the no-argument or
     * ShowForType constructor is used.
     */
    private int type;
    private int praiseType;
    // 点赞-数量
    private int praiseNum;

    private Long commentId;

    /**
     * Starts true, so every event reports success unless the four-argument constructor passes
     * false.
     */
    private boolean successed = true;
    private ShowForType forType;

    //默认-1
    private int pageType = -1;

    private List<People>peopleList;

    /**
     * Leaves type at 0 and every reference field null; the caller fills in the fields with
     * setters.
     */
    public ShowOperateEvent() {}

    public ShowOperateEvent(Show show, int type) {
        this.show = show;
        this.type = type;
    }

    public ShowOperateEvent(ShowForType forType) {
        this.forType = forType;
    }

    /**
     * Delegates to the two-argument constructor for show and type, then sets the success flag and
     * list kind.
     */
    public ShowOperateEvent(Show show, int type, boolean isSuccessed, ShowForType forType) {
        this(show, type);
        this.successed = isSuccessed;
        this.forType = forType;
    }

    public Show getShow() {
        return show;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns this so that calls such as setShow(s).setPosition(p) can be chained; setType,
     * setPraiseType, setPeopleList and setPraiseNum return void and cannot be chained.
     */
    public ShowOperateEvent setShow(Show show) {
        this.show = show;
        return this;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPraiseType() {
        return praiseType;
    }

    public void setPraiseType(int praiseType) {
        this.praiseType = praiseType;
    }

    public boolean isSuccessed() {
        return this.successed;
    }

    public ShowForType getForType() {
        return forType;
    }

    public Comment getComment() {
        return comment;
    }

    public ShowOperateEvent setComment(Comment comment) {
        this.comment = comment;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public ShowOperateEvent setPosition(int position) {
        this.position = position;
        return this;
    }

    public Long getShowId() {
        return showId;
    }

    public ShowOperateEvent setShowId(Long showId) {
        this.showId = showId;
        return this;
    }

    public int getPageType() {
        return pageType;
    }

    public ShowOperateEvent setPageType(int pageType) {
        this.pageType = pageType;
        return this;
    }

    public Long getCommentId() {
        return commentId;
    }

    public ShowOperateEvent setCommentId(Long commentId) {
        this.commentId = commentId;
        return this;
    }

    public List<People> getPeopleList() {
        return peopleList;
    }

    public void setPeopleList(List<People> peopleList) {
        this.peopleList = peopleList;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }
}
