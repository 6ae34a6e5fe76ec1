/*
 * Represents one conversation in the recent-chat list, identified by faceId and type, with display
 * data and the id of its last message. Once greenDAO attaches a session through __setDaoSession,
 * getMessage loads that last Message through the MessageDao on demand. It caches the result
 * against the messageId it was loaded for, and refreshMessage clears that key so the next read
 * loads again. Equality and hashing use only faceId and type, so two instances for the same peer
 * and type collapse in sets and list lookups regardless of id or unread count.
 */
package com.valvira.m.matchu.bean;

import android.text.TextUtils;

import com.valvira.m.matchu.dao.DaoSession;
import com.valvira.m.matchu.dao.MessageDao;
import com.valvira.m.matchu.dao.MessageListDao;
import com.valvira.m.matchu.util.LBSDistanceUtil;
import com.valvira.m.matchu.util.Logger;

import java.io.Serializable;

/**
 * 最近聊天列表中的一个会话, 由 greenDAO 存入表 MESSAGE_LIST (faceId 与 type 唯一), message 为最后一条消息
 */
public class MessageList implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /** 会话对象 id */
    private Long faceId;
    /** 会话类型 */
    private Integer type;
    private Integer unreadCount;
    private String nickname;
    private String nameNote;
    private String imgUrl;
    private String domain;
    /**
     * Passed unchanged to the distance formatter in getDistanceString.
     */
    private Double distance;
    /** 讨论组是否已解散 */
    private Boolean isDestroyed;
    /** 屏蔽状态 */
    private Integer shield;
    /** 最后一条消息的 id */
    private Long messageId;

    public MessageList() {
    }

    public MessageList(Long id) {
        this.id = id;
    }

    public MessageList(Long id, Long faceId, Integer type, Integer unreadCount, String nickname, String nameNote, String imgUrl, String domain, Double distance, Boolean isDestroyed, Integer shield, Long messageId) {
        this.id = id;
        this.faceId = faceId;
        this.type = type;
        this.unreadCount = unreadCount;
        this.nickname = nickname;
        this.nameNote = nameNote;
        this.imgUrl = imgUrl;
        this.domain = domain;
        this.distance = distance;
        this.isDestroyed = isDestroyed;
        this.shield = shield;
        this.messageId = messageId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFaceId() {
        return faceId;
    }

    public void setFaceId(Long faceId) {
        this.faceId = faceId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNameNote() {
        return nameNote;
    }

    public void setNameNote(String nameNote) {
        this.nameNote = nameNote;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Boolean getIsDestroyed() {
        return isDestroyed;
    }

    public void setIsDestroyed(Boolean isDestroyed) {
        this.isDestroyed = isDestroyed;
    }

    public Integer getShield() {
        return shield;
    }

    public void setShield(Integer shield) {
        this.shield = shield;
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MessageListDao myDao;

    /**
     * Cached result of getMessage; it is current only while message__resolvedKey equals messageId.
     */
    private Message message;
    /**
     * The messageId that message was loaded for; null means nothing is cached, so the next
     * getMessage call with a session loads again.
     */
    private Long message__resolvedKey;

    /**
     * Builds a key-only instance; since equals and hashCode use just faceId and type, it can serve
     * to find the matching conversation in a collection.
     */
    public MessageList(Long faceId, Integer type) {
        this.faceId = faceId;
        this.type = type;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Keeps myDao in step with the session: passing null detaches both, and getMessage then
        // returns whatever is already cached without loading.
        myDao = daoSession != null ? daoSession.getMessageListDao() : null;
    }

    /** To-one relationship, resolved on first access. */
    public Message getMessage() {
        // Reads messageId once into a local, so the load and the recorded key use the same value
        // even if setMessageId runs meanwhile.
        Long __key = this.messageId;
        // Loads only when a session is attached and the cached key is missing or differs from
        // messageId; e.g. after setMessageId(42) with a cache made for 41, the keys differ and
        // message 42 is loaded.
        if (daoSession != null && (message__resolvedKey == null || !message__resolvedKey.equals(__key))) {
            MessageDao targetDao = daoSession.getMessageDao();
            // A null messageId caches null without querying; the query itself runs outside the
            // lock.
            Message messageNew = __key == null ? null : targetDao.load(__key);
            // Writes the message and its key together under the same monitor refreshMessage uses,
            // so a reset cannot fall between the two writes.
            synchronized (this) {
                message = messageNew;
                message__resolvedKey = __key;
            }
        }
        return message;
    }

    /**
     * 重置最后一条消息, 下次 getMessage 时按 messageId 重新读取
     */
    public synchronized void refreshMessage() {
        // Clearing only the key is enough: the old message stays until the next getMessage with a
        // session replaces it.
        message__resolvedKey = null;
    }

    public String getDistanceString() {
        // Starts empty so a formatter exception yields an empty string; the exception is logged as
        // a warning instead of reaching the caller.
        String distanceText = "";
        try {
            distanceText = LBSDistanceUtil.distanceFormat(distance);
        } catch (Exception e) {
            Logger.rLog().w(e);
        }
        return distanceText;
    }

    public String getFinalName() {
        // The remark name wins when non-empty; a null or empty nameNote falls back to nickname,
        // which may itself be null.
        return TextUtils.isEmpty(nameNote) ? nickname : nameNote;
    }

    /**
     * 同一会话对象(faceId 与 type 相同)即相等
     */
    @Override
    public int hashCode() {
        // Combines the two keys with the usual 31 multiplier, nulls counting as 0; e.g. faceId 7
        // and type 2 give 31 * 7 + 2 = 219.
        int result = faceId == null ? 0 : faceId.hashCode();
        return 31 * result + (type == null ? 0 : type.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Requires the exact class, so a subclass instance never equals a MessageList.
        if (obj == null || getClass() != obj.getClass())
            return false;
        MessageList other = (MessageList) obj;
        // Null-safe on both keys: two instances with null faceId and the same type are equal.
        return (faceId == null ? other.faceId == null : faceId.equals(other.faceId))
                && (type == null ? other.type == null : type.equals(other.type));
    }
}
