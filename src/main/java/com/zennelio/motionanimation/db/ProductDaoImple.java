/*
 * Implements ProductDao over the project table from DatabaseHelper and the per-project folders
 * under the app root, keeping row and folder in step. getProducts joins each row with its folder's
 * vedio/recode.xml to build display items, while addProduct and deleteProduct change a row and its
 * folder together. modifyProduct shows a rename dialog whose OK button updates the row, the
 * selected tile's text and info.txt. The dialog code casts the context to LocalProductActivity to
 * reach item_width, display and selectView, so it works only when built from that activity.
 */
package com.zennelio.motionanimation.db;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.activity.LocalProductActivity;
import com.zennelio.motionanimation.bean.LocalProduct;
import com.zennelio.base.util.DateUtils;
import com.zennelio.base.util.DxConstant;
import com.zennelio.base.util.FileUtil;
import com.zennelio.motionanimation.util.XmlUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductDaoImple implements ProductDao {
	private SQLiteDatabase sqliteDatabase;
	Context context;

	public ProductDaoImple(Context context) {
		// This one handle also serves the inserts, updates and deletes below; getReadableDatabase
		// normally opens a writable database and falls back to read-only only when writing is
		// impossible.
		sqliteDatabase = DatabaseHelper.getDatabaseHelper(context)
				.getReadableDatabase();
		this.context = context;
	}

	@Override
	public List<LocalProduct> getProducts() {
		// Newest projects come first because ids grow with each insert.
		Cursor cursor = sqliteDatabase.query("project", new String[] {
				"pathName", "pname", "createTime", "director", "actor",
				"introduce" }, null, null, null, null, "id desc");
		// 处理查询返回的游标
		ArrayList<LocalProduct> productDisplayInfos = new ArrayList<LocalProduct>();
		while (cursor.moveToNext()) {
			LocalProduct productDisplayInfo = new LocalProduct();
			String productFolderName = cursor.getString(cursor
					.getColumnIndex("pathName"));
			String title = cursor
					.getString(cursor.getColumnIndex("pname"));
			String time = cursor
					.getString(cursor.getColumnIndex("createTime"));
			String director = cursor.getString(cursor.getColumnIndex("director"));
			String actor = cursor.getString(cursor.getColumnIndex("actor"));
			String introduce = cursor.getString(cursor.getColumnIndex("introduce"));
			// For folder "abc" this gives root + "abc/vedio/abc.jpg"; the upload path below uses
			// the same pattern with ".mp4".
			String path = DxConstant.APPROOTPATH + productFolderName
					+ "/vedio/" + productFolderName + ".jpg";
			String flagFinish = DxConstant.APPROOTPATH + productFolderName
					+ "/vedio/recode.xml";
			// 判断使用需要这个文件夹
			if (new File(flagFinish).exists()) {
				// 项目文件夹名称
				productDisplayInfo.setProductFolderName(productFolderName);
				List<Map<String, String>> list = XmlUtil.pullXML(productFolderName);
				
				// Finished means recode.xml yields exactly one entry; two or more entries still
				// list the project, as unfinished, with the duration of the first.
				productDisplayInfo.setProductFinished(list.size() == 1);
				Log.i("duration", list.size() +"size");
				// An empty parse result drops the project even though recode.xml exists.
				if (list.size() != 0) {
				Map<String, String> vedio  = list.get(0);
				if (vedio.get("duration") == null) {
					productDisplayInfo.setDuration(0);					
				} else {
					// A missing duration key gives 0; a present value must parse as a decimal
					// integer, or NumberFormatException leaves the method.
					productDisplayInfo.setDuration(Integer.valueOf((vedio.get("duration"))));
				}
					productDisplayInfo.setPath(path);
					productDisplayInfo.setTitle(title);
					productDisplayInfo.setData(time);
					productDisplayInfo.setDirector(director);
					productDisplayInfo.setActor(actor);
					productDisplayInfo.setIntroduce(introduce);
					productDisplayInfo.setUploadPath(DxConstant.APPROOTPATH
							+ productFolderName + "/vedio/" + productFolderName
							+ ".mp4");
					productDisplayInfos.add(productDisplayInfo);					
				}

			}
		}
		cursor.close();
		return productDisplayInfos;
	}

	@Override
	public boolean addProduct(LocalProduct product) {
		/*
		 * 首先加入到数据库中
		 */
		ContentValues values = new ContentValues();
		// The row is inserted before any file work, and the insert result is not checked, so the
		// return value reflects only the info.txt write.
		values.put("pname", product.title);
		Log.i("title", product.title +"title in  addProduct");
		values.put("createTime", product.date);
		values.put("isUpload", Integer.valueOf(product.upLoad));
		values.put("pathName", product.productFolderName);
		sqliteDatabase.insert("project", null, values);

		/*
		 * 放置动画的路径
		 */
		File projectFolder = new File(DxConstant.APPROOTPATH
				+ product.productFolderName);
		Log.i("info",projectFolder.getAbsolutePath()+"///////create");
		// An existing folder is reused as is; the img, sound and vedio subfolders are created only
		// together with a new project folder.
		if (!projectFolder.exists()) {
			projectFolder.mkdirs();
			new File(DxConstant.APPROOTPATH
			+ product.productFolderName + "/img").mkdir();
			new File(DxConstant.APPROOTPATH
					+ product.productFolderName + "/sound").mkdir();
			new File(DxConstant.APPROOTPATH
					+ product.productFolderName + "/vedio").mkdir();

		}
		// Lines are written in the order DatabaseHelper.onCreate reads them (name, time, upload
		// flag), so a rebuilt database re-imports this project.
		File infoFile = new File(projectFolder, "info.txt");
		try {
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(infoFile), "UTF-8"));
			bw.write(product.title);
			bw.newLine();
			// The file gets the current date from DateUtils, not product.date, so the file and the
			// row can hold different times.
			bw.write(DateUtils.getDate());
			bw.newLine();
			// The upload flag in the file is always "0", whatever product.upLoad holds.
			bw.write("0");
			bw.flush();
			bw.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// False when info.txt could not be written.
		return false;
	}

	@Override
	public boolean deleteProduct(String productFolderName) {
		
		// The folder is removed first and its result is ignored; the return is true only when at
		// least one row with that pathName was deleted.
		FileUtil.deleteDir(new File(DxConstant.APPROOTPATH + productFolderName));
		return !(sqliteDatabase.delete("project", "pathName=?",
				new String[] { String.valueOf(productFolderName) }) == 0);
	}

	public void modifyProduct(final LocalProduct product) {
		final Dialog modifyDialog = new Dialog(context,
				R.style.Dialog_Fullscreen);
		modifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		modifyDialog.setContentView(R.layout.modify);
		// The dialog is sized to 2.4 tile widths and 80% of the display height.
		createShareDialog(modifyDialog,
				((LocalProductActivity) context).item_width * 2.4,
				((LocalProductActivity) context).display.getHeight() * 0.8);
		final EditText et = (EditText) modifyDialog
				.findViewById(R.id.modifyProname);
		et.setText(product.getTitle());
		Button bt = (Button) modifyDialog.findViewById(R.id.modify_ok);
		Button bt1 = (Button) modifyDialog.findViewById(R.id.modify_cancel);
		final String productFolderName = product.getProductFolderName();
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ContentValues values = new ContentValues();
				// 将寫入的信息更新到數據庫中
				if (et.getText().toString().equals("")) {
					Toast.makeText(context,"请输入动画名称",1000).show();
				}
				else {
				values.put("pname", et.getText().toString());
				// Every row with this pathName is renamed, since pathName is not unique in the
				// schema.
				int affectRow = sqliteDatabase.update("project", values,
						"pathName=?",
						new String[] { String.valueOf(productFolderName) });
				((TextView) ((FrameLayout) ((LocalProductActivity) context).selectView)
						.findViewById(R.id.textView1)).setText(et.getText()
						.toString());
				/*
				 * 文件夹中也修改
				 */
				File projectFolder = new File(
						DxConstant.APPROOTPATH + productFolderName);
				File infoFile = new File(projectFolder,
						"info.txt");
				try {
					BufferedWriter bw = new BufferedWriter(
							new OutputStreamWriter(new FileOutputStream(
									infoFile), "UTF-8"));
					bw.write(et.getText().toString());
					bw.newLine();
					// The original date and a "0" flag are kept; the file is rewritten even when
					// no row matched.
					bw.write(product.getData());
					bw.newLine();
					bw.write("0");
					bw.flush();
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The dialog closes even if the file write failed; the success toast appears only
				// when a row changed.
				modifyDialog.dismiss();
				if (affectRow > 0) {
					Toast.makeText(context,"修改成功！", 1000).show();
				}
			}
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				modifyDialog.dismiss();

			}
		});
	}

	protected void createShareDialog(Dialog dialog, double width, double height) {
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp;
		// The dialog is anchored to the left edge, and horizontalMargin below is a fraction of the
		// screen width, so 0.12 shifts it 12% in.
		w.setGravity(Gravity.LEFT);
		w.setWindowAnimations(R.style.mystyle); // 添加动画
		((LocalProductActivity) context).getWindowManager()
				.getDefaultDisplay();
		lp = w.getAttributes();
		lp.horizontalMargin = (float) 0.12;
		lp.height = (int) height; // 高度
		lp.width = (int) width;// 宽度

		// The new size and margin are pushed to the window before show, so the dialog first
		// appears already laid out.
		dialog.onWindowAttributesChanged(lp);
		dialog.show();
	}
}
