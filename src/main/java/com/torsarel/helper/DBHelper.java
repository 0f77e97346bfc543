package com.torsarel.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database, opened with the schema version that MainApplication stored. The app
 * keeps no tables in it yet.
 */
public class DBHelper extends SQLiteOpenHelper {

  public DBHelper(Context context, int version) {
    super(context, "torsarel.db", null, version);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
