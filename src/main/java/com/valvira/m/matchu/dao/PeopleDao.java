/*
 * Maps People objects to the 49-column PEOPLE table for greenDAO's AbstractDao. createTable and
 * dropTable manage the schema, bindValues copies an entity into a prepared insert or update
 * statement, and the two readEntity overloads build or refill an entity from a cursor row. Every
 * field is a nullable wrapper, so each column may be NULL, and each is bound only when its getter
 * returns non-null. One column order is shared by the Property ordinals, the bind positions and
 * the cursor offsets, and the DAO passes its DaoSession to each entity it attaches.
 */
package com.valvira.m.matchu.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.valvira.m.matchu.bean.People;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PEOPLE".
*/
public class PeopleDao extends AbstractDao<People, Long> {

    /**
     * The SQL in createTable and dropTable spells out this name separately, so changing the
     * constant alone leaves the table name unchanged.
     */
    public static final String TABLENAME = "PEOPLE";

    /**
     * Properties of entity People.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. UID at ordinal 1 is an ordinary nullable column with no
         * UNIQUE constraint or index in createTable, so several rows may share a uid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Uid = new Property(1, Long.class, "uid", false, "UID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property NameNote = new Property(3, String.class, "nameNote", false, "NAME_NOTE");
        public final static Property Realname = new Property(4, String.class, "realname", false, "REALNAME");
        /**
         * Sex and Age are nullable Integers stored as INTEGER; this class applies no range check,
         * so any int the entity holds is written.
         */
        public final static Property Sex = new Property(5, Integer.class, "sex", false, "SEX");
        public final static Property Age = new Property(6, Integer.class, "age", false, "AGE");
        public final static Property HotCount = new Property(7, Integer.class, "hotCount", false, "HOT_COUNT");
        public final static Property ImgUrl = new Property(8, String.class, "imgUrl", false, "IMG_URL");
        public final static Property Ownness = new Property(9, String.class, "ownness", false, "OWNNESS");
        public final static Property OwnnessCreateTime = new Property(10, String.class, "ownnessCreateTime", false, "OWNNESS_CREATE_TIME");
        /**
         * Distance is a Double in a REAL column, bound with bindDouble and read with getDouble.
         */
        public final static Property Distance = new Property(11, Double.class, "distance", false, "DISTANCE");
        public final static Property Note = new Property(12, String.class, "note", false, "NOTE");
        /**
         * IsLoginUser is a Boolean kept in an INTEGER column as 1 or 0.
         */
        public final static Property IsLoginUser = new Property(13, Boolean.class, "isLoginUser", false, "IS_LOGIN_USER");
        public final static Property Star = new Property(14, Integer.class, "star", false, "STAR");
        public final static Property Rank = new Property(15, Integer.class, "rank", false, "RANK");
        /**
         * CircleId is a plain nullable Long; createTable declares no foreign key for it, nor for
         * AreaId or HometownId below.
         */
        public final static Property CircleId = new Property(16, Long.class, "circleId", false, "CIRCLE_ID");
        public final static Property IdentityType = new Property(17, Integer.class, "identityType", false, "IDENTITY_TYPE");
        public final static Property BackgroundImgUrl = new Property(18, String.class, "backgroundImgUrl", false, "BACKGROUND_IMG_URL");
        public final static Property Password = new Property(19, String.class, "password", false, "PASSWORD");
        public final static Property Birthday = new Property(20, String.class, "birthday", false, "BIRTHDAY");
        public final static Property AreaId = new Property(21, Long.class, "areaId", false, "AREA_ID");
        public final static Property AreaName = new Property(22, String.class, "areaName", false, "AREA_NAME");
        public final static Property Constellation = new Property(23, String.class, "constellation", false, "CONSTELLATION");
        public final static Property HometownId = new Property(24, Long.class, "hometownId", false, "HOMETOWN_ID");
        public final static Property Hometown = new Property(25, String.class, "hometown", false, "HOMETOWN");
        public final static Property BloodType = new Property(26, Integer.class, "bloodType", false, "BLOOD_TYPE");
        public final static Property Type = new Property(27, Integer.class, "type", false, "TYPE");
        public final static Property Grade = new Property(28, Integer.class, "grade", false, "GRADE");
        /**
         * Integral is the second Double in the table, also held in a REAL column.
         */
        public final static Property Integral = new Property(29, Double.class, "integral", false, "INTEGRAL");
        public final static Property Phone = new Property(30, String.class, "phone", false, "PHONE");
        public final static Property Mail = new Property(31, String.class, "mail", false, "MAIL");
        public final static Property RegTime = new Property(32, String.class, "regTime", false, "REG_TIME");
        public final static Property LastLoginTime = new Property(33, String.class, "lastLoginTime", false, "LAST_LOGIN_TIME");
        public final static Property Step = new Property(34, Integer.class, "step", false, "STEP");
        /**
         * FriendsAcount, FansAcount and StarsAcount are spelled as they stand. The column names,
         * the property names and the entity accessors called in bindValues and readEntity all use
         * that spelling, so renaming one means renaming all of them.
         */
        public final static Property FriendsAcount = new Property(35, Integer.class, "friendsAcount", false, "FRIENDS_ACOUNT");
        public final static Property FansAcount = new Property(36, Integer.class, "fansAcount", false, "FANS_ACOUNT");
        public final static Property StarsAcount = new Property(37, Integer.class, "starsAcount", false, "STARS_ACOUNT");
        public final static Property Completeness = new Property(38, Integer.class, "completeness", false, "COMPLETENESS");
        public final static Property CreateTime = new Property(39, String.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(40, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property IsLimited = new Property(41, Integer.class, "isLimited", false, "IS_LIMITED");
        public final static Property MaritalStatus = new Property(42, Integer.class, "maritalStatus", false, "MARITAL_STATUS");
        public final static Property Domain = new Property(43, String.class, "domain", false, "DOMAIN");
        /**
         * OfflineTime is a nullable Long stored with no conversion.
         */
        public final static Property OfflineTime = new Property(44, Long.class, "offlineTime", false, "OFFLINE_TIME");
        /**
         * NeedRefresh is the second Boolean column, again stored as 1 or 0.
         */
        public final static Property NeedRefresh = new Property(45, Boolean.class, "needRefresh", false, "NEED_REFRESH");
        public final static Property LastRefreshTimestamp = new Property(46, Long.class, "lastRefreshTimestamp", false, "LAST_REFRESH_TIMESTAMP");
        public final static Property OrderStatus = new Property(47, Integer.class, "orderStatus", false, "ORDER_STATUS");
        /**
         * The last column: MicroMemberApply has ordinal 48, binds at position 49 and is read at
         * offset+48.
         */
        public final static Property MicroMemberApply = new Property(48, Integer.class, "microMemberApply", false, "MICRO_MEMBER_APPLY");
    }

    /**
     * Set only by the two-argument constructor and handed to each entity in attachEntity; it stays
     * null with the one-argument constructor.
     */
    private DaoSession daoSession;


    public PeopleDao(DaoConfig config) {
        // Leaves daoSession null, so attached People receive a null session.
        super(config);
    }
    
    public PeopleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Keeps the session for attachEntity to pass on.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left unchanged, so columns added here later
        // do not appear in it. With false, calling this twice fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column carries NOT NULL, so a row may hold NULL anywhere, the key included until
        // SQLite assigns it. A new column must be added at the same position here, in Properties,
        // in bindValues and in both readEntity overloads.
        db.execSQL("CREATE TABLE " + constraint + "'PEOPLE' (" + //
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'UID' INTEGER," + // 1: uid
                "'NICKNAME' TEXT," + // 2: nickname
                "'NAME_NOTE' TEXT," + // 3: nameNote
                "'REALNAME' TEXT," + // 4: realname
                "'SEX' INTEGER," + // 5: sex
                "'AGE' INTEGER," + // 6: age
                "'HOT_COUNT' INTEGER," + // 7: hotCount
                "'IMG_URL' TEXT," + // 8: imgUrl
                "'OWNNESS' TEXT," + // 9: ownness
                "'OWNNESS_CREATE_TIME' TEXT," + // 10: ownnessCreateTime
                "'DISTANCE' REAL," + // 11: distance
                "'NOTE' TEXT," + // 12: note
                "'IS_LOGIN_USER' INTEGER," + // 13: isLoginUser
                "'STAR' INTEGER," + // 14: star
                "'RANK' INTEGER," + // 15: rank
                "'CIRCLE_ID' INTEGER," + // 16: circleId
                "'IDENTITY_TYPE' INTEGER," + // 17: identityType
                "'BACKGROUND_IMG_URL' TEXT," + // 18: backgroundImgUrl
                "'PASSWORD' TEXT," + // 19: password
                "'BIRTHDAY' TEXT," + // 20: birthday
                "'AREA_ID' INTEGER," + // 21: areaId
                "'AREA_NAME' TEXT," + // 22: areaName
                "'CONSTELLATION' TEXT," + // 23: constellation
                "'HOMETOWN_ID' INTEGER," + // 24: hometownId
                "'HOMETOWN' TEXT," + // 25: hometown
                "'BLOOD_TYPE' INTEGER," + // 26: bloodType
                "'TYPE' INTEGER," + // 27: type
                "'GRADE' INTEGER," + // 28: grade
                "'INTEGRAL' REAL," + // 29: integral
                "'PHONE' TEXT," + // 30: phone
                "'MAIL' TEXT," + // 31: mail
                "'REG_TIME' TEXT," + // 32: regTime
                "'LAST_LOGIN_TIME' TEXT," + // 33: lastLoginTime
                "'STEP' INTEGER," + // 34: step
                "'FRIENDS_ACOUNT' INTEGER," + // 35: friendsAcount
                "'FANS_ACOUNT' INTEGER," + // 36: fansAcount
                "'STARS_ACOUNT' INTEGER," + // 37: starsAcount
                "'COMPLETENESS' INTEGER," + // 38: completeness
                "'CREATE_TIME' TEXT," + // 39: createTime
                "'UPDATE_TIME' TEXT," + // 40: updateTime
                "'IS_LIMITED' INTEGER," + // 41: isLimited
                "'MARITAL_STATUS' INTEGER," + // 42: maritalStatus
                "'DOMAIN' TEXT," + // 43: domain
                "'OFFLINE_TIME' INTEGER," + // 44: offlineTime
                "'NEED_REFRESH' INTEGER," + // 45: needRefresh
                "'LAST_REFRESH_TIMESTAMP' INTEGER," + // 46: lastRefreshTimestamp
                "'ORDER_STATUS' INTEGER," + // 47: orderStatus
                "'MICRO_MEMBER_APPLY' INTEGER);"); // 48: microMemberApply
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table is a no-op; with false it fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PEOPLE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, People entity) {
        // With 49 optional fields, clearing the reused statement matters. Any field skipped below
        // because it is null is written as SQL NULL instead of the value bound for the previous
        // person.
        stmt.clearBindings();
 
        // A null id leaves position 1 unbound; SQLite then assigns a new row id on insert, which
        // updateKeyAfterInsert copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // uid is bound like any other nullable column; nothing here ties it to the primary key.
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(2, uid);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
 
        String nameNote = entity.getNameNote();
        if (nameNote != null) {
            stmt.bindString(4, nameNote);
        }
 
        String realname = entity.getRealname();
        if (realname != null) {
            stmt.bindString(5, realname);
        }
 
        // Integer fields such as sex are widened to long for bindLong; a null sex leaves the
        // column NULL rather than 0.
        Integer sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(6, sex);
        }
 
