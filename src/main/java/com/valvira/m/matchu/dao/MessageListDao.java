/*
 * Stores MessageList objects in the MESSAGE_LIST table through greenDAO's AbstractDao, and hands
 * its DaoSession to every entity it attaches. Every field is a nullable wrapper, so any column may
 * be NULL, and bindValues leaves a slot unbound whenever the matching getter returns null. The
 * twelve columns keep one order across createTable, the Property ordinals, the 1-based bind
 * positions and the cursor offsets. A unique index on FACE_ID and TYPE allows at most one row for
 * each pair of those values.
 */
package com.valvira.m.matchu.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.valvira.m.matchu.bean.MessageList;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MESSAGE_LIST".
*/
public class MessageListDao extends AbstractDao<MessageList, Long> {

    /**
     * The SQL in createTable and dropTable spells the name out separately from this constant.
     */
    public static final String TABLENAME = "MESSAGE_LIST";

    /**
     * Properties of entity MessageList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * FaceId and Type, ordinals 1 and 2, are the two columns of the unique index built in
         * createTable.
         */
        public final static Property FaceId = new Property(1, Long.class, "faceId", false, "FACE_ID");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property UnreadCount = new Property(3, Integer.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
        public final static Property NameNote = new Property(5, String.class, "nameNote", false, "NAME_NOTE");
        public final static Property ImgUrl = new Property(6, String.class, "imgUrl", false, "IMG_URL");
        public final static Property Domain = new Property(7, String.class, "domain", false, "DOMAIN");
        /**
         * Distance is a Double held in a REAL column and bound with bindDouble.
         */
        public final static Property Distance = new Property(8, Double.class, "distance", false, "DISTANCE");
        /**
         * IsDestroyed is a Boolean stored in an INTEGER column as 1 or 0.
         */
        public final static Property IsDestroyed = new Property(9, Boolean.class, "isDestroyed", false, "IS_DESTROYED");
        public final static Property Shield = new Property(10, Integer.class, "shield", false, "SHIELD");
        /**
         * MessageId is a plain nullable Long column; createTable declares no foreign key or index
         * on it.
         */
        public final static Property MessageId = new Property(11, Long.class, "messageId", false, "MESSAGE_ID");
    }

    /**
     * Set only by the two-argument constructor and handed to each entity in attachEntity; it stays
     * null when the one-argument constructor is used.
     */
    private DaoSession daoSession;


    public MessageListDao(DaoConfig config) {
        // Leaves daoSession null, so entities attached through this DAO receive a null session.
        super(config);
    }
    
    public MessageListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Keeps the session so attachEntity can pass it on to entities.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is reused for the index statement, so a repeat call with ifNotExists
        // true skips both the table and the index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A unique index on (FACE_ID, TYPE) follows the table. Inserting a second row with faceId
        // 42 and type 1 therefore fails with a constraint error. Rows with a null in either column
        // do not collide with each other, because SQLite treats NULLs as distinct in unique
        // indexes.
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE_LIST' (" + //
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'FACE_ID' INTEGER," + // 1: faceId
                "'TYPE' INTEGER," + // 2: type
                "'UNREAD_COUNT' INTEGER," + // 3: unreadCount
                "'NICKNAME' TEXT," + // 4: nickname
                "'NAME_NOTE' TEXT," + // 5: nameNote
                "'IMG_URL' TEXT," + // 6: imgUrl
                "'DOMAIN' TEXT," + // 7: domain
                "'DISTANCE' REAL," + // 8: distance
                "'IS_DESTROYED' INTEGER," + // 9: isDestroyed
                "'SHIELD' INTEGER," + // 10: shield
                "'MESSAGE_ID' INTEGER);"); // 11: messageId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MESSAGE_LIST_FACE_ID_TYPE ON MESSAGE_LIST" +
                " (FACE_ID,TYPE);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table also removes the index SQLite built on it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE_LIST'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MessageList entity) {
        // The statement is reused, so clearing first makes each null field skipped below land as
        // SQL NULL rather than a value left from the previous entity.
        stmt.clearBindings();
 
        // A null id leaves position 1 unbound, and SQLite then picks a new row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // faceId and type may be null even though they make up the unique index; an unbound one is
        // stored as NULL.
        Long faceId = entity.getFaceId();
        if (faceId != null) {
            stmt.bindLong(2, faceId);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
 
        // unreadCount is a nullable Integer, so a missing count is stored as NULL, not 0.
        Integer unreadCount = entity.getUnreadCount();
        if (unreadCount != null) {
            stmt.bindLong(4, unreadCount);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }
 
        String nameNote = entity.getNameNote();
        if (nameNote != null) {
            stmt.bindString(6, nameNote);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(7, imgUrl);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(8, domain);
        }
 
        // Bound with bindDouble into the REAL DISTANCE column.
        Double distance = entity.getDistance();
        if (distance != null) {
            stmt.bindDouble(9, distance);
        }
 
        // true is stored as 1 and false as 0, while null leaves the column NULL, so all three
        // states survive a round trip.
        Boolean isDestroyed = entity.getIsDestroyed();
        if (isDestroyed != null) {
            stmt.bindLong(10, isDestroyed ? 1L: 0L);
        }
 
        Integer shield = entity.getShield();
        if (shield != null) {
            stmt.bindLong(11, shield);
        }
 
        // messageId is the last column, ordinal 11, so it binds at position 12.
        Long messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindLong(12, messageId);
        }
    }

    @Override
    protected void attachEntity(MessageList entity) {
        // The base class's attach handling runs first; then the entity is given the session held
        // in daoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the key at offset, or null if that column is SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MessageList readEntity(Cursor cursor, int offset) {
        // isDestroyed is read as getShort(...) != 0, so a stored 1 or any other nonzero value
        // reads as true, 0 as false, and NULL as null. Each argument's offset equals its Property
        // ordinal.
        MessageList entity = new MessageList( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // faceId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // unreadCount
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nameNote
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imgUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // domain
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // distance
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isDestroyed
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // shield
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // messageId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageList entity, int offset) {
        // Overwrites every field of an existing MessageList from the row, using the same offsets
        // and null handling as the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFaceId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setUnreadCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNameNote(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImgUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDomain(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDistance(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setIsDestroyed(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setShield(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setMessageId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MessageList entity, long rowId) {
        // Writes the row id SQLite assigned back onto the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MessageList entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets AbstractDao issue updates for MessageList rows.
        return true;
    }
    
}
