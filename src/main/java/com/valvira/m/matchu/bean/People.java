/*
 * Holds one user's profile as a greenDAO entity that can be serialized and also answers the
 * ImEntity calls made by chat code. The long constructor fills the persisted columns. The tag,
 * school, company and photo lists load lazily through the DaoSession handed in by __setDaoSession,
 * and delete, update and refresh need that session too. Identity rests on id alone, so equals and
 * hashCode ignore every other field. Display helpers turn raw fields into text: a name that
 * prefers the note, a tag summary, distance, a pronoun, and "same" labels decoded from
 * comma-separated codes.
 */
package com.valvira.m.matchu.bean;

import android.text.TextUtils;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.dao.CompanyDao;
import com.valvira.m.matchu.dao.DaoSession;
import com.valvira.m.matchu.dao.PeopleDao;
import com.valvira.m.matchu.dao.PhotoDao;
import com.valvira.m.matchu.dao.SchoolDao;
import com.valvira.m.matchu.dao.TagDao;
import com.valvira.m.matchu.util.LBSDistanceUtil;
import com.valvira.m.matchu.util.Logger;
import com.norsanor.business.im.model.ImEntity;
import com.norsanor.business.userinfo.bean.UserAttri;
import com.norsanor.sdk.utils.StringUtils;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The counts, contact fields, view flags and related lists declared here are not parameters of the
 * long constructor, so they keep their defaults until a setter or lazy getter fills them.
 */
@SuppressWarnings("serial")
public class People implements Serializable, ImEntity {
    /** 未操作状态 */
    public static final int NORMAL = 0;
    /** 黑名单状态 */
    public static final int BLACK = 1;
    /** 关注状态 */
    public static final int FOCUS = 2;
    /** 好友状态 */
    public static final int FRIENDS = 3;

    /**
     * A second relation scale runs from 0 to 2 and has no blacklist value, unlike the 0 to 3 scale
     * above; the two share numbers, so a value must be read against the right scale.
     */
    public static final int NEW_NORMAL = 0;
    public static final int NEW_FOCUS = 1;
    public static final int NEW_FRIENDS = 2;

    /**
     * getSames looks labels up here with 1-based codes: code 1 reads index 0 and code 11 reads
     * index 10, the last of the eleven entries.
     */
    private static final String[] SAME_STRINGS = { "同生日", "同行业", "同个性", "同城市",
            "同星座", "同好友", "同兴趣", "同姓名", "同学校", "同单身", "同故乡" };

    /**
     * These three are read from the app's string resources once, when the class loads, so
     * IApplication.getInstance() must already work before People is first touched; getPersonBySex
     * returns one of them.
     */
    public static final String ME = IApplication.getInstance().getResources().getString(R.string.default_me);
    public static final String HE = IApplication.getInstance().getResources().getString(R.string.default_he);
    public static final String SHE = IApplication.getInstance().getResources().getString(R.string.default_she);
    /**
     * The default 0 makes isOnline report offline. Only a negative value counts as online, and the
     * long constructor may still overwrite this with null.
     */
    private Long offlineTime = 0l;

    /**
     * Meant to hold one of the relation constants above; it is plain view state and is not in the
     * constructor.
     */
    private int relationState;
    private boolean isSelected;
    private boolean isFullPhotos;
    /**
     * get_loginName falls back to uid when _loginName is empty.
     */
    private long _loginTime;
    private String _loginName;
    private ArrayList<UserAttri> attrs;
    /** 标签 */
    private List<Tag> tags;
    /** 学校 */
    private List<School> schools;
    /** 公司 */
    private List<Company> companys;
    /** 背景图相册 */
    private List<Photo> photos;

    /** 活动数量 */
    private String activityNum;
    /** 话题数量 */
    private String topicNum;
    /** 微趣数量 */
    private String microNum;
    /** 有关照片的数量 */
    private String photoNum;
    /** 公会数量 */
    private String circleNum;
    /** 相同 */
    private String same;
    /** 座机联系方式 */
    private String contactPhone;
    /** 邮箱联系方式 */
    private String contactMail;
    /** 普遍地域 */
    private String areaUsual;
    private String qq;
    private String nameNote;
    private int canChat;
    private String schoolName;
    private String job;
    private String company;
    /**
     * getImgUrlBig prefers this and otherwise derives a URL from imgUrl.
     */
    private String imgUrlBig;
    /**
     * 不能被选取
     */
    private boolean canNotSelected;

