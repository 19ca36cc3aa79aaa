/*
 * Single SQLiteOpenHelper for the database "dxcm_db" at version 1, obtained through
 * getDatabaseHelper. When the database is first created, onCreate builds the project and item
 * tables and then imports each project folder under the app root that holds a readable info.txt.
 * That file's first three lines become a project row, in the layout ProductDaoImple.addProduct
 * writes. ProductDaoImple gets its database from this helper.
 */
package com.zennelio.motionanimation.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennelio.base.util.DxConstant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * The Class DatabaseHelper.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Created on the first getDatabaseHelper call; later calls return it and ignore their context
	 * argument.
	 */
	private static DatabaseHelper databasehelper;
	// 数据库版本
	private static final int VERSION = 1;

	private DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	private DatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	private DatabaseHelper(Context context, String name) {
		this(context, name, VERSION);
	}

	public static DatabaseHelper getDatabaseHelper(Context context) {
		if (databasehelper == null) {
			databasehelper = new DatabaseHelper(context, "dxcm_db");
		}
		return databasehelper;

	}

	/* method onCreate. */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// create a table
		System.out.println("create a database");
		
		/* base信息表 */
		db.execSQL("CREATE TABLE project ("
				+ "id integer PRIMARY KEY" + ","
				+ "pathName varchar(30)" + ","
				+ "pname varchar(20)" + "," + 
				" createTime varchar(20)" + "," +
				" isUpload int" + "," +
				" director varchar(20)" + "," +
				" actor varchar(20)" + "," +
				"introduce varchar(200)" + "," +
				"camera varchar(20)" + "," +
				"propos varchar(20)" + ")");
		/* 资源信息表 */
		db.execSQL("CREATE TABLE item (id integer PRIMARY KEY,"
				+ "projectid integer," + "picname integer)");

		// SQLiteOpenHelper calls onCreate only when the database file does not yet exist, so
		// folders already on disk are imported once and later projects arrive through addProduct.
		try {
			File targetDirector = new File(DxConstant.APPROOTPATH);
			// listFiles returns null when the root is missing or not a directory; f.length then
			// throws, the catch below logs it, and the two empty tables remain.
			File[] f = targetDirector.listFiles();
			for (int i = 0; i < f.length; i++) {
				// Skips the image cache folder and any other path containing "cache", and folders
				// without a readable info.txt, such as the music and video folders.
				if (f[i].isDirectory()&&!f[i].getAbsolutePath().contains("cache")
						&& new File(f[i], "info.txt").canRead()) {
					String fileName = f[i].getName();
					File pFile = new File(f[i], "info.txt"); // 作品信息文件
					InputStreamReader read = new InputStreamReader(
							new FileInputStream(pFile), "UTF-8");
					BufferedReader reader = new BufferedReader(read);
					// readLine returns null when info.txt has fewer lines, and that null is stored
					// in the column.
					String pName = reader.readLine();
					String time = reader.readLine();
					String isUpload = reader.readLine();
					reader.close();
					read.close();
					
					ContentValues values = new ContentValues();
					values.put("pathName", fileName);
					values.put("pname", pName);
					values.put("createTime", time);
					values.put("isUpload", isUpload);
					db.insert("project", null, values); // 插入数据
				}
			}
		} catch (Exception e) {
			// A failure partway through stops the scan, and rows inserted before it stay in the
			// table.
			System.out.println("读取文件内容操作出错");
			e.printStackTrace();
		}
	}

	/** db upgrade. */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Nothing is migrated; with VERSION fixed at 1 this is not reached.
		System.out.println("upgrade a database");
	}

}
