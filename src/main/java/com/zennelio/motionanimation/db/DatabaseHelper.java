/*
 * Opens the app's SQLite database "dxcm_db" at version 1 through one shared helper. On first
 * creation it builds the project and item tables, then fills project from folders already on disk.
 * Each subfolder of the app root with a readable info.txt becomes a project row: the folder name
 * is pathName, and the file's first three lines give name, creation time and upload flag.
 * SQLiteOpenHelper runs onCreate only when the database file does not yet exist, so folders added
 * later reach the table only through other inserts.
 */
package com.zennelio.motionanimation.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennelio.base.util.DxConstant;
import com.zennelio.motionanimation.util.DxLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class DatabaseHelper extends SQLiteOpenHelper{
	/**
	 * onUpgrade only prints, so raising this number leaves the existing tables and rows as they
	 * are.
	 */
	private static final int VERSION=1;
	private DatabaseHelper(Context context,String name,SQLiteDatabase.CursorFactory factory,int version){
		super(context,name,factory,version);
		
	}
	private DatabaseHelper(Context context,String name,int version){
		this(context,name,null,version);
	}
	private DatabaseHelper(Context context,String name){
		this(context,name,VERSION);
	}
	private static DatabaseHelper databasehelper;
	/**
	 * The first call creates the helper with the context it is given; every later call returns
	 * that same instance and ignores its context argument.
	 */
	public static DatabaseHelper getDatabaseHelper(Context context){
		if(databasehelper==null){
			databasehelper=new DatabaseHelper(context,"dxcm_db");
		}
		return databasehelper;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("create a database");
		
		// An id declared as integer PRIMARY KEY takes the rowid, so inserts that omit id get
		// increasing numbers; this is what the "id desc" ordering in ProductDaoImple relies on.
		db.execSQL("CREATE TABLE project (" +
				"id integer PRIMARY KEY," +
				"pathName varchar(30)," +
				"pname varchar(20), " +
				"createTime varchar(20), " +
				"isUpload int, " +
				"director varchar(20), " +
				"actor varchar(20)," +
				"introduce varchar(200)," +
				"camera varchar(20)," +
				"propos varchar(20))");
		
		db.execSQL("CREATE TABLE item (" +
				"id integer PRIMARY KEY," +
				"projectid integer," +
				"picname integer)");
		/*
		 * 初始化本地数据库
		 */
		try {
			File targetDirector = new File(DxConstant.APPROOTPATH);
			File[] f = targetDirector.listFiles();
			ContentValues values;
			// Rows are inserted in listFiles order, which the platform does not sort, so ids
			// follow the file system listing and not folder names.
			for (int i = 0; i < f.length; i++) {
				if (f[i].isDirectory()) {
					DxLog.d("test", "---->>" + f[i].getAbsolutePath());
					// A folder is skipped whenever its absolute path contains "cache" anywhere, or
					// it has no readable info.txt.
					if (!f[i].getAbsolutePath().contains("cache")
							&& new File(f[i], "info.txt").canRead()) {
						String fileName = f[i].getName();						
						File pFile = new File(f[i], "info.txt");
						InputStreamReader read = new InputStreamReader(
								new FileInputStream(pFile), "UTF-8");
						BufferedReader reader = new BufferedReader(read);
						// readLine returns null for a missing line, so an info.txt with fewer than
						// three lines still inserts a row with NULL in those columns.
						String pName = reader.readLine();
						String time = reader.readLine();
						String isUpload = reader.readLine();
						DxLog.d("test", "---->>" + fileName);
						DxLog.d("test", "---->>" + pName);
						DxLog.d("test", "---->>" + time);
						DxLog.d("test", "---->>" + isUpload);
						// Both readers are closed before the insert, so a failed insert cannot
						// leave the file open.
						reader.close();
						read.close();
						values = new ContentValues();
						values.put("pathName", fileName);
						values.put("pname", pName);
						values.put("createTime", time);
						// The flag is stored as text; the column's int affinity turns numeric text
						// such as "0" into an integer.
						values.put("isUpload", isUpload);
						db.insert("project", null, values);
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends the whole scan, such as a missing root directory. Rows inserted
			// before it stay, and later folders are not imported.
			System.out.println("读取文件内容操作出错");
			e.printStackTrace();
		}
		
	}
	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
		System.out.println("upgrade a database");
	}

}
