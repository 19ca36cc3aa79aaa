/*
 * Background task that downloads a JSON list of works from a URL and turns each entry into a
 * UserProductInfo. On the first visit it saves the downloaded JSON to a local cache, and it reads
 * that cache back whenever the download returns null. On the UI thread, onPostExecute passes a
 * non-empty list to the registered FinishCallBack. A null or empty result produces a toast
 * instead, and totalDataCount records the count.
 */
package com.zennelio.motionanimation.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.zennelio.motionanimation.MaApplication;
import com.zennelio.motionanimation.bean.UserProductInfo;
import com.zennelio.base.util.Helper;
import com.zennelio.base.util.URLHelper;
import com.zennelio.motionanimation.util.UserJsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentTask extends AsyncTask<String, Integer, List<UserProductInfo>> {
    private Context mContext;
    /**
     * Set in onPostExecute: 0 for an empty list and the list size for a non-empty one. It is left
     * unchanged when the result is null.
     */
    public int totalDataCount = 0;
     private MaApplication myApplication;
    public  FinishCallBack getFinishcallback() {
		return finishcallback;
	}

	public  void setFinishcallback(FinishCallBack finishcallback) {
		this.finishcallback = finishcallback;
	}

	/**
	 * Must be set through setFinishcallback before any non-empty result arrives, because
	 * onPostExecute calls it directly.
	 */
	private FinishCallBack finishcallback;
    interface FinishCallBack{
		void onLoadFinish(List<UserProductInfo> blogInfolist);
	}
  
  interface picCallBack{
	void loadPicFinish();
  }
  
  interface nickPicCallBack{
	void loadNickPicFinish();
  }

  public ContentTask(Context context) {
    mContext = context;

  }
  
  // 这个函数在doInBackground调用之前被调用
  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  /**
   * 处理主界面首页的图片加载的集合 
   */
  @Override
  protected List<UserProductInfo> doInBackground(String... params) {
    List<UserProductInfo> newsInfoList = null;
    try {
      // Any exception from the fetch, the context cast or the JSON parse leaves the list null, and
      // onPostExecute reports that as a poor network.
      newsInfoList = parseProductInfoJSON(params[0]);
    } catch (Exception e) {
    }
    return newsInfoList;
  }
  
  
  @Override
  protected void onPostExecute(List<UserProductInfo> result) {
    super.onPostExecute(result);
    
    if (result==null) {
    	 Toast.makeText(mContext, 
  	  	  		"您当前的网络状况不佳，请先尝试拍照功能!", 
  	  	  		1000).show();
		}
    else if (result.size()<=0) 
    	{
		totalDataCount = 0;
		 Toast.makeText(mContext, 
	  	  		"数据已经全部加载完!", 
	  	  		1000).show();
	}
    
    else{
		totalDataCount = result.size();
		finishcallback.onLoadFinish(result);
	}
  }

  /**
   * 根据指定url地址返回解析的数据
   */
  public List<UserProductInfo> parseProductInfoJSON(String urlPath) throws Exception {
    List<UserProductInfo> duitangs = new ArrayList<UserProductInfo>();
    	String json =Helper.getWorks(urlPath);
    // 上下文必须是MainActivity
    MainActivity mainActivity = (MainActivity) mContext;
    if (MainActivity.firstIn)
    {
	     // The cache is written only while MainActivity.firstIn is set; it is the same file the
	     // fallback below reads.
	     UserJsonUtil.saveJsonToLocal(json);
	}
    if (json==null) {
    	Log.i("test", "加载本地数据...123");
    	json = UserJsonUtil.loadJsonFromFile();
    	Log.i("test", json);
	}
   
    if (json != null) {
    	Log.i("test", json.toString());
      JSONObject jsonobj = new JSONObject(json);
      // The response must be an object with a "list" array. Without it, a JSONException aborts the
      // whole parse.
      JSONArray blogsJson = jsonobj.getJSONArray("list");
      for (int i = 0; i < blogsJson.length(); i++) {
        // 取得JSONArray中的每一个JSONObject
        JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
        UserProductInfo workInfo = new  UserProductInfo();
        StringBuilder s = new StringBuilder(URLHelper.WORK_IP_SHARE);
        StringBuilder userpic = new StringBuilder(URLHelper.IMAGE_PATH);
       //使用json.isNull(key)方法判断key项的value值是否NULL
        workInfo.setVersion(newsInfoLeftObject.isNull("version")?0:newsInfoLeftObject.getInt("version"));
        workInfo.setFilename(newsInfoLeftObject.isNull("filename")?"":newsInfoLeftObject.getString("filename"));
        // worksname and browsecount have no isNull guard, so an entry without either key loses the
        // whole list.
        workInfo.setWorksname(newsInfoLeftObject.getString("worksname"));
        // Version 1 entries append ".jpg" to imagePath and put the video at /userid/filename.mp4.
        // Other versions use imagePath as given and /userid/filename/mv/out.mp4. Example: userid 7
        // and filename abc give /7/abc.mp4 or /7/abc/mv/out.mp4.
        if (workInfo.getVersion()==1) {
        	workInfo.setIsrc(s.append(newsInfoLeftObject.isNull("imagePath")?"":newsInfoLeftObject.getString("imagePath")).append(".jpg").toString());
            workInfo.setRemotevideopath(new StringBuilder("/").append(newsInfoLeftObject.isNull("userid")?"":newsInfoLeftObject.getString("userid")).append("/").append(newsInfoLeftObject.isNull("filename")?"":newsInfoLeftObject.getString("filename")).append(".mp4").toString());
				
		}
        else {
			workInfo.setIsrc(s.append(newsInfoLeftObject.isNull("imagePath")?"":newsInfoLeftObject.getString("imagePath")).toString());
			workInfo.setRemotevideopath(new StringBuilder("/").append(newsInfoLeftObject.isNull("userid")?"":newsInfoLeftObject.getString("userid")).append("/").append(newsInfoLeftObject.isNull("filename")?"":newsInfoLeftObject.getString("filename")).append("/mv/out.mp4").toString());
		}
        
        // The avatar address is IMAGE_PATH followed by userid and ".jpg". A null userid leaves
        // just IMAGE_PATH plus ".jpg".
        workInfo.setNick_pic(userpic.append(newsInfoLeftObject.isNull("userid")?"":newsInfoLeftObject.getString("userid")).append(".jpg").toString());
        workInfo.setBrowseCount(newsInfoLeftObject.getInt("browsecount"));
        workInfo.setZanCount(newsInfoLeftObject.isNull("commendcount")?0:newsInfoLeftObject.getInt("commendcount"));
        workInfo.setShareCount(newsInfoLeftObject.isNull("sharecount")?0:newsInfoLeftObject.getInt("sharecount"));
        workInfo.setCommentCount(newsInfoLeftObject.isNull("commentnumber")?0:newsInfoLeftObject.getInt("commentnumber"));
        workInfo.setworkid(newsInfoLeftObject.isNull("id")?"":newsInfoLeftObject.getString("id"));
        workInfo.setUserid(newsInfoLeftObject.isNull("userid")?"":newsInfoLeftObject.getString("userid"));
        duitangs.add(workInfo);
      }
    }
    return duitangs;
  }
  
public void saveJson() {
	
}

public String readJson(){
	return null;}

}