    /**
     * The primary key. equals, hashCode, the lazy list queries and getIdWithDomain all read it.
     */
    private Long id;
    private Long uid;
    private String nickname;
    private String realname;
    /**
     * getPersonBySex treats 0 and 1 specially and unboxes this value, so it must be non-null
     * there.
     */
    private Integer sex;
    private Integer age;
    private Integer hotCount;
    private String imgUrl;
    private String ownness;
    private String ownnessCreateTime;
    /**
     * getDistanceString formats this value for display.
     */
    private Double distance;
    private String note;
    private Boolean isLoginUser;
    private Integer star;
    private Integer rank;
    private Long circleId;
    private Integer identityType;
    private String backgroundImgUrl;
    private String password;
    private String birthday;
    private Long areaId;
    private String areaName;
    private String constellation;
    private Long hometownId;
    private String hometown;
    private Integer bloodType;
    private Integer type;
    private Integer grade;
    private Double integral;
    private String phone;
    private String mail;
    private String regTime;
    private String lastLoginTime;
    private Integer step;
    private Integer friendsAcount;
    private Integer fansAcount;
    private Integer starsAcount;
    private Integer completeness;
    private String createTime;
    private String updateTime;
    private Integer isLimited;
    private Integer maritalStatus;
    /**
     * getIdWithDomain joins this after the id and an "@".
     */
    private String domain;
    /** 字段是否需要更新信息 */
    private Boolean needRefresh;
    /**
	 * 上次获取信息的时间
	 */
    private Long lastRefreshTimestamp;
    /** 购买情况状态 */
    private Integer orderStatus;
    // 是否申请开通微社群
    private Integer microMemberApply;

    public People() {
    }

    /**
     * Sets only the key. That is enough for equals, hashCode and, once a session is attached, the
     * lazy list queries; every other field stays null.
     */
    public People(Long id) {
    	this.id = id;
    }

