/*
 * Implements ProductDao over the project table and the per-project folders under the app root.
 * addProduct inserts a row, creates the folder with img, sound and vedio subfolders, and writes
 * info.txt. getProducts returns rows by descending id, keeping only those whose img/0.jpg exists.
 * updateProduct stores a speed in the propos column, and deleteProduct removes both the folder and
 * the matching rows.
 */
package com.zennelio.motionanimation.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zennelio.base.util.DateUtils;
import com.zennelio.base.util.DxConstant;
import com.zennelio.base.util.FileUtil;
import com.zennelio.motionanimation.bean.LocalProduct;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class ProductDaoImple implements ProductDao {

    private SQLiteDatabase sqliteDatabase;
    Context context;

    public ProductDaoImple(Context context) {
	// getReadableDatabase normally returns a writable database, which the insert, update and
	// delete calls below depend on.
	this.sqliteDatabase = DatabaseHelper.getDatabaseHelper(context).getReadableDatabase();
	this.context = context;
    }

    @Override
	public List<LocalProduct> getProducts() {

	Cursor cursor = sqliteDatabase.query("project", new String[] { "pathName", "pname",
		"createTime", "director", "actor", "introduce", "propos", "id" }, null, null, null, null, "id" + " desc");
	List<LocalProduct> productDisplayInfos = new ArrayList<LocalProduct>();

	while (cursor.moveToNext()) {
	    LocalProduct productDisplayInfo = new LocalProduct();

	    String productFolderName = cursor.getString(cursor.getColumnIndex("pathName"));
	    String title = cursor.getString(cursor.getColumnIndex("pname"));
	    String time = cursor.getString(cursor.getColumnIndex("createTime"));
	    String director = cursor.getString(cursor.getColumnIndex("director"));
	    String actor = cursor.getString(cursor.getColumnIndex("actor"));
	    String introduce = cursor.getString(cursor.getColumnIndex("introduce"));
	    int id = cursor.getInt(cursor.getColumnIndex("id"));
	    String propos = cursor.getString(cursor.getColumnIndex("propos"));

	    Log.i("ff", cursor.getString(cursor.getColumnIndex("propos")) + "///////propos" + time + "---------" + id);

	    // A project counts as finished only when frame 0.jpg exists; rows without it are left out
	    // of the list but not deleted.
	    String path = DxConstant.APPROOTPATH + productFolderName + "/img" + "/0.jpg";// path
	    File xmlRecode = new File(path);
	    if (xmlRecode.exists()) {
		// Every entry in img is counted as a frame, so 0.jpg through 11.jpg gives picNum 12.
		int picNum = xmlRecode.getParentFile().list().length;
		Log.i("ff", picNum + "picNum");
		productDisplayInfo.setProductFolderName(productFolderName);
		productDisplayInfo.setProductFinished(true);
		productDisplayInfo.setPath(path);
		productDisplayInfo.setTitle(title);
		productDisplayInfo.id = id;
		// propos holds the speed as text; null falls back to 170, and non-numeric text throws
		// NumberFormatException out of getProducts.
		productDisplayInfo.speed = propos != null ? Integer.parseInt(propos) : 170;
		productDisplayInfo.picNum = picNum;
		productDisplayInfo.setData(time);
		productDisplayInfo.setDirector(director);
		productDisplayInfo.setActor(actor);
		productDisplayInfo.setIntroduce(introduce);

		productDisplayInfos.add(productDisplayInfo);
	    }

	}

	cursor.close();
	return productDisplayInfos;
    }

    public void updateProduct(String speed, long id) {
	ContentValues values = new ContentValues();
	values.put("propos", speed);
	// -1 is what SQLiteDatabase.insert returns on failure, so a failed addProduct result passed
	// here updates nothing.
	if (id != -1) {
	    int rows = sqliteDatabase.update("project", values, "id = ?", new String[] { id + "" });
	    Log.i("ff", rows + "affect rows ..." + id);

	}

    }
    
    @Override
    public long addProduct(LocalProduct productInfo) {
	ContentValues values = new ContentValues();
	values.put("pname", productInfo.title);
	Log.i("title", productInfo.title + "title in  addProduct");

	values.put("createTime", productInfo.date);
	values.put("isUpload", Integer.valueOf(productInfo.upLoad));
	values.put("pathName", productInfo.productFolderName);
	// The folder and info.txt below are written even when insert fails and row is -1.
	long row = sqliteDatabase.insert("project", null, values);

	File projectFolder = new File(DxConstant.APPROOTPATH + productInfo.productFolderName);
	Log.i("info", projectFolder.getAbsolutePath() + "///////create");
	// Subfolders are created only for a new folder; an existing folder keeps its contents, but
	// info.txt is overwritten.
	if (!projectFolder.exists()) {
	    projectFolder.mkdirs();
	    (new File(DxConstant.APPROOTPATH + productInfo.productFolderName + "/img")).mkdir();
	    (new File(DxConstant.APPROOTPATH + productInfo.productFolderName + "/sound")).mkdir();
	    (new File(DxConstant.APPROOTPATH + productInfo.productFolderName + "/vedio")).mkdir();
	}

	File infoFile = new File(projectFolder, "info.txt");
	try {
	    // These three lines are what DatabaseHelper reads back: title, current date from DateUtils
	    // (the row uses productInfo.date instead), and an upload flag of 0.
	    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(infoFile), "UTF-8"));
	    bw.write(productInfo.title);
	    bw.newLine();
	    bw.write(DateUtils.getDate());
	    bw.newLine();
	    bw.write("0");
	    bw.flush();
	    bw.close();
	} catch (IOException e) {
	    // A write failure is only logged; the row and folders already created stay.
	    e.printStackTrace();
	}

	return row;
    }

    @Override
    public boolean deleteProduct(String productFolderName) {
	// The folder is deleted before the rows, so false means no row matched, even though the folder
	// may already be gone.
	FileUtil.deleteDir(new File(DxConstant.APPROOTPATH + productFolderName));
	return sqliteDatabase.delete("project", "pathName=?", new String[] { productFolderName + "" }) != 0;
    }

}
