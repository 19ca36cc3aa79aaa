/*
 * Hosts a two-page sliding view: page 0 is the window of DisplayMp3ListActivity run inside a
 * LocalActivityManager with the "absolutePath" extra passed on, and page 1 is a network music page
 * built only the first time it is selected. On that page one AsyncTask fetches the category list
 * and another fetches the tracks of the current category; their JSON replies are parsed into
 * typeList and netList, which back the two adapters. The download list and the download properties
 * are shared with NetMp3Adapter; a category switch pauses and empties the downloads, and onDestroy
 * pauses them and writes the properties back.
 */
package com.zennelio.motionanimation.ui.camera;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zennelio.base.http.HttpUtils;
import com.zennelio.base.util.PropertyHelper;
import com.zennelio.base.util.URLHelper;
import com.zennelio.base.util.VideoDownLoad;
import com.zennelio.base.widget.SlidingPage;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.activity.DisplayMp3ListActivity;
import com.zennelio.motionanimation.adapter.MusicTypeAdapter;
import com.zennelio.motionanimation.adapter.NetMp3Adapter;
import com.zennelio.motionanimation.bean.Mp3Info;
import com.zennelio.motionanimation.bean.MusicType;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectMusicActivity extends Activity{
	protected Context context;
	protected String[] titles = {"本地音乐","网络音乐"};
	protected SlidingPage sp;
	/**
	 * Holds the 1-based category number of the current track request; it starts at 1 to match the
	 * first request made in initNetMusic.
	 */
	protected int type = 1;//网络音乐类型
	
	//路径
	public String currentPath;
	
	/**
	 * Runs the local music activity inside this one so its window can serve as a page; it gets
	 * dispatchCreate in onCreate and dispatchDestroy in onDestroy.
	 */
	protected LocalActivityManager actMan;
	
	//配置文件
	protected PropertyHelper helper;
	/**
	 * Filled by helper.load() in onCreate, handed to NetMp3Adapter, and saved by helper.store() in
	 * onDestroy.
	 */
	protected Properties proDownList;

	private ListView musicList;
	private ListView musicType;
	
	/**
	 * Kept so that a category change can cancel the request if it is still running.
	 */
	protected getNetMusic getMusic;

	private NetMp3Adapter netAdapter;// 网络内容adapter
	private MusicTypeAdapter typeAdapter;// 网络类型adapter
	/**
	 * netList and typeList are the adapters' backing lists; the parse methods append to them, and
	 * the caller notifies the adapter afterwards on the UI thread.
	 */
	private ArrayList<Mp3Info> netList = new ArrayList<Mp3Info>();//网络音乐数组
	private ArrayList<MusicType> typeList = new ArrayList<MusicType>();//网络类型数组
	
	//下载列表
	protected ArrayList<VideoDownLoad> list = new ArrayList<VideoDownLoad>();//下载音乐
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.musicselect);
		sp = (SlidingPage) findViewById(R.id.sp);
		//传入标题
		sp.setTitles(titles);

		context = this;

		//配置文件
		proDownList = new Properties();
		helper = new PropertyHelper(proDownList);
		helper.load();
		
		actMan = new LocalActivityManager(this, true);
		actMan.dispatchCreate(savedInstanceState);


		// getExtras() must be non-null, so the launching intent has to carry extras; the path is
		// passed unchanged to the local list activity.
		currentPath = getIntent().getExtras().getString("absolutePath");
		Log.i("ff", currentPath + "currentPath..");

		Intent intent = new Intent(SelectMusicActivity.this,DisplayMp3ListActivity.class);
		intent.putExtra("absolutePath", currentPath);
		final Window w = actMan.startActivity("localMusic", intent);
		View local = w.getDecorView();
		
		View net = getLayoutInflater().inflate(R.layout.netmusic, null, false);
		// 将要分页显示的View装入数组中
		final ArrayList<View> views = new ArrayList<View>();
		views.add(local);
		views.add(net);

		// 设置ViewPager的适配器
		sp.getViewPager().setAdapter(new SlidingPage.SlidingPagerAdapter(views)); 
		
		sp.setViewPageSelectedListener(new SlidingPage.ViewPagerSelectListener() {

			@Override
			public void pageSelected(int current) {
				// Only page 1 needs setup, and a null netAdapter means it has not been built yet,
				// so repeated visits reuse the first setup.
				switch (current) {
				case 1:
					if (netAdapter == null) {
						initNetMusic(views.get(current));
					}
					break;	
				}

			}
		});
	}
	/**
	 * Binds both lists found in v, starts the type-1 track request and the category request side
	 * by side, and installs the category click handler that reloads tracks.
	 */
	public void initNetMusic(View v) {
		musicList = (ListView) v.findViewById(R.id.musiclist);
		musicType = (ListView) v.findViewById(R.id.musictype);
		
		netAdapter = new NetMp3Adapter(context,netList,proDownList,list);
		musicList.setAdapter(netAdapter);
		
		getMusic = new getNetMusic();
		getMusic.execute(new Integer(1));
		
		typeAdapter = new MusicTypeAdapter(context,typeList);
		musicType.setAdapter(typeAdapter);
		new getNetType().execute();
		musicType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The category at list position p is type p+1, e.g. position 2 asks for type 3;
				// tapping the category already shown does nothing.
				if(type != position + 1){
					netAdapter.exchangePage();
					type = position + 1;
					// Emptying the list and refreshing first makes the old tracks vanish at once,
					// and the new reply then appends to an empty list.
					netList.clear();
					netAdapter.notifyDataSetChanged();
					for (VideoDownLoad ll : list) {
						ll.pause();
					}
					list.clear();
					// Cancelling a running request keeps its reply from being appended to the new
					// category's tracks.
					if(getMusic.getStatus() != AsyncTask.Status.FINISHED){
						getMusic.cancel(true);
					}
					// keep a reference so the next type change can cancel this request
					getMusic = new getNetMusic();
					getMusic.execute(new Integer(type));
				}
				
			}
		});
	}
	/**
	 * 获取网络音乐类型
	 */
	public ArrayList<MusicType> parasNetType(String result) {
		// Appends one MusicType per "list" entry (its "id" and "name") only when "succeed" is 0,
		// and returns typeList; nothing is cleared first, and an exception ends parsing with the
		// entries added so far kept.
		JSONObject jb = HttpUtils.parseJson(result);
		try {
			if (jb.getInt("succeed") == 0) {
				JSONArray typeJson = jb.getJSONArray("list");
				typeJson.length();
				for (int i = 0; i < typeJson.length(); i++) {
					JSONObject netJson = (JSONObject) typeJson.getJSONObject(i);
					String id = netJson.getString("id");
					String name = netJson.getString("name");
					MusicType music = new MusicType(id, name);
					typeList.add(music);
				}
			}
		} catch (Exception e) {
		}
		return typeList;
	}
	/**
	 * Posts an empty body to the category method; a null reply shows a toast instead of refreshing
	 * the category list.
	 */
	public class getNetType extends AsyncTask<Void, Void , String> {

		@Override
		protected String doInBackground(Void... params) {
			
			return HttpUtils.postJson("", URLHelper.MethodName_getMusicType);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				parasNetType(result);
				typeAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(context, "您的网络较慢 请稍后尝试评论!", 2000).show();
			}

		}

	}

	public class getNetMusic extends AsyncTask<Integer, Void, String> {

		@Override
		protected String doInBackground(Integer... params) {
			// Builds the request body {"type": n}, e.g. {"type":3} for the third category.
			JSONObject jb = new JSONObject();
			try {
				jb.put("type", params[0].intValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return HttpUtils.postJson(jb.toString(),URLHelper.MethodName_getNetMusic);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i("ff", "msg ... onPostExecute");
			if(!isCancelled()){
				if (result != null) {
					paraseNet(result);
					netAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, "您的网络较慢 请稍后尝试评论!", 2000).show();
				}
			}
		}
	}
		
	/**
	 * 解析网络音乐数据
	 */
	public List<Mp3Info> paraseNet(String result) {
		// Same "succeed"/"list" check as parasNetType; each entry becomes an Mp3Info appended to
		// netList, and an exception stops parsing with earlier entries kept.
		JSONObject jb = HttpUtils.parseJson(result);
		try {
			if (jb.getInt("succeed") == 0) {
				JSONArray musicJson = jb.getJSONArray("list");
				musicJson.length();
				for (int i = 0; i < musicJson.length(); i++) {
					JSONObject netJson = (JSONObject) musicJson.getJSONObject(i);
					Mp3Info music = new Mp3Info();
					music.setTitle(netJson.getString("name"));
					music.setType(netJson.getInt("type"));
					music.setId(netJson.getInt("id"));
					// getString gives the text "null" for a JSON null, and that case falls back to
					// "300K".
					String size = !netJson.getString("size").equals("null") ? netJson.getString("size") : "300K";
					music.setSize(size);
					// The relative URL comes from type and id, e.g. type 2 and id 15 give
					// "/mp3/2_15.mp3".
					music.setUrl("/mp3/" + music.getType() + "_" + music.getId()+ ".mp3");
					netList.add(music);
				}
			}
		} catch (Exception e) {
		}
		return netList;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Downloads are paused before the list is dropped, and the properties are stored so
		// download state outlives the screen.
		for (VideoDownLoad ll : list) {
			ll.pause();
		}
		list.clear();
		helper.store();
		// isFinishing() tells the manager whether the embedded activity is finishing too or only
		// being recreated.
		actMan.dispatchDestroy(isFinishing());
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// the net page adapter exists only once that page has been opened
		if (netAdapter != null) {
			// Forwards the configuration change so the adapter can react to it.
			netAdapter.ConfigurationChanged();
		}
	}
}
