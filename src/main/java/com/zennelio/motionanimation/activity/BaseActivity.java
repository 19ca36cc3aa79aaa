/*
 * Base activity for screens that need shared helpers. It plays short asset sound clips through one
 * MediaPlayer that is reused for each clip, and it reports resume and stop to TestinAgent. It also
 * shows dialogs anchored bottom-left with the mystyle window animation, sized either as fractions
 * of the screen or as raw sizes.
 */
package com.zennelio.motionanimation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zennelio.motionanimation.R;
import com.testin.agent.TestinAgent;

public class BaseActivity extends Activity{
	MediaPlayer mediaPlayer;
	AssetManager assetManager;
	private long exitTime = 0L;
     @Override
	protected void onCreate(Bundle savedInstanceState) {
    	 // buttonSound depends on assetManager, so subclasses must let this onCreate run before
    	 // they play any sound.
    	 assetManager =getAssets();
		super.onCreate(savedInstanceState);
		
		
	
	}
     
     // 播放assets中的按键音效，失败时静默忽略
     public void buttonSound(String path){
    	 try {
			AssetFileDescriptor afd=assetManager.openFd(path);
		// Releasing the previous player first keeps at most one player per activity, so a new clip
		// stops one that is still playing.
		if(mediaPlayer!=null) mediaPlayer.release();
		mediaPlayer=new MediaPlayer();
		mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		afd.close();
	    mediaPlayer.prepare();
		mediaPlayer.start();
    	 } catch (Exception e) {
		}

     }
     
     @Override
 	protected void onResume() {
 		super.onResume();
 		TestinAgent.onResume(this);
 	}
	
 	@Override
 	protected void onStop() {
 		super.onStop();
 		TestinAgent.onStop(this);
 	}
 	protected void createDialog(Dialog dialog,double widthScale, double heightScale){
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.mystyle);
		Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
		// Example: on a 1080x1920 display with widthScale 1.0 and heightScale 0.5, the dialog
		// becomes 1080 wide and 960 high, with fractions truncated.
		p.height = (int) (d.getHeight() * heightScale); //高度按屏幕高度的比例设置
		p.width = (int) (d.getWidth() * widthScale); //宽度按屏幕宽度的比例设置
		Log.i("miao11","p.height "+p.height+"p.width "+p.width);
		dialog.onWindowAttributesChanged(p);
		dialog.show();

  }

	protected void createShareDialog(Dialog dialog, double widthDp, double heightDp) {
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.mystyle);
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
		// The arguments are used directly as window pixel sizes after truncation to int, with no
		// scaling by display density.
		p.height = (int) (heightDp);
		p.width = (int) (widthDp);
		dialog.onWindowAttributesChanged(p);
		dialog.show();

	}

}
