/*
 * Provides one shared read handle to location.db, a database shipped as a raw resource and copied
 * into the app's database directory rather than built by SQL. createLocationDatabase does the copy
 * and has to run before the first getDatabase call, because opening through the helper creates an
 * empty file when none exists, and the existence check would then skip the copy. getHelper lazily
 * creates a single instance bound to the application context. getDatabase caches the opened
 * database in a static field.
 */
package com.valvira.m.matchu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.AppInfo;
import com.valvira.m.matchu.util.AppVersionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class LocationSQLiteHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "location.db";
    public static final int version = 1;
	private static LocationSQLiteHelper instance;
	private static SQLiteDatabase db;

	public synchronized static LocationSQLiteHelper getHelper() {
		if (instance == null) {
            instance = new LocationSQLiteHelper(IApplication.getInstance());
		}

		return instance;
	}

    public static void createLocationDatabase(Context context) throws Exception {
        String DB_PATH = context.getDatabasePath(DB_NAME).getParent();

        final File fileDirectory = new File(DB_PATH);
        if (!fileDirectory.exists()) {
            fileDirectory.mkdirs();
        }

        final String locationDbName = DB_PATH.concat("/").concat(DB_NAME);

        final String lastVersionName = AppVersionUtil.getLastVersion();
        boolean isUpdate = true;

        if (!TextUtils.isEmpty(lastVersionName) &&
                lastVersionName.equals(AppInfo.getVersionName())) {
            isUpdate = false;
        }

        // The copy is skipped when the file already exists, unless the version name starts with
        // 3.4 and differs from the last recorded version, or no version is recorded; in that case
        // the existing file is overwritten.
        if (!AppInfo.getVersionName().startsWith("3.4") || !isUpdate) {
            if (new File(locationDbName).exists()) {
                return;
            }
        }

        // Copies in chunks of up to 40000 bytes; read returns -1 at the end of the stream, which
        // ends the loop.
        InputStream is = context.getResources().openRawResource(R.raw.location);
        FileOutputStream fos = new FileOutputStream(locationDbName, false);
        byte[] buffer = new byte[40000];
        int count = 0;
        while ((count = is.read(buffer)) > 0) {
            fos.write(buffer, 0, count);
        }
        fos.close();
        is.close();
    }

    private LocationSQLiteHelper(Context context) {
		super(context, DB_NAME, null, version);
	}

    /**
     * Left empty because the tables come from the copied file, not from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDatabase() {
        // Opens the database again when the cached handle is missing or has been closed.
        if (db == null || !db.isOpen()) {
            db = getReadableDatabase();
        }
        return db;
    }
}
