/*
 * Maps MicroAction objects to the MICRO_ACTION table for greenDAO's AbstractDao. It creates and
 * drops the table, binds an entity's fields into an insert or update statement, and builds or
 * refills entities from a cursor row. Sixteen columns share one order across createTable, the
 * Property ordinals, the bind positions (ordinal plus one) and the cursor offsets (offset plus
 * ordinal). applyCount is the only non-key field held as a primitive, and its column is the only
 * NOT NULL one; every other field may round-trip as null.
 */
package com.valvira.m.matchu.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.valvira.m.matchu.bean.MicroAction;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MICRO_ACTION".
*/
public class MicroActionDao extends AbstractDao<MicroAction, Long> {

    /**
     * createTable and dropTable write this name as their own literals, so changing the constant
     * alone does not change the SQL.
     */
    public static final String TABLENAME = "MICRO_ACTION";

    /**
     * Properties of entity MicroAction.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0, flagged as the primary key; a Long so an unsaved entity can carry null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * UserId is a plain nullable Long column; no foreign key or index is declared for it.
         */
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property PosterUrl = new Property(3, String.class, "posterUrl", false, "POSTER_URL");
        public final static Property ImgUrl = new Property(4, String.class, "imgUrl", false, "IMG_URL");
        public final static Property Address = new Property(5, String.class, "address", false, "ADDRESS");
        public final static Property Location = new Property(6, String.class, "location", false, "LOCATION");
        /**
         * Distance is a Double kept in a REAL column.
         */
        public final static Property Distance = new Property(7, Double.class, "distance", false, "DISTANCE");
        public final static Property Domain = new Property(8, String.class, "domain", false, "DOMAIN");
        /**
         * StageStartTime and CreateTime are strings in TEXT columns; this class neither parses nor
         * formats them.
         */
        public final static Property StageStartTime = new Property(9, String.class, "stageStartTime", false, "STAGE_START_TIME");
        public final static Property CreateTime = new Property(10, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Status = new Property(11, Integer.class, "status", false, "STATUS");
        /**
         * ApplyCount uses int.class to match the NOT NULL APPLY_COUNT column, while MaxCount next
         * to it is a nullable Integer.
         */
        public final static Property ApplyCount = new Property(12, int.class, "applyCount", false, "APPLY_COUNT");
        public final static Property MaxCount = new Property(13, Integer.class, "maxCount", false, "MAX_COUNT");
        /**
         * NeedRefresh is a Boolean stored in an INTEGER column as 1 or 0.
         */
        public final static Property NeedRefresh = new Property(14, Boolean.class, "needRefresh", false, "NEED_REFRESH");
        /**
         * LastRefreshTimestamp is a Long stored as is, with no conversion in this class.
         */
        public final static Property LastRefreshTimestamp = new Property(15, Long.class, "lastRefreshTimestamp", false, "LAST_REFRESH_TIMESTAMP");
    }


    public MicroActionDao(DaoConfig config) {
        // Unlike the session-holding DAOs, this class keeps no session of its own, so both
        // constructors leave any session use to AbstractDao.
        super(config);
    }
    
    public MicroActionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement is skipped on an existing table, which also keeps
        // that table's existing columns; with false, a second call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // APPLY_COUNT is the one NOT NULL column; every other column, the key included, accepts
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "'MICRO_ACTION' (" + //
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'USER_ID' INTEGER," + // 1: userId
                "'TITLE' TEXT," + // 2: title
                "'POSTER_URL' TEXT," + // 3: posterUrl
                "'IMG_URL' TEXT," + // 4: imgUrl
                "'ADDRESS' TEXT," + // 5: address
                "'LOCATION' TEXT," + // 6: location
                "'DISTANCE' REAL," + // 7: distance
                "'DOMAIN' TEXT," + // 8: domain
                "'STAGE_START_TIME' TEXT," + // 9: stageStartTime
                "'CREATE_TIME' TEXT," + // 10: createTime
                "'STATUS' INTEGER," + // 11: status
                "'APPLY_COUNT' INTEGER NOT NULL," + // 12: applyCount
                "'MAX_COUNT' INTEGER," + // 13: maxCount
                "'NEED_REFRESH' INTEGER," + // 14: needRefresh
                "'LAST_REFRESH_TIMESTAMP' INTEGER);"); // 15: lastRefreshTimestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist fails; with true it is a
        // no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MICRO_ACTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MicroAction entity) {
        // Clears the reused statement, so every field skipped below because it is null is written
        // as SQL NULL rather than a stale value.
        stmt.clearBindings();
 
        // A null id leaves position 1 unbound, and SQLite assigns a fresh row id on insert.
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
 
        String posterUrl = entity.getPosterUrl();
        if (posterUrl != null) {
            stmt.bindString(4, posterUrl);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(5, imgUrl);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(6, address);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(7, location);
        }
 
        // Bound with bindDouble into the REAL column at position 8.
        Double distance = entity.getDistance();
        if (distance != null) {
            stmt.bindDouble(8, distance);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(9, domain);
        }
 
        String stageStartTime = entity.getStageStartTime();
        if (stageStartTime != null) {
            stmt.bindString(10, stageStartTime);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(11, createTime);
        }
 
        // The Integer status is widened to long for bindLong; null leaves the column NULL.
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(12, status);
        }
        // Always bound, because applyCount is a primitive and its column is NOT NULL; a count of 0
        // is stored as 0.
        stmt.bindLong(13, entity.getApplyCount());
 
        Integer maxCount = entity.getMaxCount();
        if (maxCount != null) {
            stmt.bindLong(14, maxCount);
        }
 
        // Stores true as 1 and false as 0; null leaves the column NULL, so an unknown state stays
        // distinct from false.
        Boolean needRefresh = entity.getNeedRefresh();
        if (needRefresh != null) {
            stmt.bindLong(15, needRefresh ? 1L: 0L);
        }
 
        // The last column, ordinal 15, binds at position 16.
        Long lastRefreshTimestamp = entity.getLastRefreshTimestamp();
        if (lastRefreshTimestamp != null) {
            stmt.bindLong(16, lastRefreshTimestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key at offset; a NULL key comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MicroAction readEntity(Cursor cursor, int offset) {
        // The columns start at offset, with each field at offset plus its ordinal. applyCount at
        // offset+12 is read directly, since its column is NOT NULL. needRefresh is getShort(...)
        // != 0, so any nonzero stored value reads as true. Every other nullable column becomes
        // null on SQL NULL.
        MicroAction entity = new MicroAction( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // posterUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imgUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // address
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // location
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // distance
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // domain
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // stageStartTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // createTime
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // status
            cursor.getInt(offset + 12), // applyCount
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // maxCount
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // needRefresh
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15) // lastRefreshTimestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MicroAction entity, int offset) {
        // Refills an existing MicroAction in place, with the same offsets and null rules as the
        // constructing overload, overwriting every field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPosterUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImgUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocation(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDistance(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setDomain(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStageStartTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreateTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        // Set without a null check, matching the NOT NULL APPLY_COUNT column.
        entity.setApplyCount(cursor.getInt(offset + 12));
        entity.setMaxCount(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setNeedRefresh(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setLastRefreshTimestamp(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MicroAction entity, long rowId) {
        // Copies the id SQLite assigned on insert onto the entity; an action saved with a null id
        // into row 5 afterwards has id 5.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MicroAction entity) {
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
        // true enables AbstractDao updates on this table.
        return true;
    }
    
}
