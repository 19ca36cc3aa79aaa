/*
 * Lists the products held by ProductDaoImple in a grid of darkened thumbnails and lets the user
 * act on a finished product through a bottom dialog: share, upload, play, open in WorkingActivity
 * or delete. selectedproduct is shared state: onItemClick sets it and every dialog button reads
 * it. Share and upload go through UserJsonUtil, which is built with handlerUplaod; the handler
 * shows or dismisses a waiting dialog and shows toasts according to message codes. The list is
 * reloaded from the DAO in onResume and after a successful delete.
 */
package com.zennelio.motionanimation.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.db.DatabaseHelper;
import com.zennelio.motionanimation.db.ProductDaoImple;
import com.zennelio.motionanimation.bean.LocalProduct;
import com.zennelio.motionanimation.multiaium.Constants;
import com.zennelio.motionanimation.util.UserJsonUtil;
import com.zennelio.base.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class LocalProductActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ColorMatrix cm;
	private LayoutInflater inflate;
	public GridView gv;
	private ProductDaoImple products;
	public Display display;
	private Context context;
	private ImageAdapter adapter;
	private SQLiteDatabase sqliteDatabase;
	private LocalProduct selectedproduct;
	private UserJsonUtil userjason;
	public View selectView;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Dialog localDialog = null;
	public int item_width;

	AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_product);
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		gv = (GridView) this.findViewById(R.id.gridView1);
		userjason = new UserJsonUtil(this, handlerUplaod);

		context = this;
		display = getWindowManager().getDefaultDisplay();

		int tabwith = Utils.dip2px(this, 80);
		// The grid width is the screen width minus the pixel value Utils.dip2px returns for 80,
		// split in three; for example, if that value is 240 on a 1080-pixel screen, each item is
		// (1080-240)/3 = 280 px wide.
		item_width = (display.getWidth()-tabwith)/3;

		cm = new ColorMatrix();
		// With contrast 1/3, setContrastTranslateOnly gives scale 4/3 and trans 0.5*(1-4/3)*255 =
		// -42.5, so every thumbnail's red, green and blue are each lowered by 42.5.
		float contrast = 1f / 3;
		setContrastTranslateOnly(cm, contrast);

		sqliteDatabase = DatabaseHelper.getDatabaseHelper(this)
				.getReadableDatabase();
		inflate = LayoutInflater.from(this);

		adapter = new ImageAdapter(this);
		products = new ProductDaoImple(context);
		Log.i("test", "oncreate called ");
		// The list must be set before setAdapter, because getCount dereferences it as soon as the
		// grid asks for the item count.
		adapter.setData(products.getProducts());
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);

	}

	/**
	 * Builds an identity colour matrix with only an offset column. The scale is used just to work
	 * out the offset and is never placed on the diagonal, so the colours shift evenly and no
	 * channel is stretched. Alpha is left untouched.
	 */
	private static void setContrastTranslateOnly(ColorMatrix cm,
			float contrast) {

		float scale = contrast + 1.f;
		float trans = 0.5f * (-scale + 1) * 255.f;

		cm.set(new float[] { 1, 0, 0, 0, trans, 0, 1, 0, 0, trans, 0,
				0, 1, 0, trans, 0, 0, 0, 1, 0 });

	}

	/**
	 * Binds each LocalProduct to a cell. getCount and getItem read the list passed to setData, so
	 * setData must run before the grid first draws.
	 */
	public class ImageAdapter extends BaseAdapter {
		Context context;
		List<LocalProduct> productDisplayInfos;

		public ImageAdapter(Context context) {
			this.context = context;
		}

		public void setData(List<LocalProduct> productDisplayInfos) {
			this.productDisplayInfos = productDisplayInfos;
		}

		public int getCount() {
			return productDisplayInfos.size();

		}

		public Object getItem(int position) {
			return productDisplayInfos.get(position);
		}

		/**
		 * The position doubles as the id, so ids change whenever the list is reloaded.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			String absoultPath;
			ViewHolder holder = null;

			// A recycled cell keeps its ViewHolder in the view tag, so the findViewById lookups
			// happen only once per inflated cell.
			if (convertView == null)
			{

				convertView = inflate.inflate(R.layout.product_item, null);

				holder = new ViewHolder();

				holder.duration = (TextView) convertView
						.findViewById(R.id.textView3);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.title = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.time = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.isFinish = (TextView) convertView
						.findViewById(R.id.isfinished);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			absoultPath = productDisplayInfos.get(position).getPath();
			String title = productDisplayInfos.get(position).getTitle();

			holder.title.setText(title);
			holder.duration.setText("时长"
					+ productDisplayInfos.get(position).getDuration() + "s");
			holder.time.setText("创建时间："
					+ productDisplayInfos.get(position).getData());
			// The status text tells the user whether a tap will offer upload and play or let them
			// finish the product.
			if (productDisplayInfos.get(position).isProductFinished) {
				holder.isFinish.setText("作品已完成\n   点击  \n 上传 播放");
			} else {
				holder.isFinish.setText("作品未完成\n   点击  \n  继续完成作品");
			}

			ImageView view = holder.iv;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(absoultPath, options);
			// The image is sized to item_width by a third of the screen height, with a bottom
			// margin of 40 against 4 on the other sides.
			int height = display.getHeight() / 3;
			RelativeLayout.LayoutParams picv = new RelativeLayout.LayoutParams(
					item_width, height);
			int magin = Utils.dip2px(context, 4);
			int magin_bottom = Utils.dip2px(context, 40);
			picv.bottomMargin = magin_bottom;
			picv.leftMargin = magin;
			picv.rightMargin = magin;
			picv.topMargin = magin;
			view.setLayoutParams(picv);

			// The stored path is turned into a file URI for the loader. The colour filter is
			// applied only when loading completes, so a failed or cancelled load leaves the view
			// unfiltered.
			Constants.imageLoader.displayImage("file://" + absoultPath,
					view, new ImageLoadingListener() {

						public void onLoadingStarted(String imageUri, View view) {
						}

						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							ImageView imageView = (ImageView) view;
							imageView
									.setColorFilter(new ColorMatrixColorFilter(
											cm));
						}

						public void onLoadingCancelled(String imageUri, View view) {
						}

					}
					);
			return convertView;
		}
	}

	/**
	 * Records the tapped view and product; only a finished product opens the action dialog, and an
	 * unfinished one just logs.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectView = view;
		selectedproduct = (LocalProduct) adapter.getItem(position);
		if (!selectedproduct.isProductFinished) {
			Log.i("miao11", "not");
		} else {
			showDialog();
		}

	}

	/**
	 * onResume also runs right after onCreate, so on first launch the list is read from the DAO
	 * twice; on a return from another activity it picks up products added or changed there.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		adapter.setData(products.getProducts());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Each call builds a new Dialog, sized to the screen width minus the pixel value for 64 and to
	 * a third of the screen height, and wires its five buttons to act on selectedproduct.
	 */
	public void showDialog() {
		localDialog = new Dialog(this, R.style.localdialog);
		localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		localDialog.setContentView(R.layout.dialogbottom);
		localDialog.setCanceledOnTouchOutside(true);
		int width = display.getWidth() - Utils.dip2px(getApplicationContext(), 64);
		int height = display.getHeight() / 3;
		createShareDialog(localDialog, width,height);
		localDialog.findViewById(R.id.shareProduct).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						if (userjason.checkIfHasLogin()) {
							localDialog.dismiss();
							// Message code 2 opens the waiting dialog before the share starts;
							// closing it is left to later handler messages.
							handlerUplaod.sendEmptyMessage(2);

							userjason.shareProduct(selectedproduct);
						} else {
							localDialog.dismiss();
							Toast.makeText(context, "请登陆后分享作品！",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		localDialog.findViewById(R.id.uploadProduct).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if (userjason.checkIfHasLogin()) {
							localDialog.dismiss();
							handlerUplaod.sendEmptyMessage(2);
							userjason.productUpload(selectedproduct);

						} else {
							// Without a login, this broadcast reaches HomeActivity's receiver,
							// whose "login" branch switches to the me tab and checks the first
							// button.
							Intent intent = new Intent();
							intent.putExtra("flag", "login");
							intent.setAction("userinfo");
							context.sendBroadcast(intent);
						}
						localDialog.dismiss();
					}
				});
		localDialog.findViewById(R.id.playProduct).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						localDialog.dismiss();

						Intent intent = new Intent(context,
								PlayVedioActivity.class);
						intent.putExtra("zancount", 0);
						intent.putExtra("sharecount", 0);
						intent.putExtra("commentCount", 0);
						// Play passes zero counts and a zero work id, so only the upload path
						// identifies the video.
						intent.putExtra("videopath",
								selectedproduct.getUploadPath());
						intent.putExtra("workid", 0);
						intent.putExtra("showleft", 0);

						context.startActivity(intent);

					}
				});
		localDialog.findViewById(R.id.infoProduct).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						localDialog.dismiss();
						Intent intent;

						intent = new Intent();
						intent.setClass(LocalProductActivity.this,
								WorkingActivity.class);
						// The product's folder name is how WorkingActivity finds the product to
						// continue working on.
						intent.putExtra("unfinishedProductFolderName",
								selectedproduct.productFolderName);
						startActivity(intent);


					}
				});
		localDialog.findViewById(R.id.deleteProduct).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						localDialog.dismiss();
						deleteDialog();

					}
				});

	}

	public void deleteDialog() {

		AlertDialog dialog = new AlertDialog.Builder(context)
				.setIcon(R.drawable.alert_dialog_icon).setTitle("确认要删除作品吗？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

						// The delete is keyed by folder name; the list is reloaded and the
						// selection cleared only when the DAO reports success, and a false result
						// changes nothing on screen.
						if (products.deleteProduct(selectedproduct
								.getProductFolderName())) {
							adapter.setData(products.getProducts());
							adapter.notifyDataSetChanged();
							Toast.makeText(context, "作品已经成功删除",
									1000).show();
							selectedproduct = null;
						}

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create();
		dialog.show();

	}

	/**
	 * Caches the five child views of one grid cell so that getView can rebind a recycled cell
	 * without searching for them again.
	 */
	public static class ViewHolder {
		private ImageView iv;
		private TextView title;
		public TextView duration;
		public TextView time;
		public TextView isFinish;

	}

	/**
	 * Each call replaces the dialog field with a new dialog, which handler code 1 later dismisses.
	 * The window's content is swapped for the waiting layout after show, and s is shown as its
	 * message.
	 */
	public void showProgress(String s) {

		dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		Window w = dialog.getWindow();
		w.setContentView(R.layout.waitingdialog);
		TextView v = (TextView) w.findViewById(R.id.textView1);
		v.setText(s);

	}

	/**
	 * Message codes: 1 closes the waiting dialog, 2 opens it, 3 reads the upload result from
	 * msg.obj and shows success or failure, 4 shows a busy-network toast, and any other code
	 * passes arg1 to UserJsonUtil.showProgress.
	 */
	public Handler handlerUplaod = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// Code 1 needs a code 2 to have come first, since the dialog field stays null
				// until showProgress runs.
				if (dialog.isShowing())
					dialog.dismiss();
				break;
			case 2:
				showProgress("正在处理中.. 请耐心等候");
				break;
			case 3:
				if (userjason.isUploadSucceed(msg.obj.toString()))
					Toast.makeText(context, "上传成功！", 1000).show();

				else
					Toast.makeText(context, "上传失败！", 1000).show();
				break;
			case 4:
				Toast.makeText(context, "您的网络比较繁忙，请稍后尝试！", 2000).show();
				break;
			default:
				userjason.showProgress(msg.arg1);
				break;
			}
		};
	};

}