        Integer age = entity.getAge();
        if (age != null) {
            stmt.bindLong(7, age);
        }
 
        Integer hotCount = entity.getHotCount();
        if (hotCount != null) {
            stmt.bindLong(8, hotCount);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(9, imgUrl);
        }
 
        String ownness = entity.getOwnness();
        if (ownness != null) {
            stmt.bindString(10, ownness);
        }
 
        String ownnessCreateTime = entity.getOwnnessCreateTime();
        if (ownnessCreateTime != null) {
            stmt.bindString(11, ownnessCreateTime);
        }
 
        // distance goes in with bindDouble at position 12, ordinal 11 plus one.
        Double distance = entity.getDistance();
        if (distance != null) {
            stmt.bindDouble(12, distance);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(13, note);
        }
 
        // Stores true as 1 and false as 0; null leaves IS_LOGIN_USER NULL, so unknown stays
        // distinct from false.
        Boolean isLoginUser = entity.getIsLoginUser();
        if (isLoginUser != null) {
            stmt.bindLong(14, isLoginUser ? 1L: 0L);
        }
 
        Integer star = entity.getStar();
        if (star != null) {
            stmt.bindLong(15, star);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(16, rank);
        }
 
        // circleId is a Long and binds at position 17, following its ordinal 16.
        Long circleId = entity.getCircleId();
        if (circleId != null) {
            stmt.bindLong(17, circleId);
        }
 
