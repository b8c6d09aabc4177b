/*
 * Turns the table mappings in the winter.xml asset into SQLite statement strings and turns cursor
 * rows back into objects. Each public method that needs the mappings reopens winter.xml into the
 * shared myIps field and passes it to WinterParseXmlTools; every one except getDBname also
 * consults WinterParseCommentTools. The private helpers load each mapped class by reflection and
 * name its table after the class's simple name, so the create, drop and rename statements for one
 * mapping name the same table.
 */
package com.fenrinor.dp.winter;

import android.content.Context;
import android.database.Cursor;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class WinterProcessFactory {
	/**
	 * Overwritten with a freshly opened winter.xml stream by each method that reads the asset.
	 */
	private InputStream myIps = null;
	private Context context = null;

	public WinterProcessFactory(Context context) {
		this.context = context;
	}

	/**
	 * 根据xml文件，找到winter.xml中数据库的名称
	 * 
	 * @return dbName 找到winter.xml中数据库的名称
	 * @throws WinterException
	 */
	public String getDBname() {
		String dbName = null;
		try {
				// WinterException is thrown here without a throws clause, so it is unchecked; an
				// unreadable asset is wrapped in one.
				myIps = context.getAssets().open("winter.xml");
				dbName = WinterParseXmlTools.xmlToDBName(myIps);
			
		} catch (IOException e) {
			throw new WinterException("Read winter.xml unsuccessfully/winter.xml 读取失败");
		} catch (WinterException e) {
			throw (e);
		}
		return dbName;
	}

	/**
	 * 通过解析xml文件和注释，得到建表的sql语句 
	 * @throws WinterException 
	 */
	public List<String> getCreateTableSQL() throws WinterException {
		List<String> tableSQl = new ArrayList<String>();
		// Counts the mappings reached; it only appears in the IOException message.
		int i = 0;
		try {
				myIps = context.getAssets().open("winter.xml");
			
			List<Mapping> mappings = WinterParseXmlTools.xmlToMapping(myIps);
			for (Mapping mapping : mappings) {
				i++;
				// Each XML mapping is replaced by what replenishMapping returns before its SQL is
				// built.
				mapping = WinterParseCommentTools.replenishMapping(mapping);
				tableSQl.add(createTableSQL(mapping));
			}
			return tableSQl;
		} catch (IOException e) {
			WinterException e1 = new WinterException("第" + i
					+ "节点 \nRead winter.xml unsuccessfully/winter.xml 读取失败");
			throw e1;
		} catch (WinterException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 找到每个表，进行创建表的sql语句,并进行拼接
	 * 
	 * @param mapping
	 * @return
	 * @throws WinterException
	 */
	private String createTableSQL(Mapping mapping) throws WinterException {
		if (mapping == null) {
			WinterException e = new WinterException("mapping is not exists");
			throw e;
		}
		StringBuffer buffer = new StringBuffer();
		// 得到表名
		String className = mapping.getClassName();
		Class<?> clazz = null;
		try {
			// getClassName must be a fully qualified, loadable class name, or a WinterException
			// names it.
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			throw new WinterException("class " + className + " is not exists");
		}
		// 1.判断主键是否存在
		String idName = mapping.getId();
		// A missing or empty id is rejected before any SQL is written.
		if (idName == null || idName.equalsIgnoreCase("")) {
			WinterException e = new WinterException("你必须加入Id字段");
			throw e;
		}
		// The table takes the simple class name, so same-named classes in different packages share
		// one table name.
		String tableName = clazz.getSimpleName();
		List<String> withoutName = mapping.getWithout();
		Field[] fields = clazz.getDeclaredFields();
		// CREATE TABLE if not exists '表名' (id TEXT primary key ,...);
		buffer.append("CREATE TABLE if not exists ");
		buffer.append(tableName);
		buffer.append(" ( ");
		// The id column is always TEXT primary key; the loop skips the id field so it is not
		// declared twice.
		buffer.append(idName + " TEXT primary key");
		// 2.根据表类获得对应的字段，得到他们的类型
		for (int i = 0; i < fields.length; i++) {
			String fieldName = fields[i].getName();
			// 判断，不添加指定添加、主键、非基本类型
			if (fieldName.equals(idName) || withoutName.contains(fieldName)
					|| !(fields[i].getType().isPrimitive() || fields[i]
							.getType().getName().matches("^java.*"))) {
				continue;
			}
			buffer.append(" , " + fieldName + " ");
			if (fields[i].getType().isPrimitive()) {
				// Primitive fields use the Java type name as the column type, so an int field age
				// adds , age int.
				buffer.append(fields[i].getType().getName() + "  ");
			} else {
				// String maps to TEXT, java.util.Date to DATE, and any other java-prefixed type
				// such as java.lang.Integer to TEXT.
				if (fields[i].getType().getName().equals("java.lang.String")) {
					// TEXT;
					buffer.append(" TEXT ");
				} else if (fields[i].getType().getName()
						.equals("java.util.Date")) {
					// DATE
					buffer.append(" DATE ");
				} else if (fields[i].getType().getName().matches("^java.*")) {
					buffer.append(" TEXT ");
				}
			}
		}
		// For class User with String id, int age and String name, and id set to id, this gives
		// roughly CREATE TABLE if not exists User ( id TEXT primary key , age int , name TEXT );
		buffer.append(" ); ");
		return buffer.toString();
	}

	/**
	 * 通过表名，得到主键名称
	 * 
	 * @param tableName
	 * @return
	 * @throws WinterException
	 */
	public String getIDName(String tableName) throws WinterException {
		String idName = null;
		if (tableName == null || tableName.equals("")) {
			WinterException e = new WinterException("传入id值为空");
			throw e;
		}
		List<Mapping> mappings = null;
		try {
			myIps = context.getAssets().open("winter.xml");
		} catch (IOException e) {
			WinterException e1 = new WinterException("mapping is not exists");
			throw e1;
		}
		mappings = WinterParseXmlTools.xmlToMapping(myIps);
		// XML pass: matches the full class name, and with duplicate entries the last match wins.
		for (Mapping mapping : mappings) {
			if (tableName.equals(mapping.getClassName())) {
				idName = mapping.getId();
			}
		}
		// Only if the XML has no match is the asset reopened and the comment-derived mappings
		// searched by simple class name, so either name form works; null if neither matches.
		if (idName == null) {
			try {
				myIps = context.getAssets().open("winter.xml");
			} catch (IOException e) {
				e.printStackTrace();
			}
			mappings = WinterParseCommentTools.commentToMapping(myIps);
			for (Mapping mapping : mappings) {
				if (tableName.equals(mapping.getSimpleClassName())) {
					idName = mapping.getId();
				}
			}
		}
		return idName;
	}

	/**
	 * 通过表名，得到该类
	 * 
	 * @param clazz类
	 * @param cursor表以数据
	 * @return
	 * @throws WinterException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public Object parseClass(Class<?> clazz, Cursor cursor)
			throws WinterException, InstantiationException,
			IllegalAccessException {
		// Needs an accessible no-argument constructor.
		Object object = clazz.newInstance();
		// 1.通过类，找到其属性
		Field[] fields = clazz.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			// 只有用public、protected和default这三种修饰符修饰的字段可以通过Filed类的set()和get()方法访问
			String attri = fields[i].getName();
			// Static and final fields are skipped; every other field reads the column named like
			// it in the cursor's current row.
			if (Modifier.isStatic(fields[i].getModifiers()) || Modifier.isFinal(fields[i].getModifiers())) {
				continue;
			} else if (fields[i].getType().getName().equals("boolean")) {
				// Stored as an integer: only 1 gives true, so 0, 2 or -1 give false.
				int b = cursor.getInt(cursor.getColumnIndex(attri));
				boolean c = false;
				if (b == 1) {
					c = true;
				}
				fields[i].setAccessible(true);
				fields[i].set(object, c);
			} else if (fields[i].getType().getName().equals("byte")) {
				short temp = cursor.getShort(cursor.getColumnIndex(attri));
				// Narrowed to a byte, so a stored 300 becomes 44 and 200 becomes -56.
				byte by = (byte) temp;
				fields[i].setAccessible(true);
				fields[i].set(object, by);
			} else if (fields[i].getType().getName().equals("double")) {
				double temp = cursor.getDouble(cursor.getColumnIndex(attri));
				fields[i].setAccessible(true);
				fields[i].set(object, temp);

			} else if (fields[i].getType().getName().equals("float")) {
				float temp = cursor.getFloat(cursor.getColumnIndex(attri));
				fields[i].setAccessible(true);
				fields[i].set(object, temp);

			} else if (fields[i].getType().getName().equals("int")) {
				int temp = cursor.getInt(cursor.getColumnIndex(attri));
				fields[i].setAccessible(true);
				fields[i].set(object, temp);
			} else if (fields[i].getType().getName().equals("long")) {
				long temp = cursor.getLong(cursor.getColumnIndex(attri));
				fields[i].setAccessible(true);
				fields[i].set(object, temp);
			} else if (fields[i].getType().getName().equals("short")) {
				short temp = cursor.getShort(cursor.getColumnIndex(attri));
				fields[i].setAccessible(true);
				fields[i].set(object, temp);
			} else if (fields[i].getType().getName()
					.equals("java.lang.String")) {
				String temp = cursor.getString(cursor.getColumnIndex(attri));
				fields[i].setAccessible(true);
				fields[i].set(object, temp);
			} else if (fields[i].getType().getName().equals("java.util.Date")) {
				Date temp = AidTools.parseDate(cursor.getString(cursor
						.getColumnIndex(attri)));
				fields[i].setAccessible(true);
				fields[i].set(object, temp);
			} else if (fields[i].getType().getName().matches("^java.*")) {
				continue;
			}
		}

		return object;
	}

	/**
	 * 通过表名和表内某属性，得到该属性是否被删除了
	 * 
	 * @param tableName表名
	 * @param field属性
	 * @return
	 * @throws WinterException
	 */
	public boolean isWithout(String tableName, Field field)
			throws WinterException {
		boolean is = false;
		if (field != null) {

			List<String> withous = null;
			try {
				myIps = context.getAssets().open("winter.xml");
			} catch (IOException e) {
				WinterException e1 = new WinterException(
						"Read winter.xml unsuccessfully/winter.xml 读取失败");
				throw e1;
			}
			withous = WinterParseXmlTools.xmlToWithout(myIps, tableName);
			// The XML's without list is checked before the comment-derived one; the first name
			// equal to the field's returns true, and a null field gives false.
			List<String> withous1 = WinterParseCommentTools
					.commentToWithow(tableName);
			if (withous != null && withous.size() != 0) {
				for (String s : withous) {
					if (field.getName().equals(s)) {
						is = true;
						return is;
					}
				}
			}
			if (withous1 != null && withous1.size() != 0) {
				for (String s : withous1) {
					if (field.getName().equals(s)) {
						is = true;
						return is;
					}
				}
			}
		}

		return is;
	}

	/**
	 * 找到每个表，进行删除表的sql语句,并进行拼接
	 * 
	 * @param mapping
	 * @param suffix
	 *            表名的后缀
	 * @return
	 * @throws WinterException
	 */
	private String dropTableSQL(Mapping mapping, String suffix)
			throws WinterException {
		if (mapping == null) {
			WinterException e = new WinterException("mapping is not exists");
			throw e;
		}
		StringBuffer buffer = new StringBuffer();
		// 得到表名
		String className = mapping.getClassName();
		Class<?> clazz = null;
		try {
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			throw new WinterException("class " + className + " is not exists");
		}
		// 1.判断主键是否存在
		String idName = mapping.getId();
		// The class must load and the id must be set, as for CREATE, though neither of them enters
		// the DROP statement.
		if (idName == null || idName.equalsIgnoreCase("")) {
			WinterException e = new WinterException("你必须加入Id字段");
			throw e;
		}
		String tableName = clazz.getSimpleName();
		// DROP TABLE IF EXISTS '表名';
		buffer.append("DROP TABLE IF EXISTS ");
		// A null suffix drops the base table; with suffix _bak and class User this gives DROP
		// TABLE IF EXISTS User_bak;
		if (suffix == null) {
			buffer.append(tableName);
		} else {
			buffer.append(tableName + suffix);
		}
		buffer.append(";");
		return buffer.toString();
	}

	/**
	 * 找到每个表，进行删除数据
	 * 
	 * @param suffix
	 *            要删除表名的后缀
	 * @return
	 * @throws WinterException
	 */
	public  List<String> getDropTableSQLBySuffix(String suffix) {
		// One DROP per XML mapping in parser order; a null suffix targets the base tables.
		List<String> tableSQl = new ArrayList<String>();
		try {
				myIps = context.getAssets().open("winter.xml");
			
			List<Mapping> mappings = WinterParseXmlTools.xmlToMapping(myIps);
			for (Mapping mapping : mappings) {
				mapping = WinterParseCommentTools.replenishMapping(mapping);

				tableSQl.add(dropTableSQL(mapping, suffix));
			}
		} catch (IOException e) {

			WinterException e1 = new WinterException(
					"Read winter.xml unsuccessfully/winter.xml 读取失败");
			throw e1;
		} catch (WinterException e) {
			e.printStackTrace();
			throw e;
		}

		return tableSQl;
	}

	/**
	 * 找到每个表，进行备份表并更名字
	 * 
	 * @param mapping
	 * @return
	 * @throws WinterException
	 */
	private String backupAndRenameTableName(Mapping mapping, String suffix) {
		if (mapping == null) {
			WinterException e = new WinterException("mapping is not exists");
			throw e;
		}

		// Unlike dropTableSQL, a null or empty suffix is rejected here.
		if (suffix == null || suffix.length() == 0) {
			WinterException e = new WinterException("suffix is not exists");
			throw e;
		}
		StringBuffer buffer = new StringBuffer();

		String className = mapping.getClassName();
		Class<?> clazz = null;
		try {
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			throw new WinterException("class " + className + " is not exists");
		}
		// 1.判断主键是否存在
		String idName = mapping.getId();
		if (idName == null || idName.equalsIgnoreCase("")) {
			WinterException e = new WinterException("你必须加入Id字段");
			throw e;
		}
		String tableName = clazz.getSimpleName();
		buffer.append("ALTER TABLE ");
		buffer.append(tableName);
		buffer.append(" RENAME TO  ");
		// With class User and suffix _old this yields ALTER TABLE User RENAME TO  User_old,
		// without the trailing semicolon that the DROP and CREATE strings carry.
		buffer.append(tableName + suffix);
		return buffer.toString();
	}

	/**
	 * 找到每个表，并进行拼接 备份表并更名字 SQL语句
	 * 
	 * @param suffix
	 *            名字后缀
	 * @return
	 * @throws WinterException
	 */
	public List<String> getBackupAndRenameTableNameSQL(String suffix) {
		// One rename per XML mapping in parser order; with no mappings the list is empty and the
		// suffix is never checked.
		List<String> tableSQl = new ArrayList<String>();
		try {
			myIps = context.getAssets().open("winter.xml");

			List<Mapping> mappings = WinterParseXmlTools.xmlToMapping(myIps);
			for (Mapping mapping : mappings) {
				mapping = WinterParseCommentTools.replenishMapping(mapping);
				tableSQl.add(backupAndRenameTableName(mapping, suffix));
			}
		} catch (IOException e) {

			WinterException e1 = new WinterException(
					"Read winter.xml unsuccessfully/winter.xml 读取失败");
			throw e1;
		} catch (WinterException e) {
			e.printStackTrace();
			throw e;
		}
		return tableSQl;
	}

}
