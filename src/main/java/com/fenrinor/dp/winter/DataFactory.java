/*
 * Maps plain Java objects to rows of an Android SQLite database by reflection, using each object's
 * simple class name as the table name and its declared field names as column names. One shared
 * instance holds the context, a WinterProcessFactory and the MyDBOpenHelper that every operation
 * goes through. The WinterProcessFactory supplies the configured database name, id column names,
 * excluded fields and the cursor-to-object parsing. Each public operation first calls
 * initMyDbOpenHelper, so the helper matches the current dbname and version before a database is
 * opened. Writes run inside a transaction that endTransaction commits only after
 * setTransactionSuccessful. Reads build a SELECT string from the table name and a where part from
 * AidTools.whereProcess, then turn each cursor row into an object through the process factory.
 */
package com.fenrinor.dp.winter;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrinor.tools.LSLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DataFactory {
	Context context = null;
	WinterProcessFactory processFactory = null;
	MyDBOpenHelper mMyDbOpenHelper = null;
	/**
	 * Shared instance, created by the first getInstance call and returned by every later call.
	 */
	private static DataFactory instence ;
	/**
	 * Manual database name without the ".db" suffix; when non-null it takes precedence over the
	 * configured and default names in initMyDbOpenHelper. Set by setDbname and by a successful
	 * existDB.
	 */
	String dbname = null;
	/**
	 * Version handed to the helper for manual and configured names; the default-name branch passes
	 * 1 instead.
	 */
	public int dBversion = 1;
	
	private DataFactory(){}
	/**
	 * The process factory must exist before initMyDbOpenHelper runs, because with dbname still
	 * null the helper is chosen from the configured name or the application label.
	 */
	private DataFactory(Context arg){
		this.context = arg;
		this.processFactory = new WinterProcessFactory(context);
		initMyDbOpenHelper();
	}
	
	/**
	 *数据库对象作者工厂(单例模式) 
	 * @param arg
	 * @return
	 * @throws WinterException	 
	 */
	public static DataFactory getInstance(Context arg){
		if(arg == null){
			WinterException e = new WinterException("context cant't set null");
			throw e;
		}
		// Only the first call's context is kept; later calls get the same object whatever context
		// they pass.
		if(instence == null)
		instence = new DataFactory(arg);
		return instence;
	}
	/**
	 * 手动设置操作数据库名字
	 * @param dbName
	 * @return 始终为 false
	 */
	public boolean setDbname(String dbName){
		// The flag is never changed, so the method returns false in every case.
		boolean isRight = false;
		// A null name is logged but still stored, which sends initMyDbOpenHelper back to the
		// configured or default name.
		if(dbName == null)
			LSLog.e(3, "dbName can't set null");
		this.dbname = dbName;
		return isRight;
	}	
	
	/**
	 *依据所给数据库名字判断数据库是否存在
	 * @param username
	 * @return true is exists otherise else not exists
	 */
	public boolean existDB(String username) {
		SQLiteDatabase checkDB = null;
		boolean ext = false;
		try {
			// For example "shop" becomes "shop.db".
			String DB_NAME = username+".db";
			// Derives the databases directory from the files directory, e.g.
			// "/data/data/pkg/files" becomes "/data/data/pkg/databases/".
			String DB_PATH = context.getFilesDir().getAbsolutePath()
					.replace("files", "databases") + "/";
			// Opening read-only does not create the file; a missing or unreadable file throws, and
			// the catch leaves checkDB null.
			checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (checkDB != null) {
			checkDB.close();
		}
		// Existence means the open succeeded; the handle is already closed and serves only as this
		// flag.
		ext = checkDB != null ? true : false;
		// Side effect: a found database becomes the manual name, so every later operation works on
		// it.
		if(ext){
			setDbname(username);
		}
		return ext;
		}
	

	/**
	 * 延迟加载 mMyDbOpenHepler
	 * @throws WinterException 
	 */
	private void initMyDbOpenHelper() {
		// A manual name asks for a helper on every call, with the current dBversion. The other
		// branches run only while no helper is held, so their name and version are fixed until
		// closeDB clears it.
		if (dbname != null) {
			//作者手动制定操作数据库
			mMyDbOpenHelper = MyDBOpenHelper.getInstance(context, dbname + ".db",
					null, dBversion);
		}else if(mMyDbOpenHelper == null){
			try {
				if(processFactory.getDBname()!=null){
					
					//采用配置文件中的数据库作为操作对象
					mMyDbOpenHelper = MyDBOpenHelper.getInstance(context,
							processFactory.getDBname() +".db", null, dBversion);
					
				}else{
					//采用默认的数据库作为操作对象
					
					PackageManager packageManager = context.getPackageManager ();
					// If the package lookup fails, the exception is printed and mMyDbOpenHelper
					// stays null.
					ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);  
					// The default file is "<label>.db", opened at version 1 regardless of
					// dBversion.
					String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
					mMyDbOpenHelper = MyDBOpenHelper.getInstance(context,
							applicationName +".db", null, 1);
				
				}
	
			}catch(WinterException e){
				e.printStackTrace();
				// Errors from the process factory are printed and passed on to the caller.
				throw e;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}		
		}
	}
	
	
	/**
	 * 添加一条数据库记录
	 * @param object
	 * @throws WinterException
	 */
	public void add(Object object) throws Exception{		
		if(object == null) {
			WinterException w = new WinterException("the parameter of add()_Method  can't not null");
			throw w;
		}
				initMyDbOpenHelper();
				
				// Table name is the simple class name, e.g. an object of class com.x.User is
				// inserted into table "User".
				String	cltName = object.getClass().getSimpleName();
				// Only fields declared by the object's own class are read, static ones included,
				// not inherited ones. setAccessible is never called, so each field must be
				// accessible from this class or get throws IllegalAccessException.
				Field[] fieldarray = (object.getClass()).getDeclaredFields();//获得类所有的成员变量数组
				SQLiteDatabase db = mMyDbOpenHelper.getWritableDatabase();
				db.beginTransaction();
				ContentValues cv = new ContentValues();
				try {
					for(int i= 0;i< fieldarray.length;i++){
						// Type dispatch: primitives are stored as native values, String as is,
						// Date as text from AidTools.fmtDate, and any other type whose name starts
						// with "java" as toString() or null (an Integer 5 becomes "5"). char
						// fields, arrays and classes outside java.* match no branch and are left
						// out of the row.
						if(fieldarray[i].getType().getName().equals("boolean"))
							cv.put(fieldarray[i].getName(), fieldarray[i].getBoolean(object));
						else if(fieldarray[i].getType().getName().equals("byte"))
							cv.put(fieldarray[i].getName(), fieldarray[i].getByte(object));
						else if(fieldarray[i].getType().getName().equals("double"))
							cv.put(fieldarray[i].getName(), fieldarray[i].getDouble(object));
						else if(fieldarray[i].getType().getName().equals("float"))
							cv.put(fieldarray[i].getName(), fieldarray[i].getFloat(object));
						else if(fieldarray[i].getType().getName().equals("int"))
							cv.put(fieldarray[i].getName(), fieldarray[i].getInt(object));
						else if(fieldarray[i].getType().getName().equals("long"))
							cv.put(fieldarray[i].getName(), fieldarray[i].getLong(object));
						else if(fieldarray[i].getType().getName().equals("short"))
							cv.put(fieldarray[i].getName(), fieldarray[i].getShort(object));
						else if(fieldarray[i].getType().getName().equals("java.lang.String"))
							cv.put(fieldarray[i].getName(), (String)fieldarray[i].get(object));
						else if(fieldarray[i].getType().getName().equals("java.util.Date"))
							cv.put(fieldarray[i].getName(), AidTools.fmtDate((Date)fieldarray[i].get(object)));							
						else if (fieldarray[i].getType().getName().matches("^java.*"))
							cv.put(fieldarray[i].getName(), fieldarray[i].get(object) == null ? null : fieldarray[i].get(object).toString());
						
					}
					db.insert(cltName, null, cv);	
					// Reached only if no reflection error was thrown; endTransaction in finally
					// then commits, otherwise it rolls back and the exception is rethrown.
					db.setTransactionSuccessful();
					
				} catch (Exception e) {
				e.printStackTrace();
				throw e;
				} finally{
				db.endTransaction();
				}			

		}
	/**
	 * 添加一组数据库记录	 
	 * @param list
	 * @throws WinterException
	 */
	public void adds(List<?> list) throws Exception{		
		// An empty list passes this check and commits an empty transaction.
		if(list == null) {
			WinterException w = new WinterException("the parameter of add()_Method  can't not null");
			throw w;
		}
		initMyDbOpenHelper();
		SQLiteDatabase db = mMyDbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// All elements share one transaction. Each element is mapped by its own class, so a
			// mixed list writes to several tables; a null element throws, rolling everything back.
			for(Object object:list){
				String	cltName = object.getClass().getSimpleName();
				Field[] fieldarray = (object.getClass()).getDeclaredFields();//获得类所有的成员变量数组
				ContentValues cv = new ContentValues();
					for(int i= 0;i< fieldarray.length;i++){
						if(fieldarray[i].getType().getName().equals("boolean"))
							cv.put(fieldarray[i].getName(), fieldarray[i].getBoolean(object));
						else if(fieldarray[i].getType().getName().equals("byte"))
							cv.put(fieldarray[i].getName(), fieldarray[i].getByte(object));
						else if(fieldarray[i].getType().getName().equals("double"))
							cv.put(fieldarray[i].getName(), fieldarray[i].getDouble(object));
						else if(fieldarray[i].getType().getName().equals("float"))
							cv.put(fieldarray[i].getName(), fieldarray[i].getFloat(object));
						else if(fieldarray[i].getType().getName().equals("int"))
							cv.put(fieldarray[i].getName(), fieldarray[i].getInt(object));
						else if(fieldarray[i].getType().getName().equals("long"))
							cv.put(fieldarray[i].getName(), fieldarray[i].getLong(object));
						else if(fieldarray[i].getType().getName().equals("short"))
							cv.put(fieldarray[i].getName(), fieldarray[i].getShort(object));
						else if(fieldarray[i].getType().getName().equals("java.lang.String"))
							cv.put(fieldarray[i].getName(), (String)fieldarray[i].get(object));
						else if(fieldarray[i].getType().getName().equals("java.util.Date"))
							cv.put(fieldarray[i].getName(), AidTools.fmtDate((Date)fieldarray[i].get(object)));
							
						else if (fieldarray[i].getType().getName().matches("^java.*"))
							cv.put(fieldarray[i].getName(), fieldarray[i].get(object) == null ? null : fieldarray[i].get(object).toString());
						
					}
					db.insert(cltName, null, cv);	
			}
			// Commit is marked only after every element has been inserted, so the batch is all or
			// nothing.
			db.setTransactionSuccessful();
		} catch (Exception e) {
		e.printStackTrace();
		throw e;
		} finally{
		db.endTransaction();
		}	
		

	}
	
	/**
	 * 依据表记录的主键进行删除
	 * @param object
	 * @throws IllegalAccessException or IllegalArgumentException
	 */
	public void delete(Object object) throws Exception{
		if(object == null) {
			WinterException w = new WinterException("the parameter of  object() can't not null");
			throw w;
		}
		initMyDbOpenHelper();
		String	className = object.getClass().getSimpleName();
		SQLiteDatabase db = mMyDbOpenHelper.getWritableDatabase();
		String[] args={null};
		// The id column name comes from the process factory, keyed by simple class name; the field
		// with that same name supplies the value.
		String Field_name = this.processFactory.getIDName(className);		
		// For example an id column "id" gives the clause "id= ?".
		String	idName = Field_name+"= ?";
		Field[] fieldarray = (object.getClass()).getDeclaredFields();
		// If no field matches, args[0] stays null; a matching field holding null yields the text
		// "null" through String.valueOf.
		for (int i = 0; i < fieldarray.length; i++) {
			if(fieldarray[i].getName().equals(Field_name))
			args[0] = String.valueOf(fieldarray[i].get(object));
		}
 		db.beginTransaction();
 		// Errors are printed and not passed to the caller; endTransaction then rolls back.
 		try {
 			db.delete(className,idName, args);
 			db.setTransactionSuccessful();
		} catch (Exception e) {
					e.printStackTrace();
		} finally {
					db.endTransaction();
		}		
	}
	/**
	 * 删除一组数据库记录
	 * @throws Exception 
	 */
	public void deletes(List list) throws Exception{
		// Both a null and an empty list are rejected.
		if(list == null||list.size() == 0) {
			WinterException w = new WinterException("the parameter of  object() can't not null");
			throw w;
		}
		initMyDbOpenHelper();
		SQLiteDatabase db = mMyDbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
		Iterator<?> it = list.iterator();
		// Every row is deleted by its id inside one transaction; any exception rolls back all
		// deletions and is rethrown.
		while(it.hasNext()){
		Object object = it.next();
		String	className = object.getClass().getSimpleName();
		
		String[] args={null};
		String Field_name = this.processFactory.getIDName(className);		
		String	idName = Field_name+"= ?";
		Field[] fieldarray = (object.getClass()).getDeclaredFields();
		for (int i = 0; i < fieldarray.length; i++) {
			if(fieldarray[i].getName().equals(Field_name))
			args[0] = String.valueOf(fieldarray[i].get(object));
		}
				db.delete(className,idName, args);
		}
		db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally { 
					db.endTransaction();
		}	
	}
	
	/**
	 * 依据类名对应的表及条件进行删除
	 * @param arg
	 * @param whereClause
	 * @param whereArgs
	 */
	public void delete(Class<?> arg,String whereClause,String[] whereArgs) throws Exception{
		
		initMyDbOpenHelper();
		String	className = arg.getSimpleName();
		SQLiteDatabase db = mMyDbOpenHelper.getWritableDatabase();
 		db.beginTransaction();
 		try {
 			// whereClause and whereArgs go straight to SQLiteDatabase.delete, where a null
 			// whereClause removes every row of the table. Errors are printed and swallowed.
 			db.delete(className,whereClause, whereArgs);
 			db.setTransactionSuccessful();
		} catch (Exception e) {
 			e.printStackTrace();
		} finally {
 			db.endTransaction();
		}			

	}
	
	/**
	 * 替换一条数据库内容
	 * @param object
	 */
	public void replace(Object object) throws Exception{
		if(object == null) {
			WinterException w = new WinterException("add()参数不能为空");
			throw w;
		}		
		initMyDbOpenHelper();
		LSLog.e(3, "数据库版本为:"+dBversion);
		String	cltName = object.getClass().getSimpleName();
		Field[] fieldarray = (object.getClass()).getDeclaredFields();//获得类所有的成员变量数组
		SQLiteDatabase db = mMyDbOpenHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
			// The row is built before the transaction opens, so a reflection error here propagates
			// with no transaction started.
			for(int i= 0;i< fieldarray.length;i++){
				if(fieldarray[i].getType().getName().equals("boolean"))
					cv.put(fieldarray[i].getName(), fieldarray[i].getBoolean(object));
				else if(fieldarray[i].getType().getName().equals("byte"))
					cv.put(fieldarray[i].getName(), fieldarray[i].getByte(object));
				else if(fieldarray[i].getType().getName().equals("double"))
					cv.put(fieldarray[i].getName(), fieldarray[i].getDouble(object));
				else if(fieldarray[i].getType().getName().equals("float"))
					cv.put(fieldarray[i].getName(), fieldarray[i].getFloat(object));
				else if(fieldarray[i].getType().getName().equals("int"))
					cv.put(fieldarray[i].getName(), fieldarray[i].getInt(object));
				else if(fieldarray[i].getType().getName().equals("long"))
					cv.put(fieldarray[i].getName(), fieldarray[i].getLong(object));
				else if(fieldarray[i].getType().getName().equals("short"))
					cv.put(fieldarray[i].getName(), fieldarray[i].getShort(object));
				else if(fieldarray[i].getType().getName().equals("java.lang.String"))
					cv.put(fieldarray[i].getName(), (String)fieldarray[i].get(object));
				else if(fieldarray[i].getType().getName().equals("java.util.Date"))
					cv.put(fieldarray[i].getName(), AidTools.fmtDate((Date)fieldarray[i].get(object)));
				else if (fieldarray[i].getType().getName().matches("^java.*"))
					cv.put(fieldarray[i].getName(), fieldarray[i].get(object) == null ? null : fieldarray[i].get(object).toString());
				
			}
		db.beginTransaction();
			try {
				// SQLite REPLACE deletes any existing row that conflicts on a unique key and
				// inserts this one. Errors are printed and not rethrown.
				db.replace(cltName, null, cv);	
				db.setTransactionSuccessful();
			} catch (Exception e) {
			e.printStackTrace();
			} finally{
			db.endTransaction();
			}				
	}
	
	/**
	 * 
	 * 更新一组数据库记录
	 */
	public void update(Object object,String whereClause,String[] whereArgs) throws Exception{
		if(object == null) 
		{
			WinterException w = new WinterException("update(object)不能为空");
			throw w;
		}
		
			initMyDbOpenHelper();
			String	cltName = object.getClass().getSimpleName();
			// The full class name keys the exclusion lookup, while the table still uses the simple
			// name.
			String className = object.getClass().getName();
			Field[] fieldarray = (object.getClass()).getDeclaredFields();//获得类所有的成员变量数组
			SQLiteDatabase db = mMyDbOpenHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();

			for(int i= 0;i< fieldarray.length;i++){
				// Fields the process factory excludes for this class are not written, so those
				// columns keep their stored values.
				if (processFactory.isWithout(className, fieldarray[i]))
					continue;
				if(fieldarray[i].getType().getName().equals("boolean"))
					cv.put(fieldarray[i].getName(), fieldarray[i].getBoolean(object));
				else if(fieldarray[i].getType().getName().equals("byte"))
					cv.put(fieldarray[i].getName(), fieldarray[i].getByte(object));
				else if(fieldarray[i].getType().getName().equals("double"))
					cv.put(fieldarray[i].getName(), fieldarray[i].getDouble(object));
				else if(fieldarray[i].getType().getName().equals("float"))
					cv.put(fieldarray[i].getName(), fieldarray[i].getFloat(object));
				else if(fieldarray[i].getType().getName().equals("int"))
					cv.put(fieldarray[i].getName(), fieldarray[i].getInt(object));
				else if(fieldarray[i].getType().getName().equals("long"))
					cv.put(fieldarray[i].getName(), fieldarray[i].getLong(object));
				else if(fieldarray[i].getType().getName().equals("short"))
					cv.put(fieldarray[i].getName(), fieldarray[i].getShort(object));
				else if(fieldarray[i].getType().getName().equals("java.lang.String"))
					cv.put(fieldarray[i].getName(), (String)fieldarray[i].get(object));
				else if(fieldarray[i].getType().getName().equals("java.util.Date"))
					cv.put(fieldarray[i].getName(), AidTools.fmtDate((Date)fieldarray[i].get(object)));
				else if (fieldarray[i].getType().getName().matches("^java.*"))
					cv.put(fieldarray[i].getName(), fieldarray[i].get(object) == null ? null : fieldarray[i].get(object).toString());

			}
			db.beginTransaction();
			try {
				// Every row matching whereClause and whereArgs gets the same values; failures roll
				// back and are rethrown.
				db.update(cltName, cv, whereClause, whereArgs); 
					db.setTransactionSuccessful();
			} catch (Exception e) {
						e.printStackTrace();
						throw e;
			} finally{
				db.endTransaction();
			}
		}

	
	/**
	 * 查询表内所有数据产
	 * 
	 * @return int total
	 * @throws WinterException
	 */	
	public int getCount(Class<?> arg,String whereClause,String[] whereArgs) throws WinterException{
		if(arg == null){
			WinterException w = new WinterException("getTotal(Class arg)参数不能为空");
			throw w;
		}
			initMyDbOpenHelper();
			initMyDbOpenHelper();
			String	cltName = arg.getSimpleName();
			// Counts by fetching the matching rows and reading the cursor size, e.g. "SELECT *
			// from User <where> ; ".
			String	sql = "SELECT * "+"from "+cltName;
			String where = AidTools.whereProcess(whereClause, whereArgs);
			sql = sql + " "+where+" ; ";
			SQLiteDatabase db = mMyDbOpenHelper.getReadableDatabase();
			Cursor count;
		      int howmany = 0;
			try {
				// A failing query is printed and swallowed, so 0 means either no rows or an error.
				count = db.rawQuery(sql, null);
				howmany = 0;
				howmany = count.getCount();	
				count.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return howmany;		
			}
			
	/**
	 * 分页查询表记录
	 */
	@SuppressWarnings({ "rawtypes"})
	public List pagingQquery(Class<?> arg,String view,int pageSize,int pageNum,String select,String[] selectionArgs) throws WinterException {
		Cursor count;
			// pageNum is 1-based: pageSize 10 and pageNum 3 give base 20, i.e. rows 21 to 30.
			int base =(pageNum-1)*pageSize;
			initMyDbOpenHelper();
			String views = "SELECT * from ";
			// A non-empty view is used as a subquery "(view)" in place of the table.
			if(view != null&&view.length()!=0)
				views = views+"("+view+")";
			else 
				views = views + arg.getSimpleName();
			
			String where = AidTools.whereProcess(select, selectionArgs);
			// For example "SELECT * from User <where> limit 10 OFFSET 20".
			views = views+" "+where+" "+"limit "+pageSize+" OFFSET "+base;
			ArrayList alist = null;
			// A failing rawQuery here is not caught and reaches the caller.
			count = mMyDbOpenHelper.getReadableDatabase().rawQuery(views , null);
			if(count != null){
				try {
					// With no rows the method returns null, not an empty list.
					if(!(count.getCount()==0)){
						alist = new ArrayList();
						count.getCount();	
						while(count.moveToNext()){
							// The new instance is replaced by parseClass's result; the call still
							// throws when the class cannot be instantiated, and the catch below
							// then ends the loop, returning the rows gathered so far.
							Object arg1 = arg.newInstance();
							arg1 = processFactory.parseClass(arg, count);
							alist.add(arg1);
						} 
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					count.close();
				}
			}
			return alist;
	}
				
	/**
	 * 依据所给参数查询表数据
	 * @param arg
	 * @return List List
	 */
	
	@SuppressWarnings({ "unchecked", "rawtypes"})
	public List query(Class<?> arg,String select,String[] selectionArgs) throws WinterException{
		
		if(arg == null){
			WinterException w = new WinterException("qquery(Class arg)参数不能为空");
			throw w;
		}
			initMyDbOpenHelper();
			String cltName = null;
			cltName = arg.getSimpleName();
			
			String	sql = "SELECT * "+"from "+cltName;
			String where = AidTools.whereProcess(select, selectionArgs);
			sql = sql+" "+where+" ; ";
			SQLiteDatabase db = mMyDbOpenHelper.getReadableDatabase();
			Cursor count;			
			ArrayList alist = null;
			try {
			// SQL errors are turned into a WinterException carrying the full statement text.
			count = db.rawQuery(sql, null);
			} catch (Exception e) {
				throw new WinterException("错误sql："+sql);
			}
			if(count != null){
			try {
			// Returns null rather than an empty list when nothing matches.
			if(!(count.getCount()==0)){
				alist = new ArrayList();
				while(count.moveToNext()){
					try {
						// Instantiation and access failures are rethrown as WinterException; the
						// cursor is still closed by the finally below.
						Object arg1 = arg.newInstance();
						arg1 = processFactory.parseClass(arg, count);
						alist.add(arg1);
					} catch (InstantiationException e) {
						e.printStackTrace();
						WinterException ee = new WinterException(e.getMessage());
						throw ee;
					} catch (IllegalAccessException e) {
						e.printStackTrace();
						WinterException ee = new WinterException(e.getMessage());
						throw ee;
					}
				} 
			}
			} finally {
				count.close();
			}
			}	
			return alist;
	
			}
	
	/**
	 * 依据传入的SQL语句进行查询
	 * @param sql
	 * @return  Cursor
	 * @throws WinterException
	 */
	public Cursor query(String sql) throws WinterException{
		if(sql == null||sql.equals("")){
			WinterException w = new WinterException("Qquery(String sql)参数不能为空");
			throw w;
		}
			initMyDbOpenHelper();
			SQLiteDatabase db = mMyDbOpenHelper.getReadableDatabase();
			// The caller owns the returned cursor and must close it.
			return db.rawQuery(sql, null);
			}
	
	/**
	 * 返回传入类操作数据库的返回结果Cursor的最后一条记录
	 * @param clazz
	 * @param select
	 * @param selectionArgs
	 * @return Object
	 * @throws WinterException
	 */

	public Object getEntity(Class<?> clazz,String select,String[] selectionArgs) throws Exception{
		if(clazz == null){
			WinterException w = new WinterException("Entity(Class arg)参数不能为空");
			throw w;
		}
		initMyDbOpenHelper();
		String cltName = null;
		cltName = clazz.getSimpleName();
		String	sql = "SELECT * "+"from "+cltName;
		String where = AidTools.whereProcess(select, selectionArgs);
		sql = sql+" "+where+" ; ";
		SQLiteDatabase db = mMyDbOpenHelper.getReadableDatabase();
		// Errors from rawQuery are outside the try and reach the caller.
		Cursor count = db.rawQuery(sql, null);
		Object clt = null;
		try {	
			
			if(count!=null){
				// No matching row leaves clt null; with several matches, the last one in cursor
				// order is parsed.
				if(!(count.getCount()==0)){
					if(count.moveToLast())
						clt = processFactory.parseClass(clazz, count);
					else
						clt = clazz.newInstance();
				}
			}
		}  catch (Exception e) {
			// Parse errors are printed and swallowed, returning null.
			e.printStackTrace();
		} finally {
			count.close();
		}
		return clt;
	}	
	
	
	/**
	 *替换一组数据库记录
	 * @param list
	 */
	public boolean replaces(List list) throws Exception {
		if(list == null) {
			WinterException w = new WinterException("the parameter of add()_Method  can't not null");
			throw w;
		}
				initMyDbOpenHelper();
				SQLiteDatabase db = mMyDbOpenHelper.getWritableDatabase();
				db.beginTransaction();
				try {
					// All elements share one transaction; each is mapped by its own class and
					// written with REPLACE.
					for(Object object:list){
						String	cltName = object.getClass().getSimpleName();
						Field[] fieldarray = (object.getClass()).getDeclaredFields();//获得类所有的成员变量数组

						ContentValues cv = new ContentValues();
									for(int i= 0;i< fieldarray.length;i++){
										if(fieldarray[i].getType().getName().equals("boolean"))
											cv.put(fieldarray[i].getName(), fieldarray[i].getBoolean(object));
										else if(fieldarray[i].getType().getName().equals("byte"))
											cv.put(fieldarray[i].getName(), fieldarray[i].getByte(object));
										else if(fieldarray[i].getType().getName().equals("double"))
											cv.put(fieldarray[i].getName(), fieldarray[i].getDouble(object));
										else if(fieldarray[i].getType().getName().equals("float"))
											cv.put(fieldarray[i].getName(), fieldarray[i].getFloat(object));
										else if(fieldarray[i].getType().getName().equals("int"))
											cv.put(fieldarray[i].getName(), fieldarray[i].getInt(object));
										else if(fieldarray[i].getType().getName().equals("long"))
											cv.put(fieldarray[i].getName(), fieldarray[i].getLong(object));
										else if(fieldarray[i].getType().getName().equals("short"))
											cv.put(fieldarray[i].getName(), fieldarray[i].getShort(object));
										else if(fieldarray[i].getType().getName().equals("java.lang.String"))
											cv.put(fieldarray[i].getName(), (String)fieldarray[i].get(object));
										else if(fieldarray[i].getType().getName().equals("java.util.Date"))
											cv.put(fieldarray[i].getName(), AidTools.fmtDate((Date)fieldarray[i].get(object)));
										else if (fieldarray[i].getType().getName().matches("^java.*"))
											cv.put(fieldarray[i].getName(), fieldarray[i].get(object) == null ? null : fieldarray[i].get(object).toString());
										}
									db.replace(cltName, null, cv);	
						}
										db.setTransactionSuccessful();
										// The return value leaves only after the finally block has
										// run endTransaction, which commits here.
										return true;
			} catch (Exception e) {
						e.printStackTrace();
						// Any exception rolls back the whole batch and is reported as false
						// instead of being thrown.
						return false;
						} finally {
									db.endTransaction();
						}		
	}
	
	/**
	 * Returns only the manual name; it is null while the configured or default database is in use.
	 */
	public String getDBName(){
		
		return this.dbname;
	}
	/**
	 * 设置数据库版本
	 * @param dBversion
	 */
	public void setDateDBversion(int dBversion){
		// Only a changed version reaches initMyDbOpenHelper. With a manual name the helper is
		// requested again at the new version; otherwise the existing helper is kept, so the change
		// applies after closeDB.
		if(this.dBversion != dBversion){
			this.dBversion = dBversion;
				initMyDbOpenHelper();
				
			}
		}
	
	/**
	 * 获得某个字段的最大值
	 * @param arg 操作的表
	 * @param colInTable 列名
	 * @param select 行的条件,其中的 ? 依次取 selectionArgs
	 */
	public String getMax(Class<?> arg,String colInTable,String select,String[] selectionArgs){
	
		initMyDbOpenHelper();
		// The inner query filters on deleted = 0, so the table needs a deleted column, and select
		// must be a non-empty condition. Its ? marks are bound from selectionArgs by rawQuery.
		// Example: "select max( age ) from (select * from User where deleted = 0 and groupId =
		// ?)".
		String	sql = "select max( "+colInTable+" ) from (select * from "+arg.getSimpleName()+" where deleted = 0 and "+select+")";
		Cursor cr =  mMyDbOpenHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
		String result = null;
		if(cr!=null){
			// The aggregate returns one row; getString(0) gives its text form, or null when no row
			// matched.
			if(!(cr.getCount()==0)){
				if(cr.moveToLast())
					result = cr.getString(0);
				else
					result = cr.getString(0);
				cr.close();
				}
			}
			return result;
		}
	
	public String getMin(Class<?> arg,String colInTable,String select,String[] selectionArgs){
		
		initMyDbOpenHelper();
		// Same construction as getMax, with min over the same filtered rows.
		String	sql = "select min( "+colInTable+" ) from (select * from "+arg.getSimpleName()+" where deleted = 0 and "+select+")";
		Cursor cr =  mMyDbOpenHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
		String result = null;
		if(cr!=null){
			if(!(cr.getCount()==0)){
				if(cr.moveToLast())
					result = cr.getString(0);
				else
					result = cr.getString(0);
				cr.close();
				}
			}
			return result;
		}

	
	public void closeDB(){
		// A second call with no operation in between throws NullPointerException because the field
		// is already null; the next operation builds a fresh helper with the current name and
		// version.
		mMyDbOpenHelper.close();
		mMyDbOpenHelper=null;
	}
	
}
