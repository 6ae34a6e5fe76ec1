/*
 * Knows every DAO class of the schema: it creates or drops all twelve tables in one place,
 * registers each DAO's configuration for new sessions, and supplies SQLiteOpenHelper subclasses
 * that build and migrate the database. OpenHelper creates all tables for a new database at
 * SCHEMA_VERSION. DevOpenHelper runs upgrades inside a transaction. For versions before 40 it
 * rebuilds the tables and copies back selected data; for later versions it runs one SQL asset per
 * version. If any upgrade step throws, all tables are dropped and recreated, so the upgrade ends
 * with a usable but possibly empty database.
 */
package com.valvira.m.matchu.dao;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Master of DAO (schema version 42): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper as the database version; raising it makes onUpgrade run with the
     * stored older number, and from version 40 on each step needs a matching dbUpgrade/upgradeToN
     * asset.
     */
    public static final int SCHEMA_VERSION = 42;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Every new table must be added here, in dropAllTables and in the DaoMaster constructor;
        // otherwise it will be missing from fresh databases, from upgrade rebuilds or from
        // sessions.
        CircleDao.createTable(db, ifNotExists);
        ContactsDao.createTable(db, ifNotExists);
        PeopleDao.createTable(db, ifNotExists);
        TagDao.createTable(db, ifNotExists);
        SchoolDao.createTable(db, ifNotExists);
        CompanyDao.createTable(db, ifNotExists);
        PhotoDao.createTable(db, ifNotExists);
        PhotoDescriptionDao.createTable(db, ifNotExists);
        ActionDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        MessageListDao.createTable(db, ifNotExists);
        MicroActionDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        CircleDao.dropTable(db, ifExists);
        ContactsDao.dropTable(db, ifExists);
        PeopleDao.dropTable(db, ifExists);
        TagDao.dropTable(db, ifExists);
        SchoolDao.dropTable(db, ifExists);
        CompanyDao.dropTable(db, ifExists);
        PhotoDao.dropTable(db, ifExists);
        PhotoDescriptionDao.dropTable(db, ifExists);
        ActionDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        MessageListDao.dropTable(db, ifExists);
        MicroActionDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because it supplies only onCreate; subclasses must implement onUpgrade.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Uses false because onCreate runs on a database without these tables: either a fresh
            // file, or right after dropAllTables in the upgrade paths below.
            createAllTables(db, false);
        }
    }

    /** Migrates the schema on upgrade; drops and recreates all tables if the migration fails. */
    public static class DevOpenHelper extends OpenHelper {

        /**
         * Kept to reach the app's assets, which hold the per-version upgrade scripts.
         */
        private Context context;

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
            this.context = context;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // 事务开始
            db.beginTransaction();
            // 标记事务是否执行成功
            boolean isUpgradeSuccess = false;
            try {
                // Databases older than version 40 are rebuilt from scratch; newer ones are stepped
                // forward one script per version.
                if (oldVersion < 40) {
                    // 版本40之前临时重命名
                    db.execSQL("ALTER TABLE 'MESSAGE_LIST' RENAME TO 'MESSAGE_LIST_TEMP'");
                    // Renaming first keeps the rows of these three tables out of reach of
                    // dropAllTables, which drops tables by their original names; data in every
                    // other table is lost in this path.
                    db.execSQL("ALTER TABLE 'MESSAGE' RENAME TO 'MESSAGE_TEMP'");
                    db.execSQL("ALTER TABLE 'PEOPLE' RENAME TO 'PEOPLE_TEMP'");
                    // 版本40升级，基于之前版本删除所有表格并重新创建
                    dropAllTables(db, true);
                    // Creates all tables at the current schema, including the empty MESSAGE_LIST
                    // and PEOPLE tables that the saved rows are copied into.
                    onCreate(db);
                    // 重新创建表后恢复原有数据
                    // 版本38之前 MESSAGE_LIST中有字段IS_SILENCE 之后改为SHIELD
                    if (oldVersion <= 38) {
                        db.execSQL("INSERT INTO 'MESSAGE_LIST' ('FACE_ID', 'TYPE', 'UNREAD_COUNT', 'NICKNAME', 'NAME_NOTE', 'IMG_URL', 'DOMAIN', 'DISTANCE', 'IS_DESTROYED', 'SHIELD', 'MESSAGE_ID') SELECT FACE_ID, TYPE, UNREAD_COUNT, NICKNAME, NAME_NOTE, IMG_URL, DOMAIN, DISTANCE, IS_DESTROYED, IS_SILENCE, MESSAGE_ID FROM 'MESSAGE_LIST_TEMP';");
                    } else {
                        db.execSQL("INSERT INTO 'MESSAGE_LIST' ('FACE_ID', 'TYPE', 'UNREAD_COUNT', 'NICKNAME', 'NAME_NOTE', 'IMG_URL', 'DOMAIN', 'DISTANCE', 'IS_DESTROYED', 'SHIELD', 'MESSAGE_ID') SELECT FACE_ID, TYPE, UNREAD_COUNT, NICKNAME, NAME_NOTE, IMG_URL, DOMAIN, DISTANCE, IS_DESTROYED, SHIELD, MESSAGE_ID FROM 'MESSAGE_LIST_TEMP';");
                    }
                    // 之前的版本PEOPLE中可能存了多条用户数据，所以在这里只取之前版本保存的当前用户的数据即可
                    db.execSQL("INSERT INTO 'PEOPLE' ('ID', 'UID', 'PASSWORD', 'IS_LOGIN_USER') SELECT ID, UID, PASSWORD, IS_LOGIN_USER FROM 'PEOPLE_TEMP' WHERE IS_LOGIN_USER = 1;");
                    // 重新创建表并导入数据之后将临时表删除
                    MessageDao.dropTable(db, false);
                    // The freshly created empty MESSAGE table was dropped just before this line,
                    // and the old table takes its name back, so messages keep their rows and their
                    // old column layout without being copied.
                    db.execSQL("ALTER TABLE 'MESSAGE_TEMP' RENAME TO 'MESSAGE'");
                    db.execSQL("DROP TABLE 'MESSAGE_LIST_TEMP'");
                    db.execSQL("DROP TABLE 'PEOPLE_TEMP'");
                } else {
                    AssetManager am = context.getResources().getAssets();
                    // Runs one asset per version step, from oldVersion + 1 up to and including
                    // newVersion; for example, an upgrade from 40 to 42 runs upgradeTo41 and then
                    // upgradeTo42.
                    for (int i = oldVersion + 1; i < newVersion + 1; i++) {
                        // am.open throws when the asset for a version is missing, which sends the
                        // upgrade into the catch block and then the drop-and-recreate fallback.
                        InputStream is = am.open("dbUpgrade/upgradeTo" + (i));
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
                        String sqlLine;
                        // Each line is executed as one SQL statement; reading stops at the end of
                        // the file, where readLine returns null, or at the first empty line, so
                        // any statement after a blank line never runs.
                        while (!TextUtils.isEmpty(sqlLine = bufferedReader.readLine())) {
                            db.execSQL(sqlLine);
                        }
                        is.close();
                    }
                }
                // 到此为止执行过程中没有抛出异常标记事务执行成功
                db.setTransactionSuccessful();
                // Reached only if every step above finished without an exception.
                isUpgradeSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                // The fallback below replaces every table, so ending this nested transaction
                // unsuccessfully would only make the helper's outer transaction roll back too.
                db.setTransactionSuccessful();
            } finally {
                // Ends the transaction in both outcomes; setTransactionSuccessful has been called
                // both on success and in the catch block.
                db.endTransaction();
            }
            // If anything failed, all tables are dropped and recreated empty, so all local data is
            // lost.
            if (!isUpgradeSuccess) {
                // Runs only when a step threw.
                Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
                dropAllTables(db, true);
                onCreate(db);
            }
        }
    }

    /**
     * Registers each DAO class so that its configuration enters daoConfigMap, which every
     * DaoSession copies from; a DAO class missing here cannot be built by DaoSession.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CircleDao.class);
        registerDaoClass(ContactsDao.class);
        registerDaoClass(PeopleDao.class);
        registerDaoClass(TagDao.class);
        registerDaoClass(SchoolDao.class);
        registerDaoClass(CompanyDao.class);
        registerDaoClass(PhotoDao.class);
        registerDaoClass(PhotoDescriptionDao.class);
        registerDaoClass(ActionDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(MessageListDao.class);
        registerDaoClass(MicroActionDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session caches entities by key in a session-wide identity scope, so loading
        // the same key twice in one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the caching mode, for example IdentityScopeType.None for no
        // caching.
        return new DaoSession(db, type, daoConfigMap);
    }

}
