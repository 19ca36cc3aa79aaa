/*
 * Wires two buttons to ffmpeg jobs on files in the aaaaa folder of external storage and shows a
 * toast for each result. The first button turns numbered JPEGs into 1.ts; the second mixes
 * sound.mp3 into that 1.ts to make outWithMp3.ts, so it expects the first job to have finished.
 */
package com.zennelio.ffmpeg4android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.zennelio.lib.util.FileUtils;
import com.zennelio.motionanimation.R;

public class MainActivity extends Activity {
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The native exec result arrives as msg.what: 0 shows success, 1 shows failure, and
			// any other code is ignored.
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "转换完成！！！！", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "转换失败！！！！", Toast.LENGTH_SHORT).show();
				
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getInstance loads the templates that the builder reads, so it must come before
				// the builder call.
				CmdUtil cmdUtil = CmdUtil.getInstance(MainActivity.this);
				// The %d in the image path is a format argument, not part of the format string, so
				// String.format leaves it intact in the command as a numbered-file pattern.
				String[] imgConvertToVideo = cmdUtil.imgConvertToVideo(
						"3",
						FileUtils.getExternalStorageDirectory()+"/aaaaa/"+"%d.jpg",
						FileUtils.getExternalStorageDirectory()+"/aaaaa/"+"1.ts");
				ExecCmdTask.getInstance().exec(
						imgConvertToVideo,
						myHandler
						);
			}
		});
		
		
		findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CmdUtil cmdUtil = CmdUtil.getInstance(MainActivity.this);
				String[] mp4Addmp3 = cmdUtil.mp4Addmp3(
						FileUtils.getExternalStorageDirectory()+"/aaaaa/"+"1.ts",
						FileUtils.getExternalStorageDirectory()+"/aaaaa/"+"sound.mp3",
						FileUtils.getExternalStorageDirectory()+"/aaaaa/"+"outWithMp3.ts");
				ExecCmdTask.getInstance().deleteFile("out.mp4").exec(
						mp4Addmp3,
						myHandler
						);
			}
		});
			

	}


}