    /**
     * Copies each persisted column in parameter order. The lists, the counts, the view flags and
     * the session fields are left at their defaults, so a row built here has no session until
     * __setDaoSession runs.
     */
    public People(Long id, Long uid, String nickname, String nameNote, String realname, Integer sex, Integer age, Integer hotCount,
            String imgUrl, String ownness, String ownnessCreateTime, Double distance, String note, Boolean isLoginUser,
            Integer star, Integer rank, Long circleId, Integer identityType, String backgroundImgUrl, String password, String birthday,
            Long areaId, String areaName, String constellation, Long hometownId, String hometown, Integer bloodType, Integer type,
            Integer grade, Double integral, String phone, String mail, String regTime, String lastLoginTime, Integer step,
            Integer friendsAcount, Integer fansAcount, Integer starsAcount, Integer completeness, String createTime, String updateTime,
            Integer isLimited, Integer maritalStatus, String domain, Long offlineTime, Boolean needRefresh, Long lastRefreshTimestamp,
            Integer orderStatus, Integer microMemberApply) {
        this.id = id;
        this.uid = uid;
        this.nickname = nickname;
        this.nameNote = nameNote;
        this.realname = realname;
        this.sex = sex;
        this.age = age;
        this.hotCount = hotCount;
        this.imgUrl = imgUrl;
        this.ownness = ownness;
        this.ownnessCreateTime = ownnessCreateTime;
        this.distance = distance;
        this.note = note;
        this.isLoginUser = isLoginUser;
        this.star = star;
        this.rank = rank;
        this.circleId = circleId;
        this.identityType = identityType;
        this.backgroundImgUrl = backgroundImgUrl;
        this.password = password;
        this.birthday = birthday;
        this.areaId = areaId;
        this.areaName = areaName;
        this.constellation = constellation;
        this.hometownId = hometownId;
        this.hometown = hometown;
        this.bloodType = bloodType;
        this.type = type;
        this.grade = grade;
        this.integral = integral;
        this.phone = phone;
        this.mail = mail;
        this.regTime = regTime;
        this.lastLoginTime = lastLoginTime;
        this.step = step;
        this.friendsAcount = friendsAcount;
        this.fansAcount = fansAcount;
        this.starsAcount = starsAcount;
        this.completeness = completeness;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.isLimited = isLimited;
        this.maritalStatus = maritalStatus;
        this.domain = domain;
        this.offlineTime = offlineTime;
        this.needRefresh = needRefresh;
        this.lastRefreshTimestamp = lastRefreshTimestamp;
        this.orderStatus = orderStatus;
        this.microMemberApply = microMemberApply;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Keeps the session for the lazy getters and caches its PeopleDao for delete, update and
        // refresh. Passing null clears both, after which those three throw DaoException.
        this.daoSession = daoSession;
        // myDao is derived from the session, so the two stay in step: both set or both null.
        myDao = daoSession != null ? daoSession.getPeopleDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    /**
     * hashCode depends on id, so changing it while the object sits in a HashSet or a map key loses
     * the entry there.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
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

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getHotCount() {
        return hotCount;
    }

    public void setHotCount(Integer hotCount) {
        this.hotCount = hotCount;
    }

    @Override
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getOwnness() {
        return ownness;
    }

    public void setOwnness(String ownness) {
        this.ownness = ownness;
    }

    public String getOwnnessCreateTime() {
        return ownnessCreateTime;
    }

    public void setOwnnessCreateTime(String ownnessCreateTime) {
        this.ownnessCreateTime = ownnessCreateTime;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Boolean getIsLoginUser() {
        return isLoginUser;
    }

    public void setIsLoginUser(Boolean isLoginUser) {
        this.isLoginUser = isLoginUser;
    }

    public Integer getStar() {
        return star;
    }

    public void setStar(Integer star) {
        this.star = star;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Long getCircleId() {
        return circleId;
    }

    public void setCircleId(Long circleId) {
        this.circleId = circleId;
    }

    public Integer getIdentityType() {
        return identityType;
    }

    public void setIdentityType(Integer identityType) {
        this.identityType = identityType;
    }

    public String getBackgroundImgUrl() {
        return backgroundImgUrl;
    }

    public void setBackgroundImgUrl(String backgroundImgUrl) {
        this.backgroundImgUrl = backgroundImgUrl;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public Long getHometownId() {
        return hometownId;
    }

    public void setHometownId(Long hometownId) {
        this.hometownId = hometownId;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public Integer getBloodType() {
        return bloodType;
    }

    public void setBloodType(Integer bloodType) {
        this.bloodType = bloodType;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getGrade() {
        return grade;
    }

    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    public Double getIntegral() {
        return integral;
    }

    public void setIntegral(Double integral) {
        this.integral = integral;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public Integer getStep() {
        return step;
    }

    public void setStep(Integer step) {
        this.step = step;
    }

    public Integer getFriendsAcount() {
        return friendsAcount;
    }

    public void setFriendsAcount(Integer friendsAcount) {
        this.friendsAcount = friendsAcount;
    }

    public Integer getFansAcount() {
        return fansAcount;
    }

    public void setFansAcount(Integer fansAcount) {
        this.fansAcount = fansAcount;
    }

    public Integer getStarsAcount() {
        return starsAcount;
    }

    public void setStarsAcount(Integer starsAcount) {
        this.starsAcount = starsAcount;
    }

    public Integer getCompleteness() {
        return completeness;
    }

    public void setCompleteness(Integer completeness) {
        this.completeness = completeness;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getIsLimited() {
        return isLimited;
    }

    public void setIsLimited(Integer isLimited) {
        this.isLimited = isLimited;
    }

    public Integer getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(Integer maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public Long getOfflineTime() {
        return offlineTime;
    }

    public void setOfflineTime(Long offlineTime) {
        this.offlineTime = offlineTime;
    }

    @Override
    public Boolean getNeedRefresh() {
        // Part of the ImEntity contract; the value is stored and returned as given, and null stays
        // null.
        return needRefresh;
    }

    @Override
    public void setNeedRefresh(Boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    @Override
    public Long getLastRefreshTimestamp() {
        // Also part of ImEntity; it is a boxed value with no default, so it is null until set.
        return lastRefreshTimestamp;
    }

    @Override
    public void setLastRefreshTimestamp(Long lastRefreshTimestamp) {
        this.lastRefreshTimestamp = lastRefreshTimestamp;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Integer getMicroMemberApply() {
        return microMemberApply;
    }

    public void setMicroMemberApply(Integer microMemberApply) {
        this.microMemberApply = microMemberApply;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Tag> getTags() {
        // The query runs outside the lock, so two racing threads may both query. The synchronized
        // re-check stores only the first result and drops the other, and every caller then gets
        // the same list. With no session and nothing set, this returns null.
        if (tags == null && daoSession != null) {
            TagDao targetDao = daoSession.getTagDao();
            List<Tag> tagsNew = targetDao._queryPeople_Tags(id);
            synchronized (this) {
                if (tags == null) {
                    // Once stored, the list is reused until resetTags clears it; edits to it are
                    // never written back.
                    tags = tagsNew;
                }
            }
        }
        return tags;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetTags() {
        // Locks the same monitor as the store in getTags, so a reset cannot land between that
        // method's re-check and its assignment.
        tags = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<School> getSchools() {
        // Same lazy, race-tolerant load as getTags, through SchoolDao and keyed on id.
        if (schools == null && daoSession != null) {
            SchoolDao targetDao = daoSession.getSchoolDao();
            List<School> schoolsNew = targetDao._queryPeople_Schools(id);
            synchronized (this) {
                if (schools == null) {
                    schools = schoolsNew;
                }
            }
        }
        return schools;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetSchools() {
        // The next getSchools call queries again, if a session is attached.
        schools = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Company> getCompanys() {
        // Same lazy load as getTags, through CompanyDao and keyed on id.
        if (companys == null && daoSession != null) {
            CompanyDao targetDao = daoSession.getCompanyDao();
            List<Company> companysNew = targetDao._queryPeople_Companys(id);
            synchronized (this) {
                if (companys == null) {
                    companys = companysNew;
                }
            }
        }
        return companys;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetCompanys() {
        companys = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Photo> getPhotos() {
        // Same lazy load as getTags, through PhotoDao and keyed on id.
        if (photos == null && daoSession != null) {
            PhotoDao targetDao = daoSession.getPhotoDao();
            List<Photo> photosNew = targetDao._queryPeople_Photos(id);
            synchronized (this) {
                if (photos == null) {
                    photos = photosNew;
                }
            }
        }
        return photos;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetPhotos() {
        photos = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Fails at once when no session is attached, rather than passing the call to a missing
        // DAO.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        // update and refresh keep the same attached-session precondition as delete.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setTags(List<Tag> tags) {
        // Replaces the cached list outright. A non-null value stops getTags from querying until
        // resetTags is called.
        this.tags = tags;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setPhotos(List<Photo> photos) {
        // Replaces the cached photo list, which then shadows the lazy query the same way.
        this.photos = photos;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode() */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only id feeds the hash. A null id gives 31 * 1 + 0 = 31, and id 5 gives 31 + 5 = 36,
        // matching equals, which also compares only id.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object) */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes means an instance of a subclass never equals a People with the
        // same id.
        if (getClass() != obj.getClass())
            return false;
        People other = (People) obj;
        // Two objects with null ids count as equal here, so unsaved instances all match each
        // other.
        if (id == null) {
            if (other.id != null)
                return false;
        } else {
            if (!id.equals(other.id))
                return false;
        }
        return true;
    }

