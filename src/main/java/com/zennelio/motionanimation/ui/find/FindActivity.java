/*
 * Builds a screen with four cards (feedback, update check, cache clearing, about us) placed at
 * computed coordinates in an AbsoluteLayout, next to a content area showing the window of the
 * matching activity, which runs inside a LocalActivityManager. Tapping a card highlights it, swaps
 * in its activity view, and passes its index to an Observable that the four card observers are
 * registered with. An observer's update runs a zero-length animation whose end clears isMove and
 * puts the card back in its child slot. The bottom RadioGroup reopens HomeActivity on the chosen
 * tab and finishes; leaving in any other way makes onDestroy reopen HomeActivity with menu entry
 * 1.
 */
package com.zennelio.motionanimation.ui.find;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennelio.HomeActivity;
import com.zennelio.base.util.Utils;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.app.AppInstance;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 发现
 */
public class FindActivity extends Activity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	
	
	private LinearLayout contentContainer;
	TextView lastView;
	/**
	 * width and height are the display size in pixels; w and h are the card size at 4/15 of each.
	 */
	int width, height, w, h;
	Display display;
	//意见反馈
	private TextView tvYiJian;
	//检查更新
	private TextView tvVersion;
	//清理缓存
	private TextView tvClear;
	//关于我们
	private TextView tvAboutus;	
	LinearLayout ltv ;
	LinearLayout ltv1, ltv2, ltv3;
	/**
	 * Set when a card swaps the content and cleared only in an observer's onAnimationEnd; while it
	 * is set, a card tap changes the highlight but not the content.
	 */
	boolean isMove;
	AbsoluteLayout li;
	Context con;
	
	/**
	 * Its four observers each wrap one card with that card's index, and the index is what gets
	 * passed on a tap.
	 */
	concreateObservable ob;//被观察者
	concreateObsever v0,v1,v2,v3;//观察者;
	
	private LocalActivityManager manager = null;//多标签页管理器
	/**
	 * Index i holds the window of the activity for card i: 0 feedback, 1 update check, 2 cache
	 * clearing, 3 about us.
	 */
	private ArrayList<View> views=new ArrayList<View>();//多标签界面

	ImageView find_btn;
	//底部菜单栏
	private RadioGroup group;
	private int index;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);
		
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		
		// Must run before the next lines, because the content area starts out showing
		// views.get(0).
		InintView();
		con = this;
		li = (AbsoluteLayout)findViewById(R.id.con);
		contentContainer=(LinearLayout)findViewById(R.id.contentContainer);
		contentContainer.addView(views.get(0), new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
	    width = wm.getDefaultDisplay().getWidth();  
		height = wm.getDefaultDisplay().getHeight();
		// For example, a 1080×1920 display gives cards of 288×512 pixels.
		w = width * 4/15;
		h = height * 4/15;
		
		//意见反馈
		AbsoluteLayout.LayoutParams lv1 = new AbsoluteLayout.LayoutParams(w,h,Utils.dip2px(con, 4),Utils.dip2px(con, 4));
		LinearLayout.LayoutParams ltvp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		tvYiJian = createText("意见反馈");
		Drawable drawableL = getResources().getDrawable(R.drawable.recommend);
		Drawable drawableR = getResources().getDrawable(R.drawable.jiantou);
		drawableL.setBounds(0, 0, drawableL.getMinimumWidth(), drawableL.getMinimumHeight());
		drawableR.setBounds(0, 0, drawableR.getMinimumWidth(), drawableR.getMinimumHeight());
		tvYiJian.setCompoundDrawables(drawableL, null, drawableR, null);
		tvYiJian.setBackgroundColor(Color.WHITE);
		// The ids 0 to 3 match each card's position in views and its observer index.
		tvYiJian.setId(0);
		ltv = new LinearLayout(con);
		ltv.setBackgroundResource(R.drawable.card_background_shadow);
		ltv.addView(tvYiJian, ltvp);
		ltv.setLayoutParams(lv1);
		
		LinearLayout.LayoutParams ltv1p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Card 2 starts h - dip2px(14) down, so it overlaps the bottom of card 1, whose height is
		// h.
		AbsoluteLayout.LayoutParams lv2=new AbsoluteLayout.LayoutParams(w,h,Utils.dip2px(con, 4),h-Utils.dip2px(con, 14));
		tvVersion = createText("检查更新");
		Drawable drawableL1 = getResources().getDrawable(R.drawable.findcheck);
		Drawable drawableR1 = getResources().getDrawable(R.drawable.jiantou);
		drawableL1.setBounds(0, 0, drawableL1.getMinimumWidth(), drawableL1.getMinimumHeight());
		drawableR1.setBounds(0, 0, drawableR1.getMinimumWidth(), drawableR1.getMinimumHeight());
		tvVersion.setCompoundDrawables(drawableL1, null, drawableR1, null);
		tvVersion.setBackgroundColor(Color.WHITE);
		tvVersion.setId(1);
		ltv1 = new LinearLayout(con);
		ltv1.setBackgroundResource(R.drawable.card_background_shadow);
		ltv1.addView(tvVersion, ltv1p);
		ltv1.setLayoutParams(lv2);
		
		LinearLayout.LayoutParams ltv2p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Cards 3 and 4 sit at k*h - k*dip2px(18) + dip2px(4) for k = 2 and 3, so each card
		// overlaps the one above it.
		AbsoluteLayout.LayoutParams lv3=new AbsoluteLayout.LayoutParams(w,h,Utils.dip2px(con, 4),h*2-Utils.dip2px(con, 18)*2+Utils.dip2px(con, 4));
		tvClear = createText("清理缓存");
		Drawable drawableL2 = getResources().getDrawable(R.drawable.checkversion);
		Drawable drawableR2 = getResources().getDrawable(R.drawable.jiantou);
		drawableL2.setBounds(0, 0, drawableL2.getMinimumWidth(), drawableL2.getMinimumHeight());
		drawableR2.setBounds(0, 0, drawableR2.getMinimumWidth(), drawableR2.getMinimumHeight());
		tvClear.setCompoundDrawables(drawableL2, null, drawableR2, null);
		tvClear.setBackgroundColor(Color.WHITE);
		tvClear.setId(2);
		ltv2 = new LinearLayout(con);
		ltv2.setBackgroundResource(R.drawable.card_background_shadow);
		ltv2.addView(tvClear,ltv2p);
		ltv2.setLayoutParams(lv3);
		
        LinearLayout.LayoutParams ltv3p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        AbsoluteLayout.LayoutParams lv4 = new AbsoluteLayout.LayoutParams(w,h,Utils.dip2px(con, 4),h*3-Utils.dip2px(con, 18)*3+Utils.dip2px(con, 4));
        tvAboutus = createText("关于我们");
		Drawable drawableL3 = getResources().getDrawable(R.drawable.aboutusfind);
		Drawable drawableR3 = getResources().getDrawable(R.drawable.jiantou);
		drawableL3.setBounds(0, 0, drawableL3.getMinimumWidth(), drawableL3.getMinimumHeight());
		drawableR3.setBounds(0, 0, drawableR3.getMinimumWidth(), drawableR3.getMinimumHeight());
		tvAboutus.setCompoundDrawables(drawableL3, null, drawableR3, null);
        tvAboutus.setBackgroundColor(Color.WHITE);
        tvAboutus.setId(3);
		ltv3 = new LinearLayout(con);
		ltv3.setBackgroundResource(R.drawable.card_background_shadow);
		ltv3.addView(tvAboutus,ltv3p);
		ltv3.setLayoutParams(lv4);

		
		ob = new concreateObservable();
		v0 = new concreateObsever(0, ltv);
		v1 = new concreateObsever(1, ltv1);
		v2 = new concreateObsever(2, ltv2);
		v3 = new concreateObsever(3, ltv3);
		
		// The observers are registered in card order 0 to 3.
		ob.addObserver(v0);
		ob.addObserver(v1);
		ob.addObserver(v2);
		ob.addObserver(v3);
		
		// The cards are added in order, so later cards are drawn over the overlapping edge of
		// earlier ones.
		li.addView(ltv);
		li.addView(ltv1);
		li.addView(ltv2);
		li.addView(ltv3);
		
		tvYiJian.setOnClickListener(this);
		tvVersion.setOnClickListener(this);
		tvClear.setOnClickListener(this);
		tvAboutus.setOnClickListener(this);
			
		// lastView starts as the feedback card, matching the initial content views.get(0).
		lastView = tvYiJian;
		
		initViews();
	}
	
	private void initViews(){
		group = (RadioGroup)findViewById(R.id.radiogroup);
		group.setOnCheckedChangeListener(this);		
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AppInstance myApp = (AppInstance)getApplication();
		// Selects the radio button at child position menuChecked, so the application's menuChecked
		// must be a valid child index of the group.
		RadioButton radioButton = (RadioButton) group.getChildAt(myApp.menuChecked);
		radioButton.setChecked(true);
	}
	
	/**
	 * Builds the card label: teal text, left-aligned and vertically centred, with padding derived
	 * from dip2px.
	 */
	public TextView createText(String title) {
		TextView tv = new TextView(this);
        tv.setText(title);
        tv.setTextColor(0xff24ACBC);
        tv.setTextSize(Utils
                .dip2px(getApplicationContext(), 5));
        tv.setPadding(Utils.dip2px(getApplicationContext(), 18), 0, Utils.dip2px(getApplicationContext(), 10), 0);
        tv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		return tv;
	}
	
	private void InintView(){
		
		Intent i1 = new Intent(this, YiJianActivity.class);
		Intent i2 = new Intent(this, CheckVersionActivity.class);
		Intent i3 = new Intent(this, clearCacheActivity.class);
		Intent i4 = new Intent(this, AboutUsActivity.class);
		// The ids "one" to "four" name the embedded activities in the manager, and the add order
		// fixes the indices used by onClick.
		views.add(getView("one",i1));
		views.add(getView("two",i2));
		views.add(getView("three",i3));
        views.add(getView("four",i4));
	}
	private boolean menuChosen;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (menuChosen)
			return;
		AppInstance myApp = (AppInstance)getApplication();
		// Leaving this screen by back reopens HomeActivity with menu entry 1 preselected.
		myApp.menuChecked = 1;
		Intent intent = new Intent(this,HomeActivity.class);
        startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		// Every card is reset to white first, so only the tapped card keeps the highlight
		// background.
		tvYiJian.setBackgroundColor(Color.WHITE);
		tvVersion.setBackgroundColor(Color.WHITE);
		tvClear
        .setBackgroundColor(Color.WHITE);
		tvAboutus
        .setBackgroundColor(Color.WHITE);
		//意见反馈
		if (v==tvYiJian) {
			tvYiJian
			.setBackgroundResource(R.drawable.kuanglogin);
			if (!isMove) {
				isMove=true;
				contentContainer.removeAllViews();
				contentContainer.addView(views.get(0), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				// The card's index goes out as text, e.g. "0" for feedback, matching the String
				// cast in update.
				ob.upDate(v0.getIndex()+"");
			}
		}else if (v==tvVersion) {
			tvVersion
			.setBackgroundResource(R.drawable.kuanglogin);
			if (!isMove) {
				isMove=true;
				contentContainer.removeAllViews();
				contentContainer.addView(views.get(1), new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				ob.upDate(v1.getIndex()+"");
			}		
		}else if (v==tvClear) {
			tvClear
			.setBackgroundResource(R.drawable.kuanglogin);
			if (!isMove) {
				isMove=true;
				contentContainer.removeAllViews();
				contentContainer.addView(views.get(2), new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				ob.upDate(v2.getIndex()+"");
			}
		}else if (v==tvAboutus) {
			tvAboutus.setBackgroundResource(R.drawable.kuanglogin);
			if (!isMove) {
				isMove=true;
				contentContainer.removeAllViews();
				contentContainer.addView(views.get(3), new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				ob.upDate(v3.getIndex()+"");
			}			
		}
	}
	
	/**
	 * Starts the activity under the given id in the embedded manager and returns its window's top
	 * view for use as a content page.
	 */
	private View getView(String id,Intent intent){
		Window window=manager.startActivity(id,intent);
        return window.getDecorView();
	}
	 /**
	  * One per card, holding the card view and its child slot index in the AbsoluteLayout.
	  */
	 class concreateObsever implements Observer{
		int index,index3;
		View v;
		public concreateObsever(int i,View v){
			this.index=i;
			this.v=v;
		};
		public void setIndex(int index){
			this.index=index;
		};
		public int getIndex(){
			return this.index;
		};
		@Override
		public void update(Observable observable, Object data) {
			Integer.parseInt((String) data);
			// The animation moves by zero and lasts zero time, so its only effect is the end
			// callback that runs the reset below.
			TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE,0, TranslateAnimation.ABSOLUTE, 0, 
					TranslateAnimation.ABSOLUTE,0,TranslateAnimation.ABSOLUTE, 0);
			mAnimation.setDuration(0);
			mAnimation.setFillAfter(true);
			v.startAnimation(mAnimation);
			mAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					isMove=false;
					AbsoluteLayout.LayoutParams paras = (AbsoluteLayout.LayoutParams) v
							.getLayoutParams();
					paras.y = paras.y;
					v.clearAnimation();
					v.setLayoutParams(paras);
					// Removing the card and inserting it at child position index keeps the
					// children in order 0 to 3, and so keeps the overlap drawing order.
					li.removeView(v);
					li.addView(v, concreateObsever.this.index);
				}
			});
		}
	}
 
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// rb1 to rb5 map to tab indices 0 to 4; an unlisted id keeps the previous index.
		switch (checkId) {
		case R.id.rb1:
			index = 0;
			break;
		case R.id.rb2:
			index = 1;
			break;
		case R.id.rb3:
			index = 2;
			break;
		case R.id.rb4:
			index = 3;
			break;
		case R.id.rb5:
			index = 4;
			break;
		}
		
		// Both the raw radio id and the tab index go to HomeActivity in the extras.
		bundle.putInt("select", checkId);
		bundle.putInt("index", index);
		intent.putExtras(bundle);
		intent.setClass(this, HomeActivity.class);
		startActivity(intent);
		// The tab's HomeActivity is started here, so onDestroy starts none.
		menuChosen = true;
		finish();
		}
 }
