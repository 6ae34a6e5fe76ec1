/*
 * Stores and loads Circle objects as rows of the SQLite table CIRCLE, using greenDAO's AbstractDao
 * for the generic insert, query, update and delete work. Each column is described once in
 * Properties by an ordinal, and that same ordinal decides the column's position in createTable,
 * its statement parameter in bindValues (ordinal plus one) and its cursor index in both readEntity
 * methods (offset plus ordinal). The row key is the Long ID column: it is read back by readKey and
 * getKey and written into the entity after an insert. Entities handed to the DAO are also given
 * the DaoSession this DAO was built with.
 */
package com.valvira.m.matchu.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.valvira.m.matchu.bean.Circle;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CIRCLE".
*/
public class CircleDao extends AbstractDao<Circle, Long> {

    /**
     * Name of the table this DAO maps; createTable and dropTable write the same name as a quoted
     * literal, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "CIRCLE";

    /**
     * Properties of entity Circle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, entity property name, primary-key flag and
         * SQL column name; only Id has the flag set, and the ordinals run from 0 to 39 without
         * gaps, matching the column order used in every other method of this class.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Cid = new Property(1, Long.class, "cid", false, "CID");
        public final static Property Integral = new Property(2, Double.class, "integral", false, "INTEGRAL");
        public final static Property Level = new Property(3, Integer.class, "level", false, "LEVEL");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property ImgUrl = new Property(5, String.class, "imgUrl", false, "IMG_URL");
        public final static Property BackgroundImgUrl = new Property(6, String.class, "backgroundImgUrl", false, "BACKGROUND_IMG_URL");
        public final static Property Recommend = new Property(7, String.class, "recommend", false, "RECOMMEND");
        public final static Property Notice = new Property(8, String.class, "notice", false, "NOTICE");
        public final static Property MemberNum = new Property(9, Integer.class, "memberNum", false, "MEMBER_NUM");
        public final static Property UserId = new Property(10, Long.class, "userId", false, "USER_ID");
        /**
         * Several flag-like and count columns, such as this one, are plain Integer, so any whole
         * number round-trips; only NeedRefresh, at ordinal 37, is stored as a Boolean.
         */
        public final static Property OpenType = new Property(11, Integer.class, "openType", false, "OPEN_TYPE");
        public final static Property IsValid = new Property(12, Integer.class, "isValid", false, "IS_VALID");
        public final static Property CreateTime = new Property(13, String.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(14, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property NoticeCreateTime = new Property(15, String.class, "noticeCreateTime", false, "NOTICE_CREATE_TIME");
        public final static Property MemberSex = new Property(16, String.class, "memberSex", false, "MEMBER_SEX");
        public final static Property BuildTime = new Property(17, String.class, "buildTime", false, "BUILD_TIME");
        public final static Property CityId = new Property(18, Long.class, "cityId", false, "CITY_ID");
        public final static Property Address = new Property(19, String.class, "address", false, "ADDRESS");
        public final static Property CertifyState = new Property(20, Integer.class, "certifyState", false, "CERTIFY_STATE");
        public final static Property IsMember = new Property(21, Integer.class, "isMember", false, "IS_MEMBER");
        public final static Property MemberType = new Property(22, Integer.class, "memberType", false, "MEMBER_TYPE");
        public final static Property FullAreaName = new Property(23, String.class, "fullAreaName", false, "FULL_AREA_NAME");
        public final static Property ActivityNum = new Property(24, Integer.class, "activityNum", false, "ACTIVITY_NUM");
        public final static Property TopicNum = new Property(25, Integer.class, "topicNum", false, "TOPIC_NUM");
        public final static Property PhotoNum = new Property(26, Integer.class, "photoNum", false, "PHOTO_NUM");
        public final static Property ActivityBGround = new Property(27, String.class, "activityBGround", false, "ACTIVITY_BGROUND");
        public final static Property TopicBGround = new Property(28, String.class, "topicBGround", false, "TOPIC_BGROUND");
        public final static Property PhotoBGround = new Property(29, String.class, "photoBGround", false, "PHOTO_BGROUND");
        public final static Property Distance = new Property(30, Double.class, "distance", false, "DISTANCE");
        public final static Property CertifyId = new Property(31, Integer.class, "certifyId", false, "CERTIFY_ID");
        public final static Property CertifyNote = new Property(32, String.class, "certifyNote", false, "CERTIFY_NOTE");
        public final static Property NameNote = new Property(33, String.class, "nameNote", false, "NAME_NOTE");
        public final static Property Longitude = new Property(34, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(35, Double.class, "latitude", false, "LATITUDE");
        public final static Property Domain = new Property(36, String.class, "domain", false, "DOMAIN");
        /**
         * Boolean property kept in an INTEGER column: bindValues writes true as 1 and false as 0,
         * and reading treats any non-zero value as true.
         */
        public final static Property NeedRefresh = new Property(37, Boolean.class, "needRefresh", false, "NEED_REFRESH");
        public final static Property LastRefreshTimestamp = new Property(38, Long.class, "lastRefreshTimestamp", false, "LAST_REFRESH_TIMESTAMP");
        public final static Property HotCount = new Property(39, Integer.class, "hotCount", false, "HOT_COUNT");
    }

    /**
     * Session handed to every attached entity; it stays null when the single-argument constructor
     * is used, so entities loaded through such a DAO receive a null session.
     */
    private DaoSession daoSession;


    /**
     * Builds the DAO without a session, so attachEntity passes null to each entity.
     */
    public CircleDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference to the session because attachEntity needs it, and the superclass
     * receives it as well.
     */
    public CircleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'CIRCLE' (...),
        // which makes a repeated call harmless; with false it becomes plain CREATE TABLE, which
        // fails if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is declared INTEGER PRIMARY KEY, which SQLite treats as the rowid, so a row inserted
        // with ID left NULL is given a new id automatically; no other column has a constraint, so
        // every field may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "'CIRCLE' (" +
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'CID' INTEGER," + // 1: cid
                "'INTEGRAL' REAL," + // 2: integral
                "'LEVEL' INTEGER," + // 3: level
                "'NAME' TEXT," + // 4: name
                "'IMG_URL' TEXT," + // 5: imgUrl
                "'BACKGROUND_IMG_URL' TEXT," + // 6: backgroundImgUrl
                "'RECOMMEND' TEXT," + // 7: recommend
                "'NOTICE' TEXT," + // 8: notice
                "'MEMBER_NUM' INTEGER," + // 9: memberNum
                "'USER_ID' INTEGER," + // 10: userId
                "'OPEN_TYPE' INTEGER," + // 11: openType
                "'IS_VALID' INTEGER," + // 12: isValid
                "'CREATE_TIME' TEXT," + // 13: createTime
                "'UPDATE_TIME' TEXT," + // 14: updateTime
                "'NOTICE_CREATE_TIME' TEXT," + // 15: noticeCreateTime
                "'MEMBER_SEX' TEXT," + // 16: memberSex
                "'BUILD_TIME' TEXT," + // 17: buildTime
                "'CITY_ID' INTEGER," + // 18: cityId
                "'ADDRESS' TEXT," + // 19: address
                "'CERTIFY_STATE' INTEGER," + // 20: certifyState
                "'IS_MEMBER' INTEGER," + // 21: isMember
                "'MEMBER_TYPE' INTEGER," + // 22: memberType
                "'FULL_AREA_NAME' TEXT," + // 23: fullAreaName
                "'ACTIVITY_NUM' INTEGER," + // 24: activityNum
                "'TOPIC_NUM' INTEGER," + // 25: topicNum
                "'PHOTO_NUM' INTEGER," + // 26: photoNum
                "'ACTIVITY_BGROUND' TEXT," + // 27: activityBGround
                "'TOPIC_BGROUND' TEXT," + // 28: topicBGround
                "'PHOTO_BGROUND' TEXT," + // 29: photoBGround
                "'DISTANCE' REAL," + // 30: distance
                "'CERTIFY_ID' INTEGER," + // 31: certifyId
                "'CERTIFY_NOTE' TEXT," + // 32: certifyNote
                "'NAME_NOTE' TEXT," + // 33: nameNote
                "'LONGITUDE' REAL," + // 34: longitude
                "'LATITUDE' REAL," + // 35: latitude
                "'DOMAIN' TEXT," + // 36: domain
                "'NEED_REFRESH' INTEGER," + // 37: needRefresh
                "'LAST_REFRESH_TIMESTAMP' INTEGER," + // 38: lastRefreshTimestamp
                "'HOT_COUNT' INTEGER);"); // 39: hotCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true this gives DROP TABLE IF EXISTS 'CIRCLE', which does nothing on a
        // missing table; with false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CIRCLE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Circle entity) {
        // Bindings on an SQLiteStatement persist between executions, and every null field below is
        // skipped rather than bound; clearing first resets all parameters to NULL so a value from
        // the previously bound entity cannot leak into this row.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so on insert SQLite chooses the rowid;
        // updateKeyAfterInsert then copies it back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Parameter indexes are one-based, so each field binds at its Property ordinal plus one;
        // cid has ordinal 1 and binds at index 2.
        Long cid = entity.getCid();
        if (cid != null) {
            stmt.bindLong(2, cid);
        }
 
        // Double fields go through bindDouble into REAL columns; the same holds for distance,
        // longitude and latitude further down.
        Double integral = entity.getIntegral();
        if (integral != null) {
            stmt.bindDouble(3, integral);
        }
 
        // Integer fields are widened to long for bindLong; SQLite keeps them as INTEGER and
        // readEntity narrows them back with getInt.
        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(4, level);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(6, imgUrl);
        }
 