        Integer identityType = entity.getIdentityType();
        if (identityType != null) {
            stmt.bindLong(18, identityType);
        }
 
        String backgroundImgUrl = entity.getBackgroundImgUrl();
        if (backgroundImgUrl != null) {
            stmt.bindString(19, backgroundImgUrl);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(20, password);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(21, birthday);
        }
 
        Long areaId = entity.getAreaId();
        if (areaId != null) {
            stmt.bindLong(22, areaId);
        }
 
        String areaName = entity.getAreaName();
        if (areaName != null) {
            stmt.bindString(23, areaName);
        }
 
        String constellation = entity.getConstellation();
        if (constellation != null) {
            stmt.bindString(24, constellation);
        }
 
        Long hometownId = entity.getHometownId();
        if (hometownId != null) {
            stmt.bindLong(25, hometownId);
        }
 
        String hometown = entity.getHometown();
        if (hometown != null) {
            stmt.bindString(26, hometown);
        }
 
        Integer bloodType = entity.getBloodType();
        if (bloodType != null) {
            stmt.bindLong(27, bloodType);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(28, type);
        }
 
        Integer grade = entity.getGrade();
        if (grade != null) {
            stmt.bindLong(29, grade);
        }
 
        // integral is bound with bindDouble at position 30 into its REAL column.
        Double integral = entity.getIntegral();
        if (integral != null) {
            stmt.bindDouble(30, integral);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(31, phone);
        }
 
