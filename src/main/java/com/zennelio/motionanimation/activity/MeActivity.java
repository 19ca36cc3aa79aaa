/*
 * Hosts a login page and a registration page in one layout and swaps their visibility. The login
 * and register buttons read the fields of the page that is shown, validate them through
 * UserJsonUtil and show a progress dialog. Results come back on handler1 (what 1 is login, 2 is
 * register), which is handed to UserJsonUtil. A successful login either broadcasts "userinfo" or,
 * when the activity was started with the "comment" extra, finishes and broadcasts "comment". As a
 * ShareSDK PlatformActionListener it also posts a platform user id to the server, and
 * ThirdPartLoginHelper reports that outcome on handler. ShareSDK is initialised in onCreate and
 * stopped in onDestroy.
 */
package com.zennelio.motionanimation.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;

import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.bean.User;
import com.zennelio.motionanimation.util.ThirdPartLoginHelper;
import com.zennelio.base.util.URLHelper;
import com.zennelio.motionanimation.util.UserJsonUtil;

import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 登录/注册界面
 */
public class MeActivity extends Activity implements Handler.Callback, View.OnClickListener,PlatformActionListener {
	/**
	 * Set at the end of onCreate; showProgress builds its dialog from it, so it must be set before
	 * any button can be clicked.
	 */
	private Context con;
	LinearLayout LoginPage;
	LinearLayout registPage;
	/**
	 * Replaced by a new instance on every showProgress call; the handlers dismiss whichever one
	 * was created last.
	 */
	AlertDialog dialog;
	String email;
	/**
	 * Codes sent through UIHandler back into handleMessage below.
	 */
	private static final int MSG_USERID_FOUND = 1;
	/** 正在登录的消息 */
	private static final int MSG_LOGIN = 2;
	/** 取消授权的消息 */
	private static final int MSG_AUTH_CANCEL = 3;
	/** 错误的消息 */
	private static final int MSG_AUTH_ERROR= 4;
	/** 授权完成的消息 */
	private static final int MSG_AUTH_COMPLETE = 5;
	/** 正在授权（用于提醒用户）的消息 */
	private static final int MSG_AUTHING = 6;
	
	int flag=0;
    int sex=0;
    private ImageView tvLogin;//登录按钮,登录/注册切换
    private ImageView back;//登录/注册切换
    private Button btnLogin,btnRegist;//登录/登录按钮  注册/注册按钮
    private TextView tvRegist,tvRegistThird;//登录页面的注册超链接,第三方登录
    private ImageView qqLogin,WeiboLogin;

    private UserJsonUtil userJson;
    private boolean commentFlag;//是否要在登录成功后，发表评论
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化shareSDK的内容
		ShareSDK.initSDK(this);
		// The layout must be set before initViews, because every findViewById there depends on it.
		setContentView(R.layout.activity_one);//登录和注册界面的切换
		
