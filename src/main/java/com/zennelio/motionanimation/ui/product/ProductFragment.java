/*
 * Lists the locally saved works in a grid and runs actions on the one the user taps. onItemClick
 * stores the tapped work in selectedproduct and opens LocalProDialog, whose buttons share, upload,
 * export, synthesise, play, edit or delete that work. PictureManager, VideoUpLoad and ShareProduct
 * all report back through the one handler. Depending on the message code, the handler shows or
 * hides the wait dialog, starts an upload, reports its result, or marks synthesis done. The
 * buttons read selectedproduct, so they rely on a tap having set it.
 */
package com.zennelio.motionanimation.ui.product;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.zennelio.base.util.DxConstant;
import com.zennelio.base.util.FileUtil;
import com.zennelio.base.util.PictureManager;
import com.zennelio.base.util.ShareProduct;
import com.zennelio.base.util.VideoUpLoad;
import com.zennelio.base.widget.CustomProgressDialog;
import com.zennelio.base.widget.DeleteDialog;
import com.zennelio.base.widget.LocalProDialog;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.adapter.ImageAdapter;
import com.zennelio.motionanimation.app.AppInstance;
import com.zennelio.motionanimation.bean.LocalProduct;
import com.zennelio.motionanimation.database.ProductDaoImple;
import com.zennelio.motionanimation.ui.camera.WorkingActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 作品列表
 * 
 * 
 */
public class ProductFragment extends Fragment implements AdapterView.OnItemClickListener {

	private Activity act;

	private ImageAdapter adapter;

	private ProductDaoImple products;

	private VideoUpLoad upLoad;

	/** 选中的作品 **/
	private LocalProduct selectedproduct;
	/** 音乐添加及视频合成类 **/
	private PictureManager manager;
	private static ProductFragment fragment;

	/** 分享网络控制类 **/
	private ShareProduct sp;

	/** 等待dialog **/
	private CustomProgressDialog progressDialog;

	private GridView gv;

	/** 提示dialog **/
	private LocalProDialog dialog;