        String backgroundImgUrl = entity.getBackgroundImgUrl();
        if (backgroundImgUrl != null) {
            stmt.bindString(7, backgroundImgUrl);
        }
 
        String recommend = entity.getRecommend();
        if (recommend != null) {
            stmt.bindString(8, recommend);
        }
 
        String notice = entity.getNotice();
        if (notice != null) {
            stmt.bindString(9, notice);
        }
 
        Integer memberNum = entity.getMemberNum();
        if (memberNum != null) {
            stmt.bindLong(10, memberNum);
        }
 
        // userId and cityId are Long fields bound directly as 64-bit values and read back with
        // getLong.
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(11, userId);
        }
 
        Integer openType = entity.getOpenType();
        if (openType != null) {
            stmt.bindLong(12, openType);
        }
 
        Integer isValid = entity.getIsValid();
        if (isValid != null) {
            stmt.bindLong(13, isValid);
        }
 
        // Time fields such as createTime are bound as strings exactly as the entity holds them; no
        // parsing or formatting happens here.
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(14, createTime);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(15, updateTime);
        }
 
        String noticeCreateTime = entity.getNoticeCreateTime();
        if (noticeCreateTime != null) {
            stmt.bindString(16, noticeCreateTime);
        }
 
        String memberSex = entity.getMemberSex();
        if (memberSex != null) {
            stmt.bindString(17, memberSex);
        }
 
        String buildTime = entity.getBuildTime();
        if (buildTime != null) {
            stmt.bindString(18, buildTime);
        }
 
        Long cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindLong(19, cityId);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(20, address);
        }
 
        Integer certifyState = entity.getCertifyState();
        if (certifyState != null) {
            stmt.bindLong(21, certifyState);
        }
 
        Integer isMember = entity.getIsMember();
        if (isMember != null) {
            stmt.bindLong(22, isMember);
        }
 
        Integer memberType = entity.getMemberType();
        if (memberType != null) {
            stmt.bindLong(23, memberType);
        }
 
        String fullAreaName = entity.getFullAreaName();
        if (fullAreaName != null) {
            stmt.bindString(24, fullAreaName);
        }
 
        Integer activityNum = entity.getActivityNum();
        if (activityNum != null) {
            stmt.bindLong(25, activityNum);
        }
 
        Integer topicNum = entity.getTopicNum();
        if (topicNum != null) {
            stmt.bindLong(26, topicNum);
        }
 
        Integer photoNum = entity.getPhotoNum();
        if (photoNum != null) {
            stmt.bindLong(27, photoNum);
        }
 
        String activityBGround = entity.getActivityBGround();
        if (activityBGround != null) {
            stmt.bindString(28, activityBGround);
        }
 
        String topicBGround = entity.getTopicBGround();
        if (topicBGround != null) {
            stmt.bindString(29, topicBGround);
        }
 
        String photoBGround = entity.getPhotoBGround();
        if (photoBGround != null) {
            stmt.bindString(30, photoBGround);
        }
 
        Double distance = entity.getDistance();
        if (distance != null) {
            stmt.bindDouble(31, distance);
        }
 
        Integer certifyId = entity.getCertifyId();
        if (certifyId != null) {
            stmt.bindLong(32, certifyId);
        }
 
        String certifyNote = entity.getCertifyNote();
        if (certifyNote != null) {
            stmt.bindString(33, certifyNote);
        }
 
        String nameNote = entity.getNameNote();
        if (nameNote != null) {
            stmt.bindString(34, nameNote);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(35, longitude);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(36, latitude);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(37, domain);
        }
 
        Boolean needRefresh = entity.getNeedRefresh();
        if (needRefresh != null) {
            // The Boolean is turned into 1 or 0 because SQLite has no separate boolean type;
            // readEntity maps any non-zero value back to true.
            stmt.bindLong(38, needRefresh ? 1L: 0L);
        }
 
        Long lastRefreshTimestamp = entity.getLastRefreshTimestamp();
        if (lastRefreshTimestamp != null) {
            stmt.bindLong(39, lastRefreshTimestamp);
        }
 
        Integer hotCount = entity.getHotCount();
        if (hotCount != null) {
            // Index 40 is the last parameter and matches ordinal 39, giving 40 columns in total;
            // adding a property means extending createTable, this method and both readEntity
            // methods at the same position.
            stmt.bindLong(40, hotCount);
        }
    }

    @Override
    protected void attachEntity(Circle entity) {
        // The superclass attach runs first, then the session is set on the entity so the entity
        // can reach other DAOs through it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's block, at offset plus 0; a NULL id is
        // returned as null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Circle from one cursor row, where offset is the index of the ID column, so a
     * query that puts these columns after others still maps correctly.
     */
    @Override
    public Circle readEntity(Cursor cursor, int offset) {
        // Values are passed positionally in column order, each one read with the getter that
        // matches its Property type, and every NULL column becomes a null field rather than a zero
        // or empty value; needRefresh is read as a short and compared with 0.
        Circle entity = new Circle(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // cid
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // integral
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // level
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imgUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // backgroundImgUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // recommend
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // notice
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // memberNum
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // userId
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // openType
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // isValid
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // createTime
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // updateTime
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // noticeCreateTime
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // memberSex
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // buildTime
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // cityId
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // address
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // certifyState
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // isMember
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // memberType
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // fullAreaName
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // activityNum
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // topicNum
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // photoNum
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // activityBGround
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // topicBGround
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // photoBGround
            cursor.isNull(offset + 30) ? null : cursor.getDouble(offset + 30), // distance
            cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31), // certifyId
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // certifyNote
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // nameNote
            cursor.isNull(offset + 34) ? null : cursor.getDouble(offset + 34), // longitude
            cursor.isNull(offset + 35) ? null : cursor.getDouble(offset + 35), // latitude
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // domain
            cursor.isNull(offset + 37) ? null : cursor.getShort(offset + 37) != 0, // needRefresh
            cursor.isNull(offset + 38) ? null : cursor.getLong(offset + 38), // lastRefreshTimestamp
            cursor.isNull(offset + 39) ? null : cursor.getInt(offset + 39) // hotCount
        );
        // The entity is returned without being attached; this method only maps the row to an
        // object.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Circle entity, int offset) {
        // Refreshes an existing Circle in place using the same offsets and NULL handling as the
        // constructor-based readEntity, so both versions must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIntegral(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setLevel(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImgUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBackgroundImgUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRecommend(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNotice(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMemberNum(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setUserId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setOpenType(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setIsValid(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setCreateTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUpdateTime(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setNoticeCreateTime(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMemberSex(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setBuildTime(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCityId(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setAddress(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCertifyState(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setIsMember(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setMemberType(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setFullAreaName(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setActivityNum(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setTopicNum(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setPhotoNum(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setActivityBGround(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setTopicBGround(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setPhotoBGround(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setDistance(cursor.isNull(offset + 30) ? null : cursor.getDouble(offset + 30));
        entity.setCertifyId(cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31));
        entity.setCertifyNote(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setNameNote(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setLongitude(cursor.isNull(offset + 34) ? null : cursor.getDouble(offset + 34));
        entity.setLatitude(cursor.isNull(offset + 35) ? null : cursor.getDouble(offset + 35));
        entity.setDomain(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        // Any stored non-zero value yields true, so a row holding 2 reads as true even though
        // bindValues only ever writes 1 or 0.
        entity.setNeedRefresh(cursor.isNull(offset + 37) ? null : cursor.getShort(offset + 37) != 0);
        entity.setLastRefreshTimestamp(cursor.isNull(offset + 38) ? null : cursor.getLong(offset + 38));
        // hotCount is the last column, at offset plus 39.
        entity.setHotCount(cursor.isNull(offset + 39) ? null : cursor.getInt(offset + 39));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Circle entity, long rowId) {
        // The rowid SQLite assigned on insert becomes the entity's id; for example, inserting an
        // entity with a null id into a table whose largest rowid is 6 usually gives rowid 7, so
        // getId() then returns 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Circle entity) {
        // A null entity yields a null key instead of throwing; an entity that has not been
        // inserted yet can also return null here, since its id may still be unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the superclass to run update operations on Circle rows through
        // this DAO.
        return true;
    }
    
}
