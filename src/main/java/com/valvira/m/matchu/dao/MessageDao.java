/*
 * Persists Message objects in the MESSAGE table for greenDAO's AbstractDao, translating entity
 * fields to SQLite columns and back. createTable defines ten columns. Their order must match the
 * Property ordinals, the 1-based positions in bindValues and the cursor offsets in both readEntity
 * overloads, so a change to one must be repeated in the others. The primitive fields faceId, type,
 * contentType, timestamp and duration map to NOT NULL columns and are always written. The wrapper
 * fields id, mid, pubId, content and state may be stored as NULL.
 */
package com.valvira.m.matchu.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.valvira.m.matchu.bean.Message;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MESSAGE".
*/
public class MessageDao extends AbstractDao<Message, Long> {

    /**
     * createTable and dropTable use their own copies of this name in their SQL.
     */
    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * MID is the only column besides ID that createTable declares UNIQUE.
         */
        public final static Property Mid = new Property(1, String.class, "mid", false, "MID");
        public final static Property PubId = new Property(2, Long.class, "pubId", false, "PUB_ID");
        /**
         * FaceId uses long.class, so it can never hold null, unlike PubId just above it.
         */
        public final static Property FaceId = new Property(3, long.class, "faceId", false, "FACE_ID");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property ContentType = new Property(6, int.class, "contentType", false, "CONTENT_TYPE");
        /**
         * State is the one Integer wrapper among the int-typed columns, so it alone of them can be
         * stored as NULL.
         */
        public final static Property State = new Property(7, Integer.class, "state", false, "STATE");
        public final static Property Timestamp = new Property(8, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Duration = new Property(9, long.class, "duration", false, "DURATION");
    }


    public MessageDao(DaoConfig config) {
        super(config);
    }
    
    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched, including its columns; with
        // false, calling this twice fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The UNIQUE constraint on MID makes an insert fail when another row already has the same
        // mid, for example two messages that both carry mid "a". Rows whose mid is null do not
        // collide, because SQLite treats NULLs in a UNIQUE column as distinct.
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE' (" + //
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'MID' TEXT UNIQUE," + // 1: mid
                "'PUB_ID' INTEGER," + // 2: pubId
                "'FACE_ID' INTEGER NOT NULL," + // 3: faceId
                "'TYPE' INTEGER NOT NULL," + // 4: type
                "'CONTENT' TEXT," + // 5: content
                "'CONTENT_TYPE' INTEGER NOT NULL," + // 6: contentType
                "'STATE' INTEGER," + // 7: state
                "'TIMESTAMP' INTEGER NOT NULL," + // 8: timestamp
                "'DURATION' INTEGER NOT NULL);"); // 9: duration
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Message entity) {
        // The statement is reused for each entity; without clearing, a null field skipped below
        // would keep the value bound for the previous message.
        stmt.clearBindings();
 
        // Leaving position 1 unbound for a null id lets SQLite assign a new row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }
 
        Long pubId = entity.getPubId();
        if (pubId != null) {
            stmt.bindLong(3, pubId);
        }
        // Positions 4 and 5 are always bound, because faceId and type are primitives whose columns
        // are NOT NULL; 0 is stored as 0, not as NULL.
        stmt.bindLong(4, entity.getFaceId());
        stmt.bindLong(5, entity.getType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
        // Bind positions follow column order, not field kind: contentType sits between content (6)
        // and state (8), so it binds at 7.
        stmt.bindLong(7, entity.getContentType());
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(8, state);
        }
        // timestamp and duration have ordinals 8 and 9, hence positions 9 and 10; both are NOT
        // NULL and bound unconditionally.
        stmt.bindLong(9, entity.getTimestamp());
        stmt.bindLong(10, entity.getDuration());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key column at offset alone, returning null when it is SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // The NOT NULL columns at offsets 3, 4, 6, 8 and 9 are read directly, since the schema
        // keeps them filled. The others pass null to the constructor when the cursor reports SQL
        // NULL.
        Message entity = new Message( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // pubId
            cursor.getLong(offset + 3), // faceId
            cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.getInt(offset + 6), // contentType
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // state
            cursor.getLong(offset + 8), // timestamp
            cursor.getLong(offset + 9) // duration
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Refills an existing Message in place using the same offsets as the constructing
        // overload, overwriting every field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPubId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setFaceId(cursor.getLong(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContentType(cursor.getInt(offset + 6));
        entity.setState(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setTimestamp(cursor.getLong(offset + 8));
        entity.setDuration(cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Message entity, long rowId) {
        // Copies the row id SQLite assigned onto the entity; a message inserted with a null id
        // that gets row 12 afterwards reports id 12.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Message entity) {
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
        // true allows AbstractDao to update existing MESSAGE rows, not just insert new ones.
        return true;
    }
    
}