	/** 缓存对象 **/
	protected ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ((AppInstance) getActivity().getApplication())
				.getImageLoader();
		// init can pass handler to its helpers here because field initialisers run when the
		// fragment is constructed, before onCreate, even though handler is declared below init.
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_product, null);
		gv = (GridView) v.findViewById(R.id.gridView1);
		// The adapter was built and filled in onCreate, so the grid shows the saved works as soon
		// as the view exists.
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
		return v;
	}

	/**
	 * 初始化控件及变量
	 */
	private void init() {
		act = getActivity();
		adapter = new ImageAdapter(act, imageLoader);
		dialog = new LocalProDialog(act);
		products = new ProductDaoImple(act);
		manager = new PictureManager(act, handler);
		upLoad = new VideoUpLoad(act, handler);
		sp = new ShareProduct(handler, act);
		adapter.setData(products.getProducts());
		dialog.shareProduct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty user id is treated as not logged in.
				if (!(((AppInstance) act.getApplication()).user.getUserId()
						.equals(""))) {
					// The wait dialog is only queued here and appears after this click returns,
					// while share is called right away.
					Message m = Message.obtain();
					m.what = 2;
					handler.sendMessage(m);
					sp.share(selectedproduct);
				} else {
					dialog.localDialog.dismiss();
					Toast.makeText(act, "请登陆后分享作品！", Toast.LENGTH_SHORT).show();
				}
			}
		});

		dialog.uploadProduct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(((AppInstance) act.getApplication()).user.getUserId()
						.equals(""))) {
					// Upload needs a synthesised video; hasHeCheng is set by code 6 in handler and
					// cleared by the edit button.
					if (!selectedproduct.hasHeCheng) {
						Toast.makeText(act, "请您先合成视频，然后点击上传!",
								2000).show();
					} else {
						// Sent in this order, code 2 opens the wait dialog before code 1 starts
						// the upload, since the handler takes messages in the order they were
						// sent.
						Message m = Message.obtain();
						m.what = 2;
						handler.sendMessage(m);
						// 上传作品视频
						Message uploadMessage = Message.obtain();
						uploadMessage.what = 1;
						handler.sendMessage(uploadMessage);
					}
				} else {
					Toast.makeText(act, "对不起您还没有登陆,请登陆后上传!", 1000).show();
				}
			}
		});

		dialog.daochuShipin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectedproduct.hasHeCheng) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						// e.g. folder "w1" gives APPROOTPATH + "w1/vedio/w1.mp4", which is copied
						// to a fixed file name in the root of external storage.
						String src = DxConstant.APPROOTPATH
								+ selectedproduct.getProductFolderName()
								+ "/vedio/"
								+ selectedproduct.getProductFolderName()
								+ ".mp4";
						File dst = Environment.getExternalStorageDirectory();
						FileUtil.copyFile(src, dst.getAbsolutePath()
								+ "/定格动画导出文件.mp4");
						Toast.makeText(act, "视频已导出到 sdcard 的目录下 !",
								2000).show();
					} else {
						Toast.makeText(act, "请安装sd卡后 再尝试导出!", 1000).show();
					}
				} else {
					Toast.makeText(act, "视频尚未合成 , 请先合成视频 !",
							2000).show();
				}
			}
		});

		dialog.hechengShiPin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message m = Message.obtain();
				m.what = 2;
				handler.sendMessage(m);
				// Passes the exact frame rate as a fraction, from the work's saved speed in
				// milliseconds a frame, e.g. 170 gives "1000/170".
				manager.hecheng("1000/" + selectedproduct.speed,
						selectedproduct);
			}
		});

		dialog.playProduct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Speed goes through a static field rather than the intent, so it must be set
				// before the activity starts.
				PlayPicActivity.speedRate = selectedproduct.speed;
				Intent intent = new Intent(act, PlayPicActivity.class);
				intent.putExtra("productFolder",
						selectedproduct.getProductFolderName());
				act.startActivity(intent);
			}
		});

		dialog.infoProduct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 修改作品
				dialog.localDialog.dismiss();
				// Editing changes the frames, so the stored video no longer matches; upload and
				// export stay blocked until synthesis runs again.
				selectedproduct.hasHeCheng = false;
				Toast.makeText(act, "修改后,请您重新合成视频 然后上传!", 2000).show();
				Long id = selectedproduct.id;
				Intent intent = new Intent();
				intent.setClass(getActivity(), WorkingActivity.class);
				// Folder, id and speed are passed so the editor reopens this same work with its
				// saved frame speed.
				intent.putExtra("productFolder",
						selectedproduct.productFolderName);
				intent.putExtra("id", id);
				intent.putExtra("speed", selectedproduct.speed);
				getActivity().startActivity(intent);
				getActivity().finish();
			}
		});

		dialog.deleteProduct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.localDialog.dismiss();
				new DeleteDialog(act).setTitle("确认要删除作品吗?")
						.setOkListener(listener)
						.setCancelListener(listener01).Show();
			}
		});

	}

	/**
	 * Single callback point for this fragment and for the helpers built in init. Codes: 0 adds
	 * music, 1 uploads, 2 and 3 show and hide the wait dialog, 4 reports the upload result held in
	 * obj, 5 warns of a busy network, 6 ends synthesis, and any other code passes arg1 to the
	 * uploader's progress display.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 添加音乐
			case 0:
				manager.addMusic(selectedproduct);
				break;
			// 上传作品视频
			case 1:
				upLoad.upLoadVideo(selectedproduct);
				break;
			// 显示进度pop
			case 2:
				showProgressDialog();
				break;
			// 隐藏进度pop
			case 3:
				progressDialog.dismiss();
				break;
			// 显示上传结果
			case 4:
				if (!upLoad.isUploadSucceed(msg.obj.toString())) {
					Toast.makeText(getActivity(), "上传失败！", 1000).show();
				} else {
					Toast.makeText(getActivity(), "上传成功！", 1000).show();
				}
				break;
			// 网络繁忙提示
			case 5:
				Toast.makeText(act, "你的网络繁忙  ,请稍候尝试！", 1000).show();
				break;
			case 6:
				// End of synthesis both hides the wait dialog and unlocks upload and export for
				// this work.
				progressDialog.dismiss();
				selectedproduct.hasHeCheng = true;
				Toast.makeText(act, "视频合成完成!", 2000).show();
				break;
			default:
				upLoad.showProgress(msg.arg1);
			}
		}
	};
	/**
	 * dialog回调
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			// The work is removed by folder name. On success the grid reloads from the database
			// and the selection is dropped; on failure nothing changes.
			if (products.deleteProduct(selectedproduct.getProductFolderName())) {
				adapter.setData(products.getProducts());
				adapter.notifyDataSetChanged();
				Toast.makeText(act, "作品已经成功删除", 1000).show();
				selectedproduct = null;
			}
		}
	};
	/**
	 * dialog回调
	 */
	DialogInterface.OnClickListener listener01 = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialogInterface, int i) {

		}
	};

	public void showProgressDialog() {
		// Each call builds a new dialog and replaces the field, so codes 3 and 6 dismiss only the
		// most recent one.
		progressDialog = CustomProgressDialog.createDialog(act);
		progressDialog.setMessage("操作进行中 请稍等……");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i,
			long l) {
		// Stored for the dialog buttons and the handler, which all act on this work.
		selectedproduct = (LocalProduct) adapter.getItem(i);
		dialog.show();
	}
}
