/*
 * Creates and upgrades the app's SQLite database. getInstance hands out one shared helper and
 * replaces it when a different database name is asked for. onCreate runs the table-creation
 * statements that WinterProcessFactory builds. onUpgrade clears a Properties cache, reruns those
 * statements, then adds columns according to the version range.
 */
package com.fenrinor.dp.winter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenrinor.tools.Properties;

import java.util.List;

/** 
 * @功能 1、实现了对数据库的创建和升级
 *      2、使用了单例模式 
 */
@SuppressLint("NewApi") public class MyDBOpenHelper extends SQLiteOpenHelper {

	private static MyDBOpenHelper mInstance = null;
	/**
	 * Kept because onCreate and onUpgrade receive only the database and need a Context to build
	 * the factory.
	 */
	private Context ctx=null; 

	public MyDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		ctx=context;
	}

	public synchronized static MyDBOpenHelper getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// Asking for another name discards the old instance. A different version or factory under
		// the same name still gets the old one.
		if (mInstance == null || !mInstance.getDatabaseName().equals(name)) {
			mInstance = new MyDBOpenHelper(context, name, factory, version);
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// get the sql script for creating the database.
		WinterProcessFactory factory = new WinterProcessFactory(ctx);
		List<String> createTableSQLs = factory.getCreateTableSQL();
		// execute all sql statements.
		if (createTableSQLs == null || createTableSQLs.size() == 0) {
			return;
		}
		for (String sql : createTableSQLs) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// get the sql script for creating the database.
		Properties mProperties = new Properties(ctx);
		mProperties.cleanCaChe();
		WinterProcessFactory factory = new WinterProcessFactory(ctx);
		List<String> createTableSQLs = factory.getCreateTableSQL();
		// execute all sql statements. 
		if (createTableSQLs != null && createTableSQLs.size() != 0) {
			for (String sql : createTableSQLs) {
				db.execSQL(sql);
			}
		}
		// Steps are cumulative: an upgrade from 1 to 3 passes both checks and runs all three ALTER
		// statements.
		if(oldVersion<=1&&newVersion>=2){
			db.execSQL("alter table pedometerRecord add column dataType integer default 0");
			db.execSQL("alter table device add column D_BLE_A4 integer default 6");
		}
		if(oldVersion<=2&&newVersion>=3){
			db.execSQL("alter table account add column distanceUnit varchar(6) default 'km'");
		}
	}
}