        String mail = entity.getMail();
        if (mail != null) {
            stmt.bindString(32, mail);
        }
 
        String regTime = entity.getRegTime();
        if (regTime != null) {
            stmt.bindString(33, regTime);
        }
 
        String lastLoginTime = entity.getLastLoginTime();
        if (lastLoginTime != null) {
            stmt.bindString(34, lastLoginTime);
        }
 
        Integer step = entity.getStep();
        if (step != null) {
            stmt.bindLong(35, step);
        }
 
        // The three counts at positions 36 to 38 are nullable Integers, so a missing count is
        // stored as NULL rather than 0.
        Integer friendsAcount = entity.getFriendsAcount();
        if (friendsAcount != null) {
            stmt.bindLong(36, friendsAcount);
        }
 
        Integer fansAcount = entity.getFansAcount();
        if (fansAcount != null) {
            stmt.bindLong(37, fansAcount);
        }
 
        Integer starsAcount = entity.getStarsAcount();
        if (starsAcount != null) {
            stmt.bindLong(38, starsAcount);
        }
 
        // completeness binds at position 39; no range is enforced here.
        Integer completeness = entity.getCompleteness();
        if (completeness != null) {
            stmt.bindLong(39, completeness);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(40, createTime);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(41, updateTime);
        }
 
        Integer isLimited = entity.getIsLimited();
        if (isLimited != null) {
            stmt.bindLong(42, isLimited);
        }
 
        Integer maritalStatus = entity.getMaritalStatus();
        if (maritalStatus != null) {
            stmt.bindLong(43, maritalStatus);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(44, domain);
        }
 
        // offlineTime is a Long bound at position 45 as is.
        Long offlineTime = entity.getOfflineTime();
        if (offlineTime != null) {
            stmt.bindLong(45, offlineTime);
        }
 
        // Same 1/0 encoding as isLoginUser, at position 46.
        Boolean needRefresh = entity.getNeedRefresh();
        if (needRefresh != null) {
            stmt.bindLong(46, needRefresh ? 1L: 0L);
        }
 
        // lastRefreshTimestamp binds at position 47 with no conversion.
        Long lastRefreshTimestamp = entity.getLastRefreshTimestamp();
        if (lastRefreshTimestamp != null) {
            stmt.bindLong(47, lastRefreshTimestamp);
        }
 
        Integer orderStatus = entity.getOrderStatus();
        if (orderStatus != null) {
            stmt.bindLong(48, orderStatus);
        }
 