		// The result is false when the extra is absent, so by default a login only broadcasts
		// "userinfo".
		commentFlag=getIntent().getBooleanExtra("comment",false);
		initViews();
		// Account login and registration report through handler1, while third-party login reports
		// through handler.
		userJson=new UserJsonUtil(this, handler1);
		thirdHelper=new ThirdPartLoginHelper(this, handler);
		con=this;
		
	}

	/**
	 * 对UIHandler返回消息的处理.
	 * @param msg
	 * @return
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Receives the codes sent by UIHandler.sendEmptyMessage(code, this) and only shows
		// feedback; it returns false, so the message is not marked as consumed.
		switch(msg.what) {
		case MSG_USERID_FOUND: {
			Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
			} break;
		case MSG_AUTH_CANCEL: {
			// 取消授权
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
			} break;
		case MSG_AUTH_COMPLETE: {
			// 	返回成功
			Toast.makeText(this, R.string.auth_complete, 1000).show();
			Log.i("info", "MSG_AUTH_COMPLETE");
			} break;
		case MSG_AUTH_ERROR: {
			//授权失败
			Toast.makeText(this, R.string.auth_error, 1000).show();
			} break;
		case MSG_LOGIN: {
			// msg.obj is used as the format argument of the logining string resource.
			String text = getString(R.string.logining, msg.obj);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			} break;
		// Authorisation in progress shows the same waiting dialog as account login.
		case MSG_AUTHING:
			showProgress();
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// The register link shows the registration page and the back arrow; the back arrow
		// reverses this. Other ids registered in setListener match no case and do nothing.
		switch(v.getId()){
    	case R.id.textView1:
    		registPage.setVisibility(View.VISIBLE);
    		LoginPage.setVisibility(View.GONE);
    		tvLogin.setBackgroundResource(R.drawable.regist_normal);
    		back.setVisibility(View.VISIBLE);
    		break;
    	case R.id.imageView1://back imageview
    		registPage.setVisibility(View.GONE);
    		LoginPage.setVisibility(View.VISIBLE);
    		tvLogin.setBackgroundResource(R.drawable.login_normal);
    		back.setVisibility(View.INVISIBLE);
    		break;
    	case R.id.textView2:
    		Intent intent=new Intent(this,LoginActivity.class);
    		startActivity(intent);
    		break;
    	}
	}

	/**
	 * For what 1, msg.obj holds the server's login response. A null obj means no response arrived
	 * and is reported as a network problem.
	 */
	Handler handler1=new Handler(){  
        @Override
        public void handleMessage(android.os.Message msg) {  
            switch (msg.what) {  
            case 1://login
                if(msg.obj!=null){

                    // Returns the parsed User on success and null when the credentials were
                    // rejected.
                    User user=userJson.isLoginSucceed(msg.obj.toString());
                    if(user==null){
                        userJson.saveIfLoginFailed();
                        Toast.makeText(MeActivity.this, "用户名或密码错误！", Toast.LENGTH_SHORT).show();
                    }else{
                        userJson.saveIfLoginSucceed(user);
                        if(!commentFlag){
                            Intent intent=new Intent();//发广播    更新界面
                            intent.putExtra("flag","loginsuccess");
                            intent.setAction("userinfo");
                            sendBroadcast(intent);//发送广播
                            Toast.makeText(getApplicationContext(), "你 登录成功了", 1000).show(); 
                        }
                       else{
                    	   //开始主动发表评论
                    	   finish();
                    	   Intent intent=new Intent();
                    	   intent.setAction("comment");
                    	   sendBroadcast(intent);
                       }
                    }
                }else{
                    Toast.makeText(getApplicationContext(), "你的网络状况不佳，请稍候尝试！",1000).show(); 
                }
                // The dialog is dismissed on every login outcome, including the no-response case.
                if (dialog.isShowing()) {
      				dialog.dismiss();

      			}  
                break;
            // What 2 is the registration result. The user is asked to log in afterwards, because
            // registering does not sign them in.
            case 2://注册
                if (msg.obj != null) {//提示
                    if(!userJson.isRegistSucceed(msg.obj.toString())){
                        Toast.makeText(MeActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(MeActivity.this, "注册成功,请登录！", Toast.LENGTH_SHORT).show();
                        
                    }
                }
               
                if (dialog.isShowing()) {
      				dialog.dismiss();
      			} 
                break;  
            default:  
                break;  
            }  
        };  
    };  

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every return to the foreground, so an existing session is broadcast again and
		// listeners refresh each time.
		if(userJson.checkIfHasLogin()){
            Intent intent=new Intent();//发广播    更新界面
            intent.putExtra("flag","loginsuccess");
            intent.setAction("userinfo");
            sendBroadcast(intent);//发送广播
        }
	}

	/**初始化视图*/
	private void initViews() {
		// The fields must be looked up before setListener uses them.
		getView();//登录表单界面
     	setListener();
     	// This replaces the listener that setListener just put on btnLogin, so login clicks go to
     	// userLogin and not to onClick.
     	btnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
	        	 userLogin();
			}
		});
        
        btnRegist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 userRegist();
			}
		});
	}
	private void userLogin(){
		 // Both pages reuse the ids register_edt_email and register_edt_pswd. Scoping the lookup
		 // to login_page picks the login copy.
		 String email=((EditText)findViewById(R.id.login_page).findViewById(R.id.register_edt_email)).getText().toString();
         String password=((EditText)findViewById(R.id.login_page).findViewById(R.id.register_edt_pswd)).getText().toString();
         User user=new User();
         user.setUsername(email);
         user.setPassword(password);
         // Nothing is sent unless the local checks pass; only then is the dialog shown and the
         // request issued.
         if(userJson.checkLoginInfoValide(email, password)){
        	    showProgress();
        	  //self validation success
        	  userJson.userLogin(user);   
        }
	}
	private void userRegist(){
		 // Here the lookup is scoped to regist_page, so the registration copies of the shared ids
		 // are read.
		 String email=((EditText)findViewById(R.id.regist_page).findViewById(R.id.register_edt_email)).getText().toString();
         String password=((EditText)findViewById(R.id.regist_page).findViewById(R.id.register_edt_pswd)).getText().toString();
         String confirmPass=((EditText)findViewById(R.id.regist_page).findViewById(R.id.register_edt_confirm)).getText().toString();

         User user=new User();
         user.setUsername(email);
         user.setPassword(password);
        
         // Like login, the request is sent only when email, password and confirmation pass the
         // local checks.
         if(userJson.checkRegistInfoValide(email, password, confirmPass)){
             //self validation success
        	 showProgress();
             userJson.UserRegist(user);   
         }
	}
	private void getView(){//登录与注册切换界面
		tvLogin=(ImageView)this.findViewById(R.id.imageView2);
		back=(ImageView)this.findViewById(R.id.imageView1);
		registPage=(LinearLayout) findViewById(R.id.regist_page_layout);
		LoginPage=(LinearLayout) findViewById(R.id.login_page_layout);
		// button1 exists in both pages, so each button is found through its own container.
		btnLogin=(Button) findViewById(R.id.login_page).findViewById(R.id.button1);
		tvRegist=(TextView) findViewById(R.id.login_page).findViewById(R.id.textView1);
		// setFlags replaces the whole flag set of the paint with only the underline flag.
		tvRegist.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvRegistThird=(TextView) findViewById(R.id.login_page).findViewById(R.id.textView2);
		tvRegistThird.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		btnRegist=(Button) findViewById(R.id.regist_page).findViewById(R.id.button1);
	}
    private void setListener(){
    	tvLogin.setOnClickListener(this);
    	tvRegist.setOnClickListener(this);
    	registPage.setOnClickListener(this);
    	LoginPage.setOnClickListener(this);
    	btnLogin.setOnClickListener(this);
    	back.setOnClickListener(this);
    	tvRegistThird.setOnClickListener(this);
    }

	@Override
	public void onCancel(Platform platform, int action) {
		// Only the user-info action is reported; other actions are ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}
	@Override
	protected void onDestroy() {
		// Pairs with initSDK in onCreate.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}	 

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Shows the completion toast through UIHandler, then checks the platform's user id with
		// the server through login.
		if (action == Platform.ACTION_USER_INFOR) {
			Log.i("info", "aaooooo");
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			login(platform.getName(), platform.getDb().getUserId(), res);
		}
		Log.i("info", res.toString()+"");
		System.out.println(res);
	}
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			// 失败
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}	
		t.printStackTrace();
	}
	
	ThirdPartLoginHelper thirdHelper;
	
	/**
	 * A null platform opens the other-platform dialog instead. For a valid platform, the account
	 * is removed and a stored non-empty user id logs in directly. Otherwise showUser(null) starts
	 * authorisation, whose result arrives in onComplete, onError or onCancel.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			popupOthers();
			return;
		}
		
		Log.i("thread", String.valueOf(Thread.currentThread().getId())+"authorize");

		ShareSDK.removeCookieOnAuthorize(true);
		if(plat.isValid()) {
			plat.removeAccount();
			String userId = plat.getDb().getUserId();
			Log.i("info", "userId"+userId);
			if(!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat.getName(), userId, null);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
		UIHandler.sendEmptyMessage(MSG_AUTHING, this);

	}

	/**
	 * For example, userId "123" is posted as the body {"username":"123"} with type
	 * application/json to URLHelper.MethodName_GetUserByName. If building the body throws, se
	 * stays null. Only onSuccess is overridden, and it hands the response, id, profile map and
	 * platform name to ThirdPartLoginHelper.
	 */
	private void login(final String plat, final String userId, final HashMap<String, Object> userInfo) {

		// 使用finalhttp访问服务器
		FinalHttp finalHttp = new FinalHttp();
		JSONObject jb=new JSONObject();
		StringEntity se=null;
		try {
			jb.put("username", userId);
			se=new StringEntity(jb.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String methodUrl = URLHelper.MethodName_GetUserByName;   //方法名
		
		finalHttp.post(methodUrl, se,"application/json", new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				
				Log.i("info", "from server  find if exit -------------"+t.toString());
				
				thirdHelper.CallBackLoginSucceed(t.toString(), userId, userInfo, plat);				
				super.onSuccess(t);
			}
			
		});
	}

    /**
     * Each option view carries the dialog as its tag and sends its clicks to this activity's
     * onClick.
     */
    private void popupOthers() {
		Dialog dlg = new Dialog(this);
		View dlgView = View.inflate(this, R.layout.other_plat_dialog, null);
		View tvFacebook = dlgView.findViewById(R.id.tvFacebook);
		tvFacebook.setTag(dlg);
		tvFacebook.setOnClickListener(this);
		View tvTwitter = dlgView.findViewById(R.id.tvTwitter);
		tvTwitter.setTag(dlg);
		tvTwitter.setOnClickListener(this);
		
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(dlgView);
		dlg.show();
	}
	/**
	 * 进度对话框
	 */
	public void showProgress() {
		dialog = new AlertDialog.Builder(con).create();

		// Touching outside cancels the dialog without cancelling the request.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// The layout is set after show(), so it replaces the content that AlertDialog installs
		// when it is shown.
		Window w = dialog.getWindow();
		w.setContentView(R.layout.waitingdialog);
		TextView text = (TextView)w.findViewById(R.id.textView1);
		text.setText("正在登录中.. 请耐心等候");
	}
	/**
	 * Results of third-party login: what 1 is success and 0 is failure. Success broadcasts
	 * "userinfo" without the "flag" extra that handler1 adds, and the dialog is dismissed only on
	 * success.
	 */
	Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(MeActivity.this, "登录成功", 1000).show();
				dialog.dismiss();
				Intent intent=new Intent();//发广播    更新界面
                intent.setAction("userinfo");
                sendBroadcast(intent);//发送广播
				break;
			case 0://登录失败
				Toast.makeText(MeActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				break;
			}
			return false;
		}
	});
}