    // //////////////////////////////////////////////////////////////

    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PeopleDao myDao;

    // KEEP METHODS - put your custom methods here

    /**
     * 返回某人的标签,默认3个,以" | "做分割
     *
     * @return
     */
    public String getTagsString() {
        // Reads the tags field directly, not getTags, so it shows only a list already loaded or
        // set; a null or empty list gives "".
        StringBuilder sb = new StringBuilder();
        String tagsString = "";
        if (null != tags) {
            // Caps the count at three: tags A, B, C, D give len 3 and the text "A | B | C".
            int len = tags.size() <= 3 ? tags.size() : 3;
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    Tag tag = tags.get(i);
                    sb.append(tag.getName()).append(" | ");
                }
                // Cuts the trailing " | ", exactly three characters, left by the last append; the
                // len > 0 check keeps this from running on an empty builder.
                tagsString = sb.substring(0, sb.length() - 3);
            }
        }
        return tagsString;
    }

    @Override
    public String getDistanceString() {
        String distanceText = "";
        try {
            // Any exception from the formatter is logged as a warning and the empty string is
            // returned in its place, so callers always get a non-null string.
            distanceText = LBSDistanceUtil.distanceFormat(distance);
        } catch (Exception e) {
            Logger.rLog().w(e);
        }
        return distanceText;
    }

    @Override
    public String getFinalName() {
        // A note that is null or empty falls back to the nickname. If both are unset, the result
        // is the nickname's null.
        return TextUtils.isEmpty(nameNote) ? nickname : nameNote;
    }

    @Override
    public int getEntityType() {
        // A fixed code, the same for every People; callers of ImEntity use it to tell entity kinds
        // apart.
        return 3;
    }

    @Override
    public String getIdWithDomain() {
        // Builds "id@domain": id 42 with domain "chat" gives "42@chat". A null id or domain is
        // appended as the text "null".
        return new StringBuffer().append(id).append("@").append(domain).toString();
    }

    public String getActivityNum() {
        return activityNum;
    }

    public void setActivityNum(String activityNum) {
        this.activityNum = activityNum;
    }

    public String getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(String topicNum) {
        this.topicNum = topicNum;
    }

    public String getMicroNum() {
        return microNum;
    }

    public void setMicroNum(String microNum) {
        this.microNum = microNum;
    }

    public String getPhotoNum() {
        return photoNum;
    }

    public void setPhotoNum(String photoNum) {
        this.photoNum = photoNum;
    }

    public String getCircleNum() {
        return circleNum;
    }

    public void setCircleNum(String circleNum) {
        this.circleNum = circleNum;
    }

    public String getSame() {
        return same;
    }

    /**
     * Decodes the comma-separated codes in same into labels, so "1,4" gives the labels at indexes
     * 0 and 3 in that order.
     */
    public ArrayList<String> getSames() {
        if (same == null) {
            // This writes "" back into the field as a side effect, so a later getSame returns ""
            // rather than null.
            same = "";
        }
        // Splitting "" yields one empty piece. Integer.valueOf then throws on it, so an empty or
        // null same ends in the fallback below.
        String[] sameNums = same.split(",");
        ArrayList<String> sames = new ArrayList<String>();
        try {
            for (String sameNum : sameNums) {
                // Code 0 or code 12 falls outside the array, and text such as "a" or " 4" fails to
                // parse; each throws into the catch.
                sames.add(SAME_STRINGS[Integer.valueOf(sameNum) - 1]);
            }
        } catch (Exception e) {
            // Any bad code drops labels already added: "1,x" first adds index 0, then clears, and
            // returns all eleven labels.
            sames.clear();
            sames.addAll(Arrays.asList(SAME_STRINGS));
        }
        return sames;
    }

    public void setSame(String same) {
        this.same = same;
    }

    public String getOriginalBgUrl() {
        // An empty or null background gives "" instead of calling rawImgUrl.
        if (!TextUtils.isEmpty(backgroundImgUrl)) {
            return StringUtils.rawImgUrl(backgroundImgUrl);
        }
        return "";
    }

    public String getPersonBySex() {
        String personTitle;
        // Compares this id with the logged-in user's id, so id must be non-null and a login user
        // must exist; a match returns ME whatever sex holds.
        if (id.equals(IApplication.getInstance().getLoginUser().getId())) {
            personTitle = ME;
        } else {
            // For anyone else, sex 1 gives SHE, while 0 and every other number give HE; the
            // unboxing needs sex to be non-null.
            if (sex == 0) {
                personTitle = HE;
            } else if (sex == 1) {
                personTitle = SHE;
            } else {
                personTitle = HE;
            }
        }
        return personTitle;
    }

    public int getRelationState() {
        return relationState;
    }

    public void setRelationState(int relationState) {
        this.relationState = relationState;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getAreaUsual() {
        return areaUsual;
    }

    public void setAreaUsual(String areaUsual) {
        this.areaUsual = areaUsual;
    }

    public String getContactMail() {
        return contactMail;
    }

    public void setContactMail(String contactMail) {
        this.contactMail = contactMail;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public int getCanChat() {
        return canChat;
    }

    public void setCanChat(int canChat) {
        this.canChat = canChat;
    }

    public boolean isFullPhotos() {
        return isFullPhotos;
    }

    public void setFullPhotos(boolean isFullPhotos) {
        this.isFullPhotos = isFullPhotos;
    }

    public long get_loginTime() {
        return _loginTime;
    }

    public void set_loginTime(long _loginTime) {
        this._loginTime = _loginTime;
    }

    public String get_loginName() {
        // An empty name falls back to the uid as text: uid 1001 gives "1001", and a null uid gives
        // "null".
        if (TextUtils.isEmpty(_loginName)) {
            return "" + uid;// 取uid为登录账号
        }
        return _loginName;
    }

    public void set_loginName(String _loginName) {
        this._loginName = _loginName;
    }

    public boolean isOnline() {
        // Only a negative offlineTime means online: -1 gives true, while 0, a positive value or
        // null gives false.
        if (offlineTime == null) {
            return false;
        }
        return offlineTime < 0L ? true : false;
    }

    public ArrayList<UserAttri> getAttrs() {
        return attrs;
    }

    public void setAttrs(ArrayList<UserAttri> attrs) {
        this.attrs = attrs;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getImgUrlBig() {
        // An explicit big URL wins; otherwise the value is whatever rawImgUrl derives from imgUrl.
        if (!TextUtils.isEmpty(imgUrlBig)) {
            return imgUrlBig;
        }
        return StringUtils.rawImgUrl(imgUrl);
    }

    public void setImgUrlBig(String imgUrlBig) {
        this.imgUrlBig = imgUrlBig;
    }


    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * A separate flag from isSelected, so an entry can be marked selected and not selectable at
     * the same time; this class never ties the two together.
     */
    public boolean isCanNotSelected() {
        return canNotSelected;
    }

    public void setCanNotSelected(boolean canNotSelected) {
        this.canNotSelected = canNotSelected;
    }
}