        // Position 49, the last one, matches ordinal 48. Adding a column after this one needs
        // position 50 here and offset+49 in both readEntity overloads.
        Integer microMemberApply = entity.getMicroMemberApply();
        if (microMemberApply != null) {
            stmt.bindLong(49, microMemberApply);
        }
    }

    @Override
    protected void attachEntity(People entity) {
        // The base class's attach handling runs first; then the entity receives the session held
        // in daoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key column at offset, returning null when it is SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public People readEntity(Cursor cursor, int offset) {
        // Arguments must appear in the People constructor's parameter order, which here matches
        // the column order: the value at offset+n fills the field with ordinal n. Every column
        // maps SQL NULL to null. Booleans at offsets 13 and 45 use getShort(...) != 0, so a stored
        // 0 reads false and any other number true.
        People entity = new People( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nameNote
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // realname
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // sex
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // age
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // hotCount
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // imgUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // ownness
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // ownnessCreateTime
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // distance
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // note
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // isLoginUser
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // star
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // rank
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // circleId
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // identityType
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // backgroundImgUrl
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // password
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // birthday
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // areaId
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // areaName
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // constellation
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // hometownId
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // hometown
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // bloodType
            cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // type
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // grade
            cursor.isNull(offset + 29) ? null : cursor.getDouble(offset + 29), // integral
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // phone
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // mail
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // regTime
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // lastLoginTime
            cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34), // step
            cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35), // friendsAcount
            cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36), // fansAcount
            cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37), // starsAcount
            cursor.isNull(offset + 38) ? null : cursor.getInt(offset + 38), // completeness
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // createTime
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // updateTime
            cursor.isNull(offset + 41) ? null : cursor.getInt(offset + 41), // isLimited
            cursor.isNull(offset + 42) ? null : cursor.getInt(offset + 42), // maritalStatus
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // domain
            cursor.isNull(offset + 44) ? null : cursor.getLong(offset + 44), // offlineTime
            cursor.isNull(offset + 45) ? null : cursor.getShort(offset + 45) != 0, // needRefresh
            cursor.isNull(offset + 46) ? null : cursor.getLong(offset + 46), // lastRefreshTimestamp
            cursor.isNull(offset + 47) ? null : cursor.getInt(offset + 47), // orderStatus
            cursor.isNull(offset + 48) ? null : cursor.getInt(offset + 48) // microMemberApply
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, People entity, int offset) {
        // Refills an existing People object in place, with the same offsets and null rules as the
        // constructing overload. Every field is overwritten, including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNameNote(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRealname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSex(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setAge(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setHotCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setImgUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOwnness(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOwnnessCreateTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDistance(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setNote(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // A stored 1, or any nonzero value, becomes true; NULL becomes null rather than false.
        entity.setIsLoginUser(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setStar(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setRank(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setCircleId(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setIdentityType(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setBackgroundImgUrl(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPassword(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setBirthday(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setAreaId(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setAreaName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setConstellation(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setHometownId(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        entity.setHometown(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setBloodType(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setType(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setGrade(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setIntegral(cursor.isNull(offset + 29) ? null : cursor.getDouble(offset + 29));
        entity.setPhone(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setMail(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setRegTime(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setLastLoginTime(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setStep(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
        entity.setFriendsAcount(cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35));
        entity.setFansAcount(cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36));
        entity.setStarsAcount(cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37));
        entity.setCompleteness(cursor.isNull(offset + 38) ? null : cursor.getInt(offset + 38));
        entity.setCreateTime(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setUpdateTime(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setIsLimited(cursor.isNull(offset + 41) ? null : cursor.getInt(offset + 41));
        entity.setMaritalStatus(cursor.isNull(offset + 42) ? null : cursor.getInt(offset + 42));
        entity.setDomain(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setOfflineTime(cursor.isNull(offset + 44) ? null : cursor.getLong(offset + 44));
        entity.setNeedRefresh(cursor.isNull(offset + 45) ? null : cursor.getShort(offset + 45) != 0);
        entity.setLastRefreshTimestamp(cursor.isNull(offset + 46) ? null : cursor.getLong(offset + 46));
        entity.setOrderStatus(cursor.isNull(offset + 47) ? null : cursor.getInt(offset + 47));
        // The last field, read at offset+48, pairs with bind position 49 in bindValues.
        entity.setMicroMemberApply(cursor.isNull(offset + 48) ? null : cursor.getInt(offset + 48));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(People entity, long rowId) {
        // Copies the row id SQLite assigned onto the entity. A person inserted with a null id into
        // row 3 then reports id 3, so later updates and deletes address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(People entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets AbstractDao update existing PEOPLE rows as well as insert new ones.
        return true;
    }
    
}
