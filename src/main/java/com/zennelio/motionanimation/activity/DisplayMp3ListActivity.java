/*
 * Lists the device's music tracks, lets the user pick one, and attaches it as the sound of a work
 * or video by running ffmpeg commands in the background. Tracks come from MediaStore sorted by
 * pinyin; the search box filters them and the letter bar jumps to a letter. A click copies the
 * file into the work's sound folder. With no video path, the copy is the whole job. Otherwise the
 * track is trimmed to the video's length if it runs longer, with the result reported to handler,
 * then merged into newPath, with the result reported to mp4AddMp3Handler. On success the merged
 * file replaces the video and the activity finishes.
 */
package com.zennelio.motionanimation.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennelio.ffmpeg4android.CmdUtil;
import com.zennelio.ffmpeg4android.ExecCmdTask;
import com.zennelio.ffmpeg4android.FFmpegNative;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.adapter.Mp3Adapter;
import com.zennelio.motionanimation.bean.Mp3Info;
import com.zennelio.motionanimation.handler.VedioHandler;
import com.zennelio.base.util.FileUtil;
import com.zennelio.base.util.PinyinComparator;
import com.zennelio.base.util.PinyinUtils;
import com.zennelio.motionanimation.widgets.ClearEditText;
import com.zennelio.motionanimation.widgets.Mp3LetterView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DisplayMp3ListActivity extends BaseActivity implements Mp3LetterView.OnTouchingLetterChangedListener {
	private ClearEditText mClearEditText;
	private TextView musicTextView;
	private ListView musicList;

	/**
	 * The work folder under which sound/sound.<ext> and, after trimming, sound/sound1.<ext> are
	 * written.
	 */
	private String absolutePath = null;
	private String vediopath = null;
	private String newPath = null;
	private List<Mp3Info> mp3Infos;
	
	private PinyinComparator pinyinComparator;
	private TextView overlay;
    private Mp3LetterView myView;
    Handler handler;
    private OverlayThread overlayThread = new OverlayThread();
    // 音乐后缀
    private String formatName = "mp3";
	
	private Mp3Adapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_mp3_list);
		
		musicTextView = (TextView) findViewById(R.id.title);
		musicTextView.setText("音乐文件");
		
		musicList = (ListView) findViewById(R.id.mp3list);
		
		mp3Infos = getMp3Infos();
		mAdapter = new Mp3Adapter(this, mp3Infos);
		pinyinComparator = new PinyinComparator();
		
		musicList.setAdapter(mAdapter);
		
		// vediopath may be absent, which selects the copy-only path on click; vedioDuration is
		// final so the worker thread can read it.
		Bundle bundle = this.getIntent().getExtras();
		absolutePath = bundle.getString("absolutePath");
		vediopath = bundle.getString("vediopath");
		newPath = bundle.getString("newPath");
		final int vedioDuration = bundle.getInt("vedioDuration");
		
		musicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long arg3) {
				// The path comes from the clicked row's own view rather than an index into
				// mp3Infos, so it stays right after filtering has reordered or shortened the list.
				Mp3Adapter.ViewHolder viewHolder = (Mp3Adapter.ViewHolder) view.getTag();
				final String oldPath = viewHolder.url.getText() + "";
				Log.i("tag", "旧路径----->"+oldPath);
				
				dialog = new AlertDialog.Builder(DisplayMp3ListActivity.this).
						setTitle("提示").setMessage("Loding...").create();   
				dialog.show();
				
				// The extension carries the source format through copy, trim and merge:
				// "/a/song.m4a" gives "m4a", so the copy is sound.m4a. A name with no dot gives
				// the whole path.
				// A work's own picker (no video given) keeps the track as the work's sound.mp3.
				formatName = vediopath == null ? "mp3" : oldPath.substring(oldPath.lastIndexOf('.') + 1);
				
				// Copying and probing the duration run off the UI thread; results come back only
				// through the two handlers.
				new Thread(new Runnable() {
					public void run() {
						
						FileUtil.copyFile(oldPath, absolutePath+"/sound/sound."+formatName);
						if (vediopath == null) {
							// Message 2 matches neither case in mp4AddMp3Handler, so it only
							// reaches finish().
							mp4AddMp3Handler.sendEmptyMessage(2);
							return;
						}
						//获取新导入进来的音乐文件的时长
						int musicFileDuration = FFmpegNative.getInstance().getDuration(absolutePath+"/sound/sound."+formatName);
						
						// Example: a video of 10 and a track of 25 in the same unit cut the track
						// to "10" into sound1 first; a track of 8 is merged whole.
						if(vedioDuration < musicFileDuration){
							//进行裁剪
							ExecCmdTask.getInstance().exec(CmdUtil.getInstance(DisplayMp3ListActivity.this).splitMp3(absolutePath+"/sound/sound."+formatName, vedioDuration+"", absolutePath+"/sound/sound1."+formatName), handler);
				        }else{
				        	// 直接添加
				        	ExecCmdTask.getInstance().exec(CmdUtil.getInstance(DisplayMp3ListActivity.this).mp4Addmp3(absolutePath+"/sound/sound."+formatName, vediopath, newPath), mp4AddMp3Handler);
				        }
					}
				}).start();
			}
		});
		
		// Receives the trim result. 0 deletes the full-length copy and merges the trimmed sound1
		// with the video; 1 only shows a toast.
		handler = new Handler() {
            @Override          
            public void handleMessage(Message msg) {  
                switch(msg.what) {
                case 0:
                	
                	Toast.makeText(getApplicationContext(), "声音切割完成", Toast.LENGTH_SHORT).show();
                	File tempMusic = new File(absolutePath+"/sound/sound."+formatName);
        			tempMusic.delete();
        			ExecCmdTask.getInstance().exec(CmdUtil.getInstance(DisplayMp3ListActivity.this).mp4Addmp3(absolutePath+"/sound/sound1."+formatName, vediopath, newPath), mp4AddMp3Handler);
                	break;
                case 1:
                	Toast.makeText(getApplicationContext(), "声音切割失败", Toast.LENGTH_SHORT).show();
                	break;
                default:
                	break;
                }  
                super.handleMessage(msg);
            }     
		};
				
		myView = (Mp3LetterView) findViewById(R.id.myView);
		myView.setOnTouchingLetterChangedListener(this);
		
		overlay = (TextView) findViewById(R.id.tvLetter);
		overlay.setVisibility(View.INVISIBLE);
		
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		
		//根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}
	@Override
	public void onTouchingLetterChanged(String s) {
		overlay.setText(s);
		overlay.setVisibility(View.VISIBLE);
        // Dropping the pending hide first means the overlay disappears one second after the last
        // letter touched, not after the first.
        handler.removeCallbacks(overlayThread);
        // 延迟一秒后执行
        handler.postDelayed(overlayThread, 1000);
        // alphaIndexer returns 0 both for no match and for a match at the top, so the list only
        // scrolls for matches past the first row. It searches the full list, not the filtered one.
        if (alphaIndexer(s) > 0) {
        	int position = alphaIndexer(s) ;
            Log.i("coder", "position:"+position);
            musicList.setSelection(position);
        }
	}
	
	/**
	 * Posted to handler on the main thread, not run as its own thread; it hides the letter
	 * overlay.
	 */
	private class OverlayThread implements Runnable {
        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<Mp3Info> filterDateList = new ArrayList<Mp3Info>();

		// With an empty filter the full list itself is shown and sorted, and the letter bar
		// returns.
		if (TextUtils.isEmpty(filterStr)) {
			myView.setVisibility(View.VISIBLE);
			filterDateList = mp3Infos;
		} else {
			myView.setVisibility(View.INVISIBLE);
			filterDateList.clear();
			for (Mp3Info mp3 : mp3Infos) {
				String name = mp3.getTitle();
				// A track is kept if its title contains the text or its pinyin form from
				// PinyinUtils starts with it.
				if (name.indexOf(filterStr) != -1
						|| PinyinUtils.getPinYin(name).startsWith(filterStr)) {
					filterDateList.add(mp3);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		mAdapter.updateListView(filterDateList);
	}

	private Dialog dialog;
	
	/**
	 * Receives the merge result. On 0, the original video is deleted and newPath renamed onto its
	 * path, so vediopath ends up naming the video with sound. Every message, success or not, ends
	 * the activity.
	 */
	VedioHandler mp4AddMp3Handler = new VedioHandler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				//操作成功 
				new File(vediopath).delete(); 
				new File(newPath).renameTo(new File(vediopath));
				dialog.dismiss(); 
				Toast.makeText(getApplicationContext(), "添加声音完成！！！！", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				//操作失败 
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "添加声音失败！！！！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			finish();
			super.handleMessage(msg);
		}
		
	};
	
	private Handler handler1 = new Handler(){
	};
	
	/**
	 * 为ListView填充数据
	 * 
	 * @param mp3Infos
	 * @return
	 */
	public List<HashMap<String, String>> setListAdpter(List<Mp3Info> mp3Infos) {
		List<HashMap<String, String>> mp3list = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = null;
		for (Mp3Info mp3Info : mp3Infos) {
			map = new HashMap<String, String>();
			map.put("title", mp3Info.getTitle());
			map.put("url", mp3Info.getUrl());
			mp3list.add(map);
		}
		return mp3list;
	}
	
	public List<Mp3Info> getMp3Infos() {
		// Rows arrive ordered by TITLE_KEY, but are sorted again by pinyin below.
		Cursor cursor = this.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
				MediaStore.Audio.Media.TITLE_KEY);
		List<Mp3Info> mp3Infos = new ArrayList<Mp3Info>();
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToNext();
			String title = cursor.getString(cursor
					.getColumnIndex(MediaStore.Audio.Media.TITLE)); // 音乐标题
			String url = cursor.getString(cursor
					.getColumnIndex(MediaStore.Audio.Media.DATA)); // 音乐路径
			int isMusic = cursor.getInt(cursor
					.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
			 
			// Audio not flagged as music, such as ringtones or notifications, is skipped.
			if (isMusic != 0) {
				Log.i("tag", "title----->"+title);
				Log.i("tag", "url----->"+url);
				
				Mp3Info mp3Info = new Mp3Info(title, url ,PinyinUtils.getAlpha(title));
				mp3Infos.add(mp3Info);
			}
		}
		cursor.close();
		
		
        if(mp3Infos.size() > 0){
        	Mp3Info[] objAttay = new Mp3Info[]{};
        	objAttay = mp3Infos.toArray(objAttay);
            //对数组进行排序
            Arrays.sort(objAttay, new PinyinComparator());
            // Arrays.asList gives a fixed-size list, so callers may reorder or replace its items
            // but not add or remove them.
            mp3Infos = Arrays.asList(objAttay);
        }else{
        	mp3Infos.clear(); // 当没有数据的时候一定要清除集合 否则出错
        }
		return mp3Infos;
	}
	
	/**
	 * Returns the index of the first track whose pinyin key starts with s, scanning from the top;
	 * 0 when none does.
	 */
	public int alphaIndexer(String s){
        int position = 0;
        for(int i =0;i<mp3Infos.size();i++){
            if(mp3Infos.get(i).getPy().startsWith(s)){
                position = i;
                break;
            }
        }
        return position;
    }

}
