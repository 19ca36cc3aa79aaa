/*
 * Shows a narrow overlay window on the left edge of the screen and fades it in, holds it, then
 * fades it out. The constructor inflates three text views, attaches the window fully transparent
 * and makes the first two views send a "recently update" broadcast. show() starts a state machine
 * run by mHandler: fade() posts message 0, and handleMessage reads mState to change mAlphaRate and
 * apply it through hinde().
 */
package com.zennelio.motionanimation.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennelio.motionanimation.R;

public class AlphaView {
	/**
	 * The fade cycle runs HIDDEN, SHOWING, SHOWN, HIDING, then back to HIDDEN.
	 */
	private static final int STATE_HIDDEN = 0;//隐藏  
	private static final int STATE_SHOWING = 1;//出现      
	private static final int STATE_SHOWN = 2;//显示    
	private static final int STATE_HIDING = 3;//消失  
	//窗口控制对象
	WindowManager wm;  
	WindowManager.LayoutParams wml;
	//文本框
	TextView tv1,tv2,tv3;
	private float mAlphaRate;      
	private int mState = STATE_HIDDEN;  
	public static int OderByTime = 0x01;
	public static int OderByLiuLan = 0x02;
	@SuppressLint("NewApi") 
	public  AlphaView(final Context con) {
		//获得窗口对象
		wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
		// A system-alert overlay that never takes focus, fixed at 150 by 500 pixels on the left
		// edge.
		wml = new WindowManager.LayoutParams();
		//设置较高级别
		wml.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		//设置像素格式
		wml.format = PixelFormat.RGBA_8888;
		//设置为不可获得焦点
		wml.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		//设置宽
		wml.width = 150;
		//设置高
		wml.height = 500;
		//设置在屏幕左侧
		wml.gravity = Gravity.LEFT;
		
		//获得转化器对象
		alphaview = (LinearLayout) LayoutInflater.from(con).inflate(R.layout.alphaview, null);
		//获得三个文本框（本例中不是也无所谓）
		tv1 = (TextView)alphaview.findViewById(R.id.textView1);
		tv2 = (TextView)alphaview.findViewById(R.id.textView2);
		tv3 = (TextView)alphaview.findViewById(R.id.textView3);
		// The view is attached invisible, so nothing shows until show() is called.
		hinde(0);
		wm.addView(alphaview, wml);
		
		//文本框一的点击事件
		View temp = alphaview.findViewById(R.id.textView1);
		// Broadcasts action "recently update" with extra "tag" set to OderByTime (1); the second
		// view sends OderByLiuLan (2) instead.
		temp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				Intent intent = new Intent();
				intent.putExtra("tag", OderByTime);
				intent.setAction("recently update");
				con.sendBroadcast(intent);
			}
		});
		//文本框二的点击事件
		temp = alphaview.findViewById(R.id.textView2);
		
		temp.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("recently update");
				intent.putExtra("tag", OderByLiuLan);
				con.sendBroadcast(intent);
			}
			
		});
		//文本框三的点击事件，可以在此添加你需要的响应。
		temp = alphaview.findViewById(R.id.textView3);
		temp.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
			}
			
		});
	} 
	
	/**
	 * 重新添加到窗口
	 */
	public void add(){
		Log.i("miao11","add---------------------------");
		// The constructor already attached the view, and WindowManager rejects a view that is
		// still attached, so call this only after remove().
		wm.addView(alphaview, wml); 
	}
	/**
	 * 隐藏，本质就是设置透明度
	 * @param alpha 透明度
	 */
	@SuppressLint("NewApi") 
	private void hinde(float alpha){   
		//设置背景图片的透明度
		alphaview.getBackground().setAlpha((int) (255*alpha));
		//设置文本框的透明度。
		tv1.setAlpha(alpha);
		tv2.setAlpha(alpha);
		tv3.setAlpha(alpha);
	}
	/**
	 * 渐显后再渐隐消失，提供给外界的接口
	 */
	public void show(){
		Log.i("miao", "show    called!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		// Only HIDDEN starts a fade-in. During HIDING this restarts the 3000 ms hold with
		// mAlphaRate back at 1, and the other states ignore the call.
		if (mState == STATE_HIDDEN) {      
			setState(STATE_SHOWING);    
			} else if (mState == STATE_HIDING) {      
				setState(STATE_HIDING);    
				} 
	}
	
	/** 
	 * state状态处理
	 * 
	 * @param aState
	 * */
	@SuppressLint("NewApi") 
	private void setState(int aState) {    
		if (aState < STATE_HIDDEN || aState > STATE_HIDING) {       
			return;    
		}
		this.mState = aState;   
		switch (mState) {      
		case STATE_HIDDEN:
			hinde(mAlphaRate);
			mHandler.removeMessages(0);
			break;       
		case STATE_SHOWING:
			Log.i("info", "showing----------------------------------");
			mAlphaRate = 0;
			fade(0);         
			break;       
		case STATE_SHOWN:
			
			// The SHOWING branch calls fade(10) after this returns, so one more tick still arrives
			// and moves the state to HIDING.
			mHandler.removeMessages(0);
			break;       
		case STATE_HIDING:
			mAlphaRate = 1;
			fade(3000);
			break;
		
		}
	
	}  
	/** 
	 * 设置渐变消失时间
	 * 
	 */
	public void fade(long delay) {  
		// Every tick is posted here after clearing, so at most one tick is ever pending.
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);  
	}
	/**
	 * Handler对象，处理窗口的消息
	 */
	Handler mHandler = new Handler(){     
		public void handleMessage(android.os.Message msg) { 
			switch(mState){
			//状态为出现     
			case STATE_SHOWING:
				//设置Alpha不透明度
				mAlphaRate += (1f - mAlphaRate) * 0.2;         
				// Each tick closes 20% of the gap to 1: 0.2, 0.36, 0.488 and so on. The eleventh
				// tick gives 0.914, which passes 0.9 and snaps to 1.
				if (mAlphaRate > 0.9) {           
					mAlphaRate = 1f;           
					setState(STATE_SHOWN);         
					}        
				hinde(mAlphaRate);
				
				fade(10);   
				break;
			//状态为显示     
			case STATE_SHOWN: 
				//设置状态为消失
				setState(STATE_HIDING);
				break;
			//状态为消失
			case STATE_HIDING:
				//设置当前透明度
				hinde(mAlphaRate);
				//设置Alpha不透明度
				mAlphaRate -= mAlphaRate * 0.2;         
				// The value shrinks by 20% per tick after it is applied: 1, 0.8, 0.64 and so on.
				// After eleven ticks it is about 0.086, below 0.1, so it is set to 0 and the state
				// goes to HIDDEN.
				if (mAlphaRate < 0.1) {           
					mAlphaRate = 0f;           
					//状态设置为隐藏
					setState(STATE_HIDDEN);         
					}         
				// Once the state is HIDDEN, this last tick matches no case, which ends the chain.
				fade(10);                               
				break;
			
			}     
			super.handleMessage(msg);   
			} 
		}; 
		/**
		 * 移除当前界面
		 */
	@SuppressLint("NewApi") 
		public void remove(){
			if(alphaview!=null)
				wm.removeView(alphaview);
		}

	private LinearLayout alphaview;

}
