/*
 * Lists the locally saved animation projects from the SQLite "project" table in a Gallery, with a
 * fixed entry at position 0 that opens a dialog for creating a new project. Selecting an item
 * copies that item's fields into the activity's fields, which every button handler and the upload
 * task then read. Upload first asks the server whether the work already exists, then UploadTask
 * zips the project folder, sends it over FTP and posts the work's metadata. The handler gets that
 * reply as message 3 and posts the same JSON to a second server method as message 1. Sharing
 * checks over HTTP that the uploaded video exists before opening the share panel; rename and
 * delete change both the database row keyed by pathName and the project folder on storage.
 */
package com.zennelio.motionanimation.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidquery.AQuery;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.db.DatabaseHelper;
import com.zennelio.motionanimation.bean.LocalProduct;
import com.zennelio.motionanimation.bean.User;
import com.zennelio.base.util.ContinueFtp;
import com.zennelio.base.util.ContinueFtp.UploadStatus;
import com.zennelio.base.util.DateUtils;
import com.zennelio.motionanimation.util.DecodeImage;
import com.zennelio.base.util.DxConstant;
import com.zennelio.motionanimation.util.DxLog;
import com.zennelio.base.util.FileUtil;
import com.zennelio.motionanimation.util.RequestHttp;
import com.zennelio.motionanimation.util.SharedUtil;
import com.zennelio.base.util.URLHelper;
import com.zennelio.motionanimation.util.ZipUtil;
import com.zennelio.motionanimation.ui.product.PlayPicActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动画作品展示界面-绑定Gallery
 */
