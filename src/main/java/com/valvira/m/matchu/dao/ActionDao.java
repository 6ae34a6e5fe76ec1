/*
 * Maps Action objects to rows of the SQLite table ACTION through greenDAO's AbstractDao. Each
 * field's position in Properties is shared by four places that must agree: the column order in
 * createTable, the bind index (position plus one) in bindValues, and the cursor offset in both
 * readEntity methods. The id is the SQLite row id, so an insert writes the assigned key back into
 * the entity. Every column except STATUS is nullable, and a null Java value is stored as SQL NULL
 * by leaving its slot unbound.
 */
package com.valvira.m.matchu.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.valvira.m.matchu.bean.Action;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ACTION".
*/
public class ActionDao extends AbstractDao<Action, Long> {

    /**
     * createTable and dropTable spell this name out literally, so renaming the table means
     * changing all three.
     */
    public static final String TABLENAME = "ACTION";

    /**
     * Properties of entity Action.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals equal cursor offsets, so Id is read at offset + 0 and bound at index 1. The
         * true flag marks it as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property CoverUrl = new Property(3, String.class, "coverUrl", false, "COVER_URL");
        public final static Property ImgUrl = new Property(4, String.class, "imgUrl", false, "IMG_URL");
        public final static Property PosterUrl = new Property(5, String.class, "posterUrl", false, "POSTER_URL");
        public final static Property Address = new Property(6, String.class, "address", false, "ADDRESS");
        public final static Property Location = new Property(7, String.class, "location", false, "LOCATION");
        public final static Property Distance = new Property(8, Double.class, "distance", false, "DISTANCE");
        public final static Property Domain = new Property(9, String.class, "domain", false, "DOMAIN");
        public final static Property StageStartTime = new Property(10, String.class, "stageStartTime", false, "STAGE_START_TIME");
        public final static Property StageEndTime = new Property(11, String.class, "stageEndTime", false, "STAGE_END_TIME");
        public final static Property CreateTime = new Property(12, String.class, "createTime", false, "CREATE_TIME");
        /**
         * Status is the only primitive property. It is int.class here and NOT NULL in the table,
         * and it is always bound and always read without a null check.
         */
        public final static Property Status = new Property(13, int.class, "status", false, "STATUS");
        public final static Property ApplyCount = new Property(14, Integer.class, "applyCount", false, "APPLY_COUNT");
        public final static Property MaxCount = new Property(15, Integer.class, "maxCount", false, "MAX_COUNT");
        public final static Property HotCount = new Property(16, Integer.class, "hotCount", false, "HOT_COUNT");
        public final static Property CircleId = new Property(17, Long.class, "circleId", false, "CIRCLE_ID");
        /**
         * A Boolean kept in an INTEGER column as 1 or 0.
         */
        public final static Property NeedRefresh = new Property(18, Boolean.class, "needRefresh", false, "NEED_REFRESH");
        public final static Property LastRefreshTimestamp = new Property(19, Long.class, "lastRefreshTimestamp", false, "LAST_REFRESH_TIMESTAMP");
    }


    public ActionDao(DaoConfig config) {
        super(config);
    }
    
    public ActionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'ACTION' (...),
        // which does nothing when the table already exists. With false, SQLite raises an error in
        // that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order must match the Properties ordinals. Declaring ID INTEGER PRIMARY KEY
        // makes ID the SQLite rowid alias, which updateKeyAfterInsert relies on.
        db.execSQL("CREATE TABLE " + constraint + "'ACTION' (" + //
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'USER_ID' INTEGER," + // 1: userId
                "'TITLE' TEXT," + // 2: title
                "'COVER_URL' TEXT," + // 3: coverUrl
                "'IMG_URL' TEXT," + // 4: imgUrl
                "'POSTER_URL' TEXT," + // 5: posterUrl
                "'ADDRESS' TEXT," + // 6: address
                "'LOCATION' TEXT," + // 7: location
                "'DISTANCE' REAL," + // 8: distance
                "'DOMAIN' TEXT," + // 9: domain
                "'STAGE_START_TIME' TEXT," + // 10: stageStartTime
                "'STAGE_END_TIME' TEXT," + // 11: stageEndTime
                "'CREATE_TIME' TEXT," + // 12: createTime
                "'STATUS' INTEGER NOT NULL," + // 13: status
                "'APPLY_COUNT' INTEGER," + // 14: applyCount
                "'MAX_COUNT' INTEGER," + // 15: maxCount
                "'HOT_COUNT' INTEGER," + // 16: hotCount
                "'CIRCLE_ID' INTEGER," + // 17: circleId
                "'NEED_REFRESH' INTEGER," + // 18: needRefresh
                "'LAST_REFRESH_TIMESTAMP' INTEGER);"); // 19: lastRefreshTimestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true this gives DROP TABLE IF EXISTS 'ACTION', which returns quietly when
        // the table is absent. With false, a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Action entity) {
        // The same statement may be bound for many entities, so old bindings are cleared first.
        // Without this, a null field would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
 
        // A null id is left unbound, so on insert SQLite assigns the next rowid, and a set id is
        // written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(4, coverUrl);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(5, imgUrl);
        }
 
        String posterUrl = entity.getPosterUrl();
        if (posterUrl != null) {
            stmt.bindString(6, posterUrl);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(7, address);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(8, location);
        }
 
        Double distance = entity.getDistance();
        if (distance != null) {
            stmt.bindDouble(9, distance);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(10, domain);
        }
 
        String stageStartTime = entity.getStageStartTime();
        if (stageStartTime != null) {
            stmt.bindString(11, stageStartTime);
        }
 
        String stageEndTime = entity.getStageEndTime();
        if (stageEndTime != null) {
            stmt.bindString(12, stageEndTime);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(13, createTime);
        }
        // Bound unconditionally because status is a primitive int and the column is NOT NULL.
        stmt.bindLong(14, entity.getStatus());
 
        Integer applyCount = entity.getApplyCount();
        if (applyCount != null) {
            stmt.bindLong(15, applyCount);
        }
 
        Integer maxCount = entity.getMaxCount();
        if (maxCount != null) {
            stmt.bindLong(16, maxCount);
        }
 
        Integer hotCount = entity.getHotCount();
        if (hotCount != null) {
            stmt.bindLong(17, hotCount);
        }
 
        Long circleId = entity.getCircleId();
        if (circleId != null) {
            stmt.bindLong(18, circleId);
        }
 
        Boolean needRefresh = entity.getNeedRefresh();
        if (needRefresh != null) {
            // true becomes 1 and false becomes 0, and the readEntity methods reverse this by
            // testing the stored value against 0.
            stmt.bindLong(19, needRefresh ? 1L: 0L);
        }
 
        Long lastRefreshTimestamp = entity.getLastRefreshTimestamp();
        if (lastRefreshTimestamp != null) {
            // Index 20 is the last placeholder, matching the twenty columns in createTable.
            stmt.bindLong(20, lastRefreshTimestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, and offset shifts every column, so an Action whose columns
        // begin partway through a wider row can still be read.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Action readEntity(Cursor cursor, int offset) {
        // The arguments follow the Action constructor's parameter order, which must equal the
        // column order. Each nullable column is checked with isNull first, because getLong or
        // getInt on NULL would return 0 instead of null. Status at offset 13 is read directly
        // since its column is NOT NULL.
        Action entity = new Action( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // coverUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imgUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // posterUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // address
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // location
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // distance
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // domain
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // stageStartTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // stageEndTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // createTime
            cursor.getInt(offset + 13), // status
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // applyCount
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // maxCount
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // hotCount
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // circleId
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // needRefresh
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19) // lastRefreshTimestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Action entity, int offset) {
        // Refills an existing entity in place instead of creating one. Its offsets and null
        // handling mirror the constructor-based version above, so the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCoverUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImgUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPosterUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAddress(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLocation(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDistance(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setDomain(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStageStartTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStageEndTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCreateTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setStatus(cursor.getInt(offset + 13));
        entity.setApplyCount(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setMaxCount(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setHotCount(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setCircleId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        // getShort(...) != 0 turns the stored 1 or 0 back into true or false, and NULL stays null.
        entity.setNeedRefresh(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setLastRefreshTimestamp(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Action entity, long rowId) {
        // Copies the SQLite row id into the entity, since ID is the rowid alias. For example, an
        // Action inserted with a null id whose row got id 42 now holds 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Action entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