@SuppressLint("NewApi") public class ProductActivity extends BaseActivity implements
        OnItemSelectedListener, OnClickListener, OnItemClickListener,
        Handler.Callback {

    /**
     * Login preferences ("SHARE_LOGIN_TAG"). The "login" flag gates share and upload, and "userId"
     * and "username" fill the upload requests, with "0" and "" as defaults.
     */
    private SharedPreferences share;
    private Gallery productGallery;
    private TextView title;
    private TextView productCreatTime;
    private Button addProduct;
    private Button uploadProduct;
    private Button playProduct;
    private Button infoProduct;
    private Button deleteProduct;
    private Button shareProduct;
    /**
     * Path of the cached JPEG handed to the share panel. It is set in onClickShare's onPreExecute
     * before the panel opens.
     */
    public static String TEST_IMAGE;
    /**
     * Rebuilt by every ImageAdapter constructor. Index 0 is always the create-project placeholder,
     * so list indices equal Gallery positions.
     */
    private List<LocalProduct> productDisplayInfos; // 显示的项目Item
    private LocalProduct productDisplayInfo;
    private DatabaseHelper dbHelper;
    private SQLiteDatabase sqliteDatabase;
    private Dialog addProductDialog;
    /**
     * This field and the ones down to uploadPath hold the current item's values. onItemSelected
     * and onItemClick set them, and onClick, onClickShare and UploadTask read them, so an action
     * always uses the last item that was selected or tapped.
     */
    private String productFolderName; // 项目的文件夹
    private String director; // 导演
    private String actor; // 演员
    private String introduce; // 内容简介
    private String titleName; // 动画名字
    private String createData; // 项目创建时间
    private String productInfo; // 项目信息
    /**
     * Set to DxConstant.APPROOTPATH plus the folder name. UploadTask appends ".zip" to it for the
     * archive it sends.
     */
    private String uploadPath;// 项目上传路径
    private ProgressDialog mpDialog;
    private ContinueFtp cFtp;
    private final static String FILE_NAME = "pic_beauty_on_sofa.jpg";

    private AQuery aq = null;
    private int maxId = 1; // 为项目添加Id

    private Button cancleInfo;
    /**
     * A value of -1 means nothing has been selected yet. onResume then selects the placeholder at
     * 0.
     */
    private int currentPosition = -1;

    /**
     * Shared between UploadTask, which fills it before posting addWorks, and the handler, which
     * re-posts the same content to picToMp4 once addWorks succeeds.
     */
    JSONObject jb = new JSONObject();
    /**
     * Stays empty when the stored user has no id, and onClickShare refuses to share in that case.
     */
    String userid = "";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("bug", "product ------");
        dbHelper = DatabaseHelper.getDatabaseHelper(this);
        if (dbHelper != null) {
            sqliteDatabase = dbHelper.getReadableDatabase();
        } else {
            dbHelper = DatabaseHelper.getDatabaseHelper(this);
            sqliteDatabase = dbHelper.getReadableDatabase();
        }
        // Its own layout; activity_product is the local works grid's.
        setContentView(R.layout.activity_product_gallery);
        // initView builds an ImageAdapter, and its constructor queries sqliteDatabase, so the
        // database must be opened before this call.
        initView();
        share = getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE);

        // The FTP helper is given the handler. The handler's default branch treats arg1 of any
        // unlisted message as an upload percentage for mpDialog.
        cFtp = new ContinueFtp(this, handler);
        aq = new AQuery(this);
        User user = SharedUtil.getUser(this);
        if (user.getUserId() != null) {
            userid = user.getUserId();
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        title = (TextView) findViewById(R.id.product_title);
        findViewById(R.id.back_imgview).setOnClickListener(this);
        productCreatTime = (TextView) findViewById(R.id.product_information);
        shareProduct = (Button) findViewById(R.id.shareProduct);
        uploadProduct = (Button) findViewById(R.id.uploadProduct);
        playProduct = (Button) findViewById(R.id.playProduct);
        infoProduct = (Button) findViewById(R.id.infoProduct);
        deleteProduct = (Button) findViewById(R.id.deleteProduct);
        uploadProduct.setOnClickListener(this);
        playProduct.setOnClickListener(this);
        infoProduct.setOnClickListener(this);
        deleteProduct.setOnClickListener(this);
        shareProduct.setOnClickListener(this);

        // Each call sets a new ImageAdapter, which re-queries the project table and replaces
        // productDisplayInfos. Deleting a project and restarting the activity both refresh the
        // list this way.
        productGallery = (Gallery) findViewById(R.id.product_gallery);
        productGallery.setAdapter(new ImageAdapter(this));
        // Items other than the centred one are drawn at 30% opacity.
        productGallery.setUnselectedAlpha(0.3f);
        productGallery.setOnItemSelectedListener(this);
        productGallery.setOnItemClickListener(this);
    }

    /**
     * 传递像素换算
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, at density 1.5,
        // 200 dp gives 300.5, which becomes 300.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override public void onItemSelected(AdapterView<?> arg0, View arg1,
                                         int position, long arg3) {
        currentPosition = position;
        // Position 0 is the placeholder with no project folder, so every action button is disabled
        // there and enabled for real projects.
        if (position == 0) {
            shareProduct.setEnabled(false);
            uploadProduct.setEnabled(false);
            playProduct.setEnabled(false);
            infoProduct.setEnabled(false);
            deleteProduct.setEnabled(false);
        } else {
            shareProduct.setEnabled(true);
            uploadProduct.setEnabled(true);
            playProduct.setEnabled(true);
            infoProduct.setEnabled(true);
            deleteProduct.setEnabled(true);
        }

        // For the placeholder every copied field is null except the title.
        titleName = productDisplayInfos.get(position).getTitle();
        productInfo = productDisplayInfos.get(position)
                .getData();
        // createData and productInfo both hold the createTime column. The upload JSON sends
        // createData as "createdate".
        createData = productInfo;
        director = productDisplayInfos.get(position).getDirector();
        actor = productDisplayInfos.get(position).getActor();
        introduce = productDisplayInfos.get(position).getIntroduce();
        uploadPath = productDisplayInfos.get(position).getUploadPath();
        productFolderName = productDisplayInfos.get(position)
                .getProductFolderName();
        title.setText(titleName);
        title.setTextSize(20);
        productCreatTime.setText(productInfo); // 设置创建时间

        Log.i("tag", "position------>" + position);
        Log.i("tag", "info------->" + productInfo);
    }

    @Override public void onNothingSelected(AdapterView<?> arg0) {
    }

    //建立分享
    public void onClickShare() {

        // Address of the rendered out.mp4 under the user's folder on the share server. An HTTP 200
        // for it is taken to mean the work has already been uploaded.
        final String videoUrl = URLHelper.WORK_IP_SHARE + userid + "/"
                + productFolderName + "/mv/out.mp4";
        if (userid == null || "".equals(userid)) {
            Toast.makeText(this, "请登陆后分享！", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // onPreExecute runs on the UI thread and prepares the share image. doInBackground
                // does the blocking HTTP check off the main thread, where Android forbids network
                // calls. onPostExecute opens the panel or shows a toast.
                new AsyncTask<Void, Void, Object>() {
                    @Override protected void onPreExecute() {
                        try {
                            String prtPath = cn.sharesdk.framework.utils.R
                                    .getCachePath(ProductActivity.this, null);

                            TEST_IMAGE = prtPath + FILE_NAME;
                            File file = new File(TEST_IMAGE);
                            // The launcher icon is written only the first time; later shares reuse
                            // the cached file.
                            if (!file.exists()) {
                                file.createNewFile();
                                Bitmap pic = BitmapFactory.decodeResource(
                                        getResources(), R.drawable.app_launcher);
                                FileOutputStream fos = new FileOutputStream(file);
                                pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                fos.flush();
                                fos.close();
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }

                    @Override protected Object doInBackground(Void... params) {
                        return checkURL(videoUrl);
                    }

                    @Override protected void onPostExecute(Object result) {
                        // checkURL always returns a non-null Boolean, so this unboxing cannot
                        // fail.
                        boolean pass = (Boolean) result;
                        if (pass) {
                            ShareSDK.initSDK(ProductActivity.this);
                            OnekeyShare oks = new OnekeyShare();
                            oks.disableSSOWhenAuthorize();
                            oks.setNotification(R.drawable.ic_launcher,
                                    getString(R.string.app_name));
                            oks.setTitle(getString(R.string.share));
                            final String vId = "&workid=" + productFolderName;
                            // Link to the web player page, identified by the userid and workid
                            // query parameters; it is used as the title, text, site and page URL.
                            String urlString = "http://" + DxConstant.DOMAIN
                                    + ":8081/MaServer/video/index.html?" + "userid="
                                    + userid + vId;
                            oks.setTitleUrl(urlString);
                            oks.setText("定格动画，大家一起围观，" + urlString);
                            oks.setImagePath(TEST_IMAGE); // 确保SDcard下面存在此张图片
                            oks.setImageUrl(videoUrl);
                            oks.setUrl(urlString);
                            oks.setSite(getString(R.string.app_name));
                            oks.setSiteUrl(urlString);
                            oks.show(ProductActivity.this);
                        } else {
                            Log.i("test1", "onPostExecute");
                            Log.i("test1", "videoUrl" + videoUrl);
                            Toast.makeText(ProductActivity.this, "请先上传作品后分享！",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
            } catch (Exception e) {
                Toast.makeText(this, "请先上传作品后分享！", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Gives true only for HTTP 200. Any other status, a malformed URL or an IOException while
     * connecting gives false. The call blocks, so it must run off the main thread.
     */
    public boolean checkURL(String urlString) {
        boolean pass = false;
        try {
            URL url = new URL(urlString);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                pass = true;
            } else {
                pass = false;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            pass = false;
        } catch (IOException e) {
            e.printStackTrace();
            pass = false;
        }
        return pass;
    }

    @SuppressLint("NewApi")
    @Override public void onClick(View v) {

        buttonSound("UI_touch.ogg");
        switch (v.getId()) {
            case R.id.back_imgview:
                finish();
                break;
            case R.id.shareProduct:
                // Sharing needs both this "login" flag and a non-empty userid, which onClickShare
                // checks.
                boolean isLogin = share.getBoolean("login", false);
                // 判断是否登陆
                if (isLogin) {
                    onClickShare();
                } else {
                    Toast.makeText(this, "请登陆后分享作品！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.uploadProduct:
                boolean isLogin1 = share.getBoolean("login", false);
                // 判断是否登陆
                if (!isLogin1) {
                    Toast.makeText(this, "请登陆后上传作品！", Toast.LENGTH_SHORT).show();
                } else {
                    File imgFiles = new File(DxConstant.APPROOTPATH + productFolderName
                            + "/img");
                    // At least 5 entries must be in the img folder: 4 shows the toast, while 5 or
                    // more goes on. If the folder does not exist, the check is skipped and the
                    // upload goes ahead.
                    if (imgFiles.exists() && imgFiles.listFiles().length < 5) {
                        Toast.makeText(this, "上传作品的张数不允许小于5张,请多拍几张！",
                                Toast.LENGTH_LONG).show();
                    } else {
                        FinalHttp fh = new FinalHttp();
                        JSONObject jsonObject = new JSONObject();
                        String userId = share.getString("userId", "0");
                        try {
                            jsonObject.put("userid", userId);
                            jsonObject.put("workid", productFolderName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        StringEntity se = null;
                        try {
                            se = new StringEntity(jsonObject.toString(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // The server answers with JSON whose "succeed" field is "0" when the work
                        // already exists, which brings up a confirm dialog first. Any other value
                        // starts the upload at once. A reply that is not valid JSON is only
                        // logged.
                        fh.post("http://" + DxConstant.DOMAIN + ":8081/MaServer/services/works/getMvExistState", se, "application/json", new AjaxCallBack<Object>() {

                            @Override
                            public void onSuccess(Object t) {
                                super.onSuccess(t);
                                try {
                                    DxLog.d("test", t.toString());
                                    JSONObject o = new JSONObject(t.toString());
                                    if ("0".equals(o.getString("succeed"))) {

                                        new AlertDialog.Builder(ProductActivity.this).setTitle("您已上传过该作品，确定重新上传吗？").setIcon(android.R.drawable.ic_dialog_info).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                updateWork();
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).show();
                                    } else {
                                        updateWork();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

                break;
            case R.id.playProduct:
                Intent playProduct = new Intent();
                playProduct.setClass(this, PlayPicActivity.class);
                playProduct
                        .putExtra("productFolder", new StringBuilder().append(productFolderName).toString());
                startActivity(playProduct);
                break;
            case R.id.infoProduct:
                modifyDialog = new Dialog(ProductActivity.this,
                        R.style.Dialog_Fullscreen);
                // 去掉Dialog的标题
                modifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                modifyDialog.setContentView(R.layout.modify);
                createDialog(modifyDialog, 0.8, 0.8);
                final EditText et = (EditText) modifyDialog
                        .findViewById(R.id.modifyProname);
                et.setText(titleName);
                Button okButton = (Button) modifyDialog.findViewById(R.id.modify_ok);
                Button cancleButton = (Button) modifyDialog
                        .findViewById(R.id.modify_cancel);
                okButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ContentValues values = new ContentValues();
                        // An empty name is rejected and the dialog stays open.
                        if (et.getText().toString().equals("")) {
                            Toast.makeText(ProductActivity.this, "请输入动画名称", 1000).show();
                        } else {
                            values.put("pname", et.getText().toString());
                            // A writable handle is needed for the update, and it replaces the
                            // field, so later calls also use it.
                            sqliteDatabase = dbHelper.getWritableDatabase();
                            Log.i("info", "productFolderName" + productFolderName);
                            sqliteDatabase.update("project", values, "pathName=?",
                                    new String[]{String.valueOf(productFolderName)});
                            // The in-memory item is patched so the title stays current without
                            // re-querying the table.
                            productDisplayInfos.get(currentPosition)
                                    .setTitle(et.getText().toString());
                            title.setText(et.getText().toString());

                            File productPathFile = new File(
                                    DxConstant.APPROOTPATH + productFolderName);
                            // info.txt is overwritten with three lines: the name, the stored
                            // creation date and "0". This is the same layout the create dialog
                            // writes.
                            File targetFile = new File(productPathFile, "info.txt");
                            try {
                                BufferedWriter bw = null;

                                bw = new BufferedWriter(new OutputStreamWriter(
                                        new FileOutputStream(targetFile), "UTF-8"));
                                bw.write(et.getText().toString());
                                bw.newLine();  //写入字符串时换行符
                                bw.write(productDisplayInfos.get(currentPosition)
                                        .getData());
                                bw.newLine();
                                bw.write("0");
                                bw.flush();
                                bw.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            modifyDialog.dismiss();

                        }

                    }
                });
                cancleButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        modifyDialog.dismiss();
                    }
                });

                break;
            case R.id.deleteProduct:
                new AlertDialog.Builder(this).setTitle("删除")
                        .setMessage("确定删除《" + titleName + "》项目吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // The project folder goes first, then the row matched by pathName.
                                // initView then rebuilds the adapter so the deleted item leaves
                                // the Gallery.
                                FileUtil.deleteDir(new File(
                                        DxConstant.APPROOTPATH + productFolderName));
                                sqliteDatabase.delete("project", "pathName=?",
                                        new String[]{String.valueOf(productFolderName)});
                                initView();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        }).create().show();

                break;

            default:
                break;
        }
    }

    private void updateWork() {
        mpDialog = new ProgressDialog(ProductActivity.this);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mpDialog.setTitle("提示");
        mpDialog.setMessage("上传中...");
        mpDialog.setIndeterminate(false);
        mpDialog.setCancelable(true);
        mpDialog.setCanceledOnTouchOutside(false);
        // The task starts before the dialog is shown. UploadTask dismisses it through mpDialog on
        // each outcome.
        final UploadTask task = new UploadTask();
        task.execute();
        mpDialog.setButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // Cancelling the task alone would not stop a transfer in progress, so the FTP
                // connection is also closed.
                task.cancel(true);
                try {
                    cFtp.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        mpDialog.show();
    }

    @Override protected void onResume() {
        // Restores the previous selection, or the placeholder on first start. When returning,
        // onRestart has already rebuilt the adapter.
        if (currentPosition != -1) {
            productGallery.setSelection(currentPosition);
        } else {
            productGallery.setSelection(0);
        }
        super.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onRestart() {
        // onRestart runs before onStart and onResume, so the list is re-read from the database
        // before onResume restores the selection.
        initView();
        super.onRestart();
    }

    private void setParams(LayoutParams mParams) {
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        LayoutParams linearParams = mParams;
        // The height is half the screen height below the top of the visible window frame. For
        // example, 1920 pixels with frame.top 72 gives (1920 - 72) / 2 = 924.
        linearParams.height = (dm.heightPixels - frame.top) / 2;
        linearParams.width = dm.widthPixels;
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position,
                                      long id) {

        productFolderName = productDisplayInfos.get(position)
                .getProductFolderName();
        titleName = productDisplayInfos.get(position).getTitle();
        createData = productDisplayInfos.get(position).getData();
        productDisplayInfos.get(position)
                .getData();
        uploadPath = productDisplayInfos.get(position).getUploadPath();
        buttonSound("UI_touch.ogg");
        // Acts only when the tapped view is the selected one; a tap on any other item just updates
        // the fields above.
        if (view.isSelected()) {

            // Only the placeholder lacks a folder name, so a null here means "create a new
            // project".
            if (productFolderName != null) {

                Intent intent = new Intent();
                intent.setClass(this, WorkingActivity.class);
                intent.putExtra("productFolder", productFolderName);
                startActivity(intent);

            } else {
                addProductDialog = new Dialog(ProductActivity.this,
                        R.style.Dialog_Fullscreen);
                // 去掉Dialog的标题
                addProductDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Screens reported as larger than 5 inches get a different dialog layout.
                if (checksize()) {
                    addProductDialog.setContentView(R.layout.copyofdialogaddwindow5);
                } else {
                    addProductDialog.setContentView(R.layout.copyofdialogaddwindow);

                }
                createDialog(addProductDialog, 0.8, 0.8);

                addProductDialog.findViewById(R.id.edit_dialog_username_ok)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EditText et = (EditText) addProductDialog
                                        .findViewById(R.id.productNameEdit);
                                String aproductName;
                                ContentValues values = new ContentValues();
                                if (et.getText().toString().equals("")) {
                                    // A blank name falls back to a default title rather than being
                                    // rejected.
                                    aproductName = "我的定格动画";
                                } else {
                                    aproductName = et.getText().toString();
                                }
                                values.put("pname", aproductName);
                                values.put("createTime", DateUtils.getDate());
                                values.put("isUpload", 0);

                                sqliteDatabase = dbHelper.getWritableDatabase();
                                // This local shadows the field, so the activity's
                                // productFolderName is not changed. The new folder name, made of
                                // the date and time down to seconds, reaches WorkingActivity
                                // through the intent.
                                String productFolderName = DateUtils
                                        .getDate("yyyyMMddHHmmss");
                                values.put("pathName", productFolderName);
                                // The row is inserted before the folder is made; pathName ties the
                                // row to the folder, and rename and delete both match on it.
                                sqliteDatabase.insert("project", null, values);
                                File productPathFile = new File(DxConstant.APPROOTPATH
                                        + productFolderName);
                                Log.i("info", productPathFile.getAbsolutePath()
                                        + "///////create");
                                // The img and sound subfolders are created only when the project
                                // folder is new.
                                if (!productPathFile.exists()) {
                                    productPathFile.mkdirs();
                                    // 产品图片存储目录
                                    new File(DxConstant.APPROOTPATH + productFolderName
                                            + "/img").mkdir();
                                    // 产品音频存储目录
                                    new File(DxConstant.APPROOTPATH + productFolderName
                                            + "/sound").mkdir();
                                }

                                // info.txt holds three lines: the name, the creation date and "0".
                                File targetFile = new File(productPathFile, "info.txt");
                                try {
                                    BufferedWriter bw = null;

                                    bw = new BufferedWriter(new OutputStreamWriter(
                                            new FileOutputStream(targetFile), "UTF-8"));
                                    bw.write(aproductName);
                                    bw.newLine();  //写入字符串时换行符
                                    bw.write(DateUtils.getDate());
                                    bw.newLine();
                                    bw.write("0");
                                    bw.flush();
                                    bw.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                addProductDialog.dismiss();

                                Intent intent = new Intent();
                                intent.setClass(ProductActivity.this,
                                        WorkingActivity.class);
                                intent.putExtra("productFolder", productFolderName);
                                startActivity(intent);
                            }
                        });
                addProductDialog.findViewById(R.id.edit_dialog_username_cancel)
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                addProductDialog.dismiss();
                            }
                        });
            }
        }
    }

    public boolean checksize() {

        int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth(); //获取屏幕的宽
        int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕的高
        DisplayMetrics dd = new DisplayMetrics();
        DisplayMetrics dm = getResources().getDisplayMetrics();

        Log.i("info", "widthPixels=" + dm.widthPixels + "; heightPixels=" + dm.heightPixels);

        int densityDpi = dm.densityDpi;
        double x = Math.pow(screenWidth, 2);
        double y = Math.pow(screenHeight, 2);
        // Diagonal pixels divided by dpi give inches, truncated toward zero. For 1080x1920 at 480
        // dpi, sqrt(1166400 + 3686400) = 2202.9, and 2202.9 / 480 = 4.59 gives 4, so false. For
        // 1200x1920 at 240 dpi, 2264.1 / 240 = 9.43 gives 9, so true. A 5.9-inch result truncates
        // to 5 and also gives false.
        int screenInches = (int) (Math.sqrt(x + y) / densityDpi);// 屏幕尺寸
        if (screenInches > 5) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Zips the project folder next to itself, sends the archive over FTP to
     * "/<userId>/<folder>.zip" and then registers the work with the server. For example, userId
     * 123 and an uploadPath ending in "abc" give the remote path "/123/abc.zip".
     */
    class UploadTask extends AsyncTask<Object, Object, Object> {
        /**
         * Shared by both failure paths in doInBackground, which run it through runOnUiThread
         * because a Toast needs the main thread.
         */
        private final Runnable uploadFailed = new Runnable() {
            @Override public void run() {
                Toast.makeText(ProductActivity.this, "上传失败！", Toast.LENGTH_SHORT).show();
            }
        };

        @Override protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override protected void onPostExecute(Object result) {
            super.onPostExecute(result);

        }

        @Override protected Object doInBackground(Object... params) {
            try {
                File file = new File(uploadPath + ".zip");
                file.deleteOnExit();
                // The archive is written to uploadPath + ".zip", the same local path passed to
                // upload below.
                ZipUtil.zipFolder(uploadPath, uploadPath + ".zip");
                boolean flag = cFtp.connect(URLHelper.HOST, 22, "user1", "YOUR_FTP_PASSWORD");
                // A false result from connect closes the dialog and shows the failure toast.
                if (flag) {

                    String userId = share.getString("userId", "0");
                    String username = share.getString("username", "");
                    UploadStatus uploadStatus = null;
                    uploadStatus = cFtp.upload(uploadPath + ".zip", "/" + userId + "/"
                            + uploadPath.substring(uploadPath.lastIndexOf("/") + 1,
                            uploadPath.length()) + ".zip");
                    // Only these two statuses count as success. Any other status closes the dialog
                    // and shows the "already uploaded" toast instead.
                    if (uploadStatus == UploadStatus.Upload_From_Break_Success
                            || uploadStatus == UploadStatus.Upload_New_File_Success) {
                        // 回传服务器作品
                        try {
                            // Keys are overwritten on each upload. The handler re-posts this same
                            // object to picToMp4 once the server accepts it.
                            jb.put("userid", userId);
                            jb.put("workid", productFolderName);
                            jb.put("username", username);
                            jb.put("worksname", titleName);
                            jb.put("createdate", createData);
                            jb.put("commendcount", 0);
                            jb.put("sharecount", 0);
                            jb.put("photogallery", "");
                            jb.put(
                                    "filename",
                                    uploadPath.substring(uploadPath.lastIndexOf("/") + 1,
                                            uploadPath.length()));

                            // The reply arrives in the handler as message 3.
                            RequestHttp.async_post_entity(handler, aq, jb.toString(),
                                    URLHelper.MethodName_addWorks, 3);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        mpDialog.dismiss();//关闭进度条
                    } else {
                        mpDialog.dismiss();
                        // Toast只能在主线程中显示
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ProductActivity.this, "作品已上传！",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } else {
                    mpDialog.dismiss();
                    runOnUiThread(uploadFailed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mpDialog.dismiss();
                runOnUiThread(uploadFailed);
                cancel(true);
            } finally {
                try {
                    cFtp.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

    }

    /**
     * 显示的Item Adapter
     */
    public class ImageAdapter extends BaseAdapter {
        /**
         * The constructor loads every project row, newest id first. It puts the placeholder ahead
         * of them, with no folder name and a null image path.
         */
        Context context;

        public ImageAdapter(Context context) {
            this.context = context;
            Cursor cursor = sqliteDatabase.query("project", new String[]{
                            "pathName", "pname", "createTime", "director", "actor", "introduce"},
                    null, null, null, null, "id desc");
            productDisplayInfos = new ArrayList<LocalProduct>();
            // 第一项为创建新项目的入口
            productDisplayInfo = new LocalProduct();
            productDisplayInfo.setPath(null);
            productDisplayInfo.setTitle("点击+号创建项目");
            productDisplayInfos.add(productDisplayInfo);
            while (cursor.moveToNext()) {
                productDisplayInfo = new LocalProduct();

                String productFolderName = cursor.getString(cursor
                        .getColumnIndex("pathName")); // 项目文件夹名称
                String titleName = cursor.getString(cursor.getColumnIndex("pname"));
                String createTime = cursor
                        .getString(cursor.getColumnIndex("createTime"));

                String director = cursor.getString(cursor.getColumnIndex("director"));
                String actor = cursor.getString(cursor.getColumnIndex("actor"));
                String introduce = cursor.getString(cursor.getColumnIndex("introduce"));

                // The thumbnail is the project's first frame, img/0.jpg.
                String path = DxConstant.APPROOTPATH + productFolderName + "/img/"
                        + 0 + ".jpg";
                Log.i("tag", "path----->" + path);
                Log.i("tag", "name----->" + productFolderName);
                productDisplayInfo.setProductFolderName(productFolderName);
                productDisplayInfo.setPath(path);
                productDisplayInfo.setTitle(titleName);
                productDisplayInfo.setData(createTime);
                productDisplayInfo.setDirector(director);
                productDisplayInfo.setActor(actor);
                productDisplayInfo.setIntroduce(introduce);
                productDisplayInfo.setUploadPath(DxConstant.APPROOTPATH
                        + productFolderName);
                productDisplayInfos.add(productDisplayInfo);

            }
            // All values are copied into LocalProduct objects, so the cursor can be closed at
            // once.
            cursor.close();
        }

        @Override public int getCount() {
            return productDisplayInfos.size();
        }

        /**
         * Returns the position rather than the LocalProduct; item data is read from
         * productDisplayInfos directly.
         */
        @Override public Object getItem(int position) {
            return position;
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView,
                                      ViewGroup parent) {

            // Each cell is 200 x 100 dp, converted to pixels for the current density.
            int width = dip2px(ProductActivity.this, 200);
            int height = dip2px(ProductActivity.this, 100);

            ImageView image = new ImageView(context);
            // The image is decoded with a requested sample size of 200 x 200.
            Bitmap bm = com.zennelio.motionanimation.util.DecodeImage
                    .decodeSampleBitmapFromUri(productDisplayInfos.get(position)
                            .getPath(), 200, 200);
            // If decoding gives no bitmap, the placeholder at position 0 shows the add icon and
            // any other item shows the default head icon.
            if (bm != null) {
                image.setImageBitmap(bm);
            } else if (position == 0) {
                image.setImageResource(R.drawable.add);
            } else {
                image.setImageResource(R.drawable.headicon);
            }
            image.setScaleType(ImageView.ScaleType.FIT_XY);

            image.setLayoutParams(new Gallery.LayoutParams(width, height));

            return image;

        }
    }

    /**
     * 修改名称的Dialog
     */

    private Dialog modifyDialog = null;

    /**
     * Message 1, the picToMp4 reply, is ignored. Messages 2 and 3 parse the "succeed" field, and
     * any other message is treated as upload progress.
     */
    public Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                case 3:
                    int state = 0;
                    JSONObject res;
                    try {
                        res = new JSONObject(msg.obj.toString());
                        state = res.getInt("succeed");
                        Log.i("tag", "state-------->" + state);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A non-zero "succeed" means the server rejected the work. Zero shows success
                    // and asks the server to turn the uploaded pictures into a video.
                    if (state != 0) {
                        Toast.makeText(ProductActivity.this, "上传失败！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ProductActivity.this, "上传成功！",
                                Toast.LENGTH_SHORT).show();
                        try {
                            RequestHttp.async_post_entity(handler, aq, jb.toString(),
                                    URLHelper.MethodName_picToMp4, 1);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                default:
                    // arg1 is read as a percentage, and the dialog closes once it reaches 100 or
                    // more.
                    Log.d("---------------上传进度", new StringBuilder()
                            .append(msg.arg1).append("%").toString());
                    mpDialog.setProgress(msg.arg1);
                    if (msg.arg1 >= 100) {
                        mpDialog.dismiss();
                    }
                    break;
            }
            return;
        }
    };

    /**
     * Returning false reports the message as not handled.
     */
    @Override public boolean handleMessage(Message msg) {
        return false;
    }

}
