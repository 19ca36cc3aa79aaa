/*
 * Shows a two-column waterfall feed of works. ContentTask fetches a page, and onLoadFinish hands
 * each UserProductInfo to initWatarfallProductItemLayout, which puts its view in the currently
 * shorter column and records the item's cumulative bottom y in pin_mark and heightF. onLoadFinish
 * then copies heightF into the sorted positions arrays. startScroll binary-searches those arrays
 * to load pictures for items entering the view, while stopScroll recycles pictures far from the
 * view and asks for the next page near the end. Pull-to-refresh and the "recently update"
 * broadcast from the sort popup clear both columns and restart from page 0.
 */
package com.zennelio.motionanimation.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennelio.motionanimation.MaApplication;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.bean.UserProductInfo;
import com.zennelio.motionanimation.multiaium.Constants;
import com.zennelio.motionanimation.service.UpdateService;
import com.zennelio.motionanimation.service.WorkService;
import com.zennelio.base.util.BitmapUtil;
import com.zennelio.base.util.DxConstant;
import com.zennelio.motionanimation.util.DxLog;
import com.zennelio.base.util.Helper;
import com.zennelio.motionanimation.util.LogcatHelper;
import com.zennelio.base.util.NetworkDetector;
import com.zennelio.base.util.URLHelper;
import com.zennelio.motionanimation.util.UserJsonUtil;
import com.zennelio.base.util.Utils;
import com.zennelio.motionanimation.util.XmlUtil;
import com.zennelio.motionanimation.widget.AlphaView;
import com.zennelio.motionanimation.widget.FlowView;
import com.zennelio.base.widget.TryPullToRefreshScrollView;
import com.zennelio.base.widget.TryRefreshableView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements ContentTask.FinishCallBack,TryPullToRefreshScrollView.ScrollListener{

	private LinearLayout waterfall_container;
	private TryPullToRefreshScrollView waterfall_scroll;
	private ArrayList<LinearLayout> waterfall_items;
	/**
	 * Running total height in pixels of each column; the next item always goes into the column
	 * with the smallest total.
	 */
	private int column_height[];
	/**
	 * Column width in pixels, set by calculateWithAndHeight; every item height is derived from it.
	 */
	private int item_width;
	private int item_height;	
	private int topIndex[];
	/**
	 * Per column, the row index of the last placed item; -1 while the column is empty, so the
	 * first item gets row 0.
	 */
	private int lineIndex[];
	private int bottomIndex[];
	public Display display;
	/**
	 * Per column, maps a row index to that item's bottom y inside the column; stopScroll compares
	 * these with the scroll position to pick pictures to recycle.
	 */
	private HashMap<Integer, Integer>[] pin_mark = null;
	/**
	 * Fixed at two; heightF, positions and the scroll loops also assume exactly two columns.
	 */
	private int column_count = 2;
	
	private Context context;
	
	public View netWrong;
	
	public TryRefreshableView rv;
	private ContentTask task;
	private MaApplication myApplication;
	
	PopupWindow popupWindow;
	
	private PreferenceManager.OnActivityResultListener result;	
	public PreferenceManager.OnActivityResultListener getResult() {
		return result;
	}

	public void setResult(PreferenceManager.OnActivityResultListener result) {
		this.result = result;
	}

	private int currentPage;
	/**
	 * Sort order for requests, one of the AlphaView constants; AddItemToContainer chooses the
	 * by-date or by-browse URL from it.
	 */
	private int requestType;
	/**
	 * Used both as AddItemToContainer's type argument and as refreshType; as refreshType,
	 * UPREFRESH appends new items at column bottoms and DOWNREFRESH inserts them at column tops.
	 */
	private static final int DOWNREFRESH = 1;
    private static final int UPREFRESH = 2;
    private int refreshType = UPREFRESH;
    public boolean firstLoad = true;
    /**
     * Static, so it outlives this activity; the first finished load clears it, after which a new
     * instance without network loads the "cache" page instead of showing the error view.
     */
    public static boolean firstIn = true;
    
    /**
     * Number of items placed from the current ContentTask; compared with task.totalDataCount to
     * tell when a batch is fully placed and a new request may start.
     */
    private int currentLoadCount = 0;
    ImageLoader imageLoader;
    
    /**
     * Zero-based index of the page to request next; the URL uses index + 1.
     */
    private int current_page = 0;
    
    /**
     * Position of the current item within its batch, restarted at 1 by each onLoadFinish; decides
     * which items load their picture immediately.
     */
    int flag = 1;
    
    
    /**
     * One list per column of item bottom y values in row order, kept in step with pin_mark;
     * calculateWithAndHeight adds the two lists.
     */
    ArrayList<ArrayList<Integer>> heightF = new ArrayList<ArrayList<Integer>>();
       
    
	@Override
	protected void onCreate(Bundle arg0) {
		LogcatHelper.getInstance(context).start();
		super.onCreate(arg0); 
		DxConstant.IMEI = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		
		
	    // Three low-priority loader threads, MD5-named files in a disc cache under
	    // APPROOTPATH/cacheimg, and one size per image in memory; init must precede every
	    // displayImage call.
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
        .threadPoolSize(3)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .denyCacheImageMultipleSizesInMemory()
        .discCacheFileNameGenerator(new Md5FileNameGenerator())
        .discCacheFileCount(100)        
    	.discCache(new UnlimitedDiscCache(new File(DxConstant.APPROOTPATH+"cacheimg")))
        .build();
	    imageLoader = ImageLoader.getInstance();
	    imageLoader.init(config);
	    
	    setContentView(R.layout.main1);	
		
	    // Restores the saved browse history into the static WorkService list; a null result
	    // becomes an empty list below, and onDestroy writes it back.
	    WorkService.browseHistory = (LinkedList) XmlUtil.pullBrowseHistoryXML();
	    // Must run before initViews: the column layouts take item_width, and heightF needs its two
	    // lists before any item is placed.
	    calculateWithAndHeight();
	    
	    if (WorkService.browseHistory!= null) {
	    	Log.i("qq", WorkService.browseHistory.toString());
	    }else {
	    	WorkService.browseHistory = new LinkedList<UserProductInfo>();
	    }

   
		
		context = this;
		// AddItemToContainer reads this task's status and totalDataCount, so it must exist before
		// initViews triggers the first load.
		task =new ContentTask(this); 
		initViews();
		// On the first visit without network the error view replaces the feed; on later visits the
		// offline path asks for the cached page.
		if(firstIn){
			if (NetworkDetector.detect(this)) {
				checkVersion();
				requestType = AlphaView.OderByTime;
				// The post-increment leaves current_page at 1, but if a load is already running
				// AddItemToContainer sets it back to 0.
				AddItemToContainer(current_page++, DOWNREFRESH);
			}else if(!NetworkDetector.detect(this)){
				rv.finishRefresh();
				netWrong.setVisibility(View.VISIBLE);
				waterfall_scroll.setVisibility(View.GONE);
				Toast.makeText(this, "出错了,请检查网络连接是否异常！", 1000).show();
			}
		}else{
			if (NetworkDetector.detect(this)) {
				checkVersion();
				requestType = AlphaView.OderByTime;
				AddItemToContainer(current_page++, DOWNREFRESH);
			}else{
				requestType = AlphaView.OderByTime;
				AddItemToContainer(current_page++, UPREFRESH);
			}
		}

		setLisener();
		//设定广播事件
		IntentFilter filter = new IntentFilter();
		// The sort popup's buttons broadcast this action, and UpdateRecently reloads the feed in
		// the chosen order; the receiver is unregistered in onDestroy.
		filter.addAction("recently update");
		ur = new UpdateRecently();
		context.registerReceiver(ur, filter);
	}
	

	
	private void setLisener(){
		// Every new ContentTask needs this, so AddItemToContainer calls it after replacing the
		// task.
		task.setFinishcallback(this);
	}
	
	void initViews(){
		initWaterFall();
		InitLayout();
	}
	
	/**
	 * Starts every column empty: lineIndex and bottomIndex at -1 mean no rows yet, each column
	 * gets an empty pin_mark map, and column_height is all zeros. Pull-to-refresh and
	 * UpdateRecently repeat the same reset inline.
	 */
	public void initWaterFall(){
		lineIndex = new int[column_count];		
		bottomIndex = new int[column_count];
		topIndex = new int[column_count];
		pin_mark = new HashMap[column_count];
		for (int i = 0; i < column_count; i++) {
			lineIndex[i] = -1;			
			bottomIndex[i] = -1;
			pin_mark[i] = new HashMap<Integer, Integer>();
		}
		column_height = new int[column_count];
	}
	
	private void InitLayout() {
		   waterfall_scroll =(TryPullToRefreshScrollView)this.findViewById(R.id.waterfall_scroll);
		   netWrong = findViewById(R.id.netwrong);
		   rv = (TryRefreshableView) this.findViewById(R.id.trymyRV);		   
		   // Hands the scroll view to the refreshable view and routes its scroll callbacks to
		   // startScroll and stopScroll.
		   rv.sv = waterfall_scroll;
		   rv.sv.setScrollListener(this);
		   rv.setRefreshListener(new TryRefreshableView.RefreshListener() {			
				@Override
				public void onDownRefresh() {
					// Acts only in refresh state 0. Views and both position records are cleared
					// before the counters reset, so the new page 1 starts at row 0 of empty
					// columns. Without a connection it only ends the refresh and shows a toast.
					if(rv.mRefreshState==0){
						if (Helper.checkConnection(context)) {
							refreshType = UPREFRESH;
							for (int i = 0; i < column_count; i++) {
								waterfall_items.get(i).removeAllViews();
								heightF.get(i).clear();
							}					
							column_height = new int[column_count];
							lineIndex = new int[column_count];		
							bottomIndex = new int[column_count];
							pin_mark = new HashMap[column_count];
							topIndex = new int[column_count];
							for (int i = 0; i < column_count; i++) {
								lineIndex[i] = -1;			
								bottomIndex[i] = -1;
								pin_mark[i] = new HashMap<Integer, Integer>();						
							}
							current_page = 0;
							AddItemToContainer(current_page++, DOWNREFRESH);
							UserJsonUtil.hasNewWork = false;
						}else {							
							rv.finishRefresh();
							Toast.makeText(context, "出错了,请检查网络连接是否正常",1000).show();						
						}						
					}
				}
		   });
		   rv.setOnBottomListener(new TryRefreshableView.OnBottomListener() {			
				@Override
				public void onBottom() {
					// Outside state 4, reaching the bottom asks for the next page; during a
					// running load the call only resets current_page.
					if(rv.mRefreshState!=4){					       
				       refreshType = UPREFRESH;
				       AddItemToContainer(current_page++, DOWNREFRESH);								
					}					   
				} 
		   });
		   waterfall_container = (LinearLayout) findViewById(R.id.waterfall_container);
		   waterfall_items = new ArrayList<LinearLayout>();
		   // One vertical LinearLayout per column, item_width wide with 2px padding at the sides
		   // and bottom, added side by side to the container.
		   for(int i=0;i<column_count;i++){
				LinearLayout itemLayout = new LinearLayout(this);
				LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(item_width, LinearLayout.LayoutParams.WRAP_CONTENT);
				itemLayout.setPadding(2, 0, 2, 2);
				itemLayout.setOrientation(LinearLayout.VERTICAL);		
				itemLayout.setLayoutParams(itemParam);
				waterfall_items.add(itemLayout );
				waterfall_container.addView(itemLayout);
		   }
		   // Runs with current_page 0 and no increment, before onCreate has set requestType.
		   AddItemToContainer(current_page, DOWNREFRESH);
	}
	
	/**
	 * Starts a new ContentTask only when the previous one is not running and all its items are
	 * placed. Otherwise it sets current_page back to pageindex, undoing the caller's
	 * current_page++ so the same page is asked for next. Example: current_page 3 with a load
	 * running; the call passes 3, the field becomes 4 and is reset to 3.
	 */
	private void AddItemToContainer(int pageindex,int type){
		if (task.getStatus()!=AsyncTask.Status.RUNNING && currentLoadCount>= task.totalDataCount) {
			currentLoadCount = 0;
			task = new ContentTask(this);
			setLisener();
			if(requestType == AlphaView.OderByTime){
				// With type UPREFRESH the task first runs on "cache"; the offline branch of
				// onCreate is the only caller that passes it.
				if(type == UPREFRESH){
					task.execute("cache");
				}
				if (!NetworkDetector.detect(this)) {
					Toast.makeText(this, "出错了,请检查网络连接是否异常！", 1000).show();	
				}else {
					// Server pages count from 1: pageindex 0 requests ".../1".
					String url = URLHelper.MethodName_GetWorkBYDATE+"/"+(pageindex+1);
					task.execute(url);
				}
			}else if(requestType == AlphaView.OderByLiuLan){
				if (!NetworkDetector.detect(this)) {
					Toast.makeText(this, "出错了,请检查网络连接是否异常！", 1000).show();						
				}else {
					String url = URLHelper.MethodName_GetWorkBYBROWSE+ "/"+(pageindex+1);		
					task.execute(url);
				}
			}
		} else {
			current_page = pageindex;
		}
		
	}
	
	/**
	 * Counts each item before placing it, so initWaterfallItemLayout sees 1 for the first item of
	 * the batch.
	 */
	public void stepViewToFall(List<UserProductInfo> works){
		for(UserProductInfo work : works){
			currentLoadCount++;
			initWaterfallItemLayout(work);
		}
	}
	
	public void initWaterfallItemLayout(final UserProductInfo item){		
		// Its own item layout, with this list's FlowView; infos_list is the current feed's.
		RelativeLayout convertView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.infos_list_flow, null);
		int height = 0;
		// The first item of each batch is square and the rest are 3:4. With item_width 298 the
		// first is 298 high and the others 223 (298*3/4 = 223.5, truncated).
		if (currentLoadCount ==1) {
			height = item_width;
		}else {
			height = item_width*3/4;
		}
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(item_width,height);
		convertView.setLayoutParams(layoutParams);
		initWatarfallProductItemLayout(convertView,height,item);
	}
	
	
	/**
	 * Returns the index of the smallest value, and the lowest index wins ties. So {0,0} gives
	 * column 0 and {450,298} gives 1; an empty array returns 0.
	 */
	private int GetMinValue(int[] array) {
		int m = 0;
		int length = array.length;
		for (int i = 0; i < length; i++) {
			if (array[i] < array[m]) {
				m = i;
			}
		}
		return m;
	}

	public void initWatarfallProductItemLayout(ViewGroup convertView,final int layoutHeight,final UserProductInfo info){
		TextView zancount = (TextView) convertView.findViewById(R.id.textView1);
		zancount.setText(""+info.getZanCount());
		TextView sharecount = (TextView) convertView.findViewById(R.id.textView2);
		sharecount.setText(""+info.getShareCount());
		TextView commentcount = (TextView) convertView.findViewById(R.id.textView3);
		commentcount.setText(""+info.getCommentCount());
		TextView vv = (TextView)convertView.findViewById(R.id.zan);
		vv.setText(info.getWorksname());
		
		final FlowView picv = (FlowView) convertView.findViewById(R.id.news_pic);
		
		
		// The picture's height follows the item's height, and the FlowView keeps the work's
		// fields, including the image url that startScroll later reloads through get_url.
		RelativeLayout.LayoutParams picParams = (RelativeLayout.LayoutParams) picv.getLayoutParams();
		picParams.height = layoutHeight;			
		picv.setUserid(info.getUserid());
		picv.setBitmapNick(info.getNick_pic());
		picv.setVersion(info.getVersion());
	    picv.setFileName(info.getFilename());
	    picv.setVideopath(info.getRemotevideopath());
	    picv.setShareCount(info.getShareCount());
	    picv.setCommentCount(info.getCommentCount());
	    picv.setZanCount(info.getZanCount());
	    picv.setBrowseCount(info.getBrowseCount());
	    picv.setWorkId(info.getworkid());
	    picv.set_url(info.getIsrc());
	    picv.setLayoutParams(picParams);
	   
	   // Loads the picture at once for only part of each batch: when appending, items with flag 1
	   // to 6 (the first six); when prepending, the fifth item onward. The rest wait until
	   // startScroll sees them enter the view.
	   if(refreshType == UPREFRESH&&flag<7||refreshType == DOWNREFRESH&&flag>4){
         // The 200ms post runs after this method has added the item's view to its column.
         handler1.postDelayed(new Runnable() {           
        	 @Override
        	 public void run() {
        		 imageLoader.displayImage(info.getIsrc(),  picv, Constants.image_display_options,new ImageLoadingListener() {
 	                 @Override
	                 public void onLoadingStarted(String imageUri, View view) {
 	               }
                   @Override
	                 public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
           	      }
                   @Override
	                 public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
           		     // A non-null bitmap marks the picture as loaded, so the scroll handlers skip
           		     // this item.
           		     picv.bitmap = loadedImage;
				   }
                   @Override
	                 public void onLoadingCancelled(String imageUri, View view) {
	    	       } 
        		 });
        	}
	   },200);
	   }
		
		final ImageView nick = (ImageView) convertView.findViewById(R.id.imageView1);

      // The avatar always loads; on failure the app icon is used instead. Both paths round the
      // corners with a radius equal to the bitmap's shorter side.
      handler1.postDelayed(new Runnable() {  
    	 @Override
    	 public void run() {    	
		   imageLoader.displayImage(info.getNick_pic(),  nick, new ImageLoadingListener() {
			    @Override
                public void onLoadingStarted(String imageUri, View view) {
				}
                
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                	Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
               			 R.drawable.icon);
               	 	 int width = bitmap.getWidth();
               	 	 int height= bitmap.getHeight();
               	 	 int min = Math.min(width, height);
               	 	Bitmap headbm = BitmapUtil.GetRoundedCornerBitmap(bitmap, min);
               	 	nick.setImageBitmap(headbm);
        	     }
                
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            	     if(loadedImage!=null){
            	    	 int width = loadedImage.getWidth();
            	    	 int height= loadedImage.getHeight();
            	    	 int min = Math.min(width, height);
            	    	 Bitmap headbm = BitmapUtil.GetRoundedCornerBitmap(loadedImage, min);
            	 		 nick.setImageBitmap(headbm);
            	 		  FadeInBitmapDisplayer.animate(nick, 600);
            	     }    
			   }
                
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
				}
		   });
    	 }
      },200);  
     
     
		// The item then goes into the shorter column. Heights 298, 223 and 223 into empty columns:
		// the first goes to column 0 (bottom 298), the second to column 1 (bottom 223), and the
		// third to column 1 again since 223 < 298 (bottom 446).
		flag++;
		int columnIndex = GetMinValue(column_height);
		lineIndex[columnIndex]++;
		column_height[columnIndex] += layoutHeight;
		HashMap<Integer, Integer> hashMap = pin_mark[columnIndex];
	   if(refreshType == UPREFRESH){
		// Appending: pin_mark and heightF record the new column total as this row's bottom y.
		hashMap.put(lineIndex[columnIndex], column_height[columnIndex]);		  
		waterfall_items.get(columnIndex).addView(convertView);
		heightF.get(columnIndex).add(column_height[columnIndex]);
	  }else {
		  //插入到列顶部，已有条目的底部位置依次下移
		  for (int i = lineIndex[columnIndex]-1; i >=0 ; i--) {
			  // Runs from the last row down, so each hashMap.get(i) is read before row i is
			  // overwritten. Every existing bottom grows by the new item's height, and
			  // heightF.add(0, ...) below shifts the list to match.
			  hashMap.put(i+1, hashMap.get(i)+layoutHeight);
			  heightF.get(columnIndex).set(i, hashMap.get(i)+layoutHeight);
		  }
		  hashMap.put(0, layoutHeight);
		  waterfall_items.get(columnIndex).addView(convertView,0);
		  heightF.get(columnIndex).add(0, layoutHeight);
	  }
	  // bottomIndex always equals lineIndex, the last row of the column.
	  bottomIndex[columnIndex] = lineIndex[columnIndex];
		
	}
	
	/**
	 * The columns leave room for a 64dp tab: on a 720px screen where 64dp is 128px, (720-128)/2+2
	 * = 298. The two lists added to heightF match column_count 2.
	 */
	public void calculateWithAndHeight(){
		display = getWindowManager().getDefaultDisplay();
		int tabwith = Utils.dip2px(getApplicationContext(), 64);
		item_width = (int)(display.getWidth()- tabwith) / column_count+2;
		item_height = display.getHeight() / column_count+2;
		column_height = new int[column_count];
		heightF.add(new ArrayList());
		heightF.add(new ArrayList());
	}
	  
	  /**
	   * Runs on the UI thread. Code 1 recycles the picture at column arg1, row arg2; 3 shows the
	   * sort popup only if one exists and is hidden; 4 dismisses it; 5 requests the next page.
	   */
	  public Handler handler1 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			 if(msg.what == 1){
				LinearLayout columnLayout = waterfall_items.get(msg.arg1);	    		 
    		     FlowView f = (FlowView) columnLayout.getChildAt(msg.arg2).findViewById(R.id.news_pic);
    		     f.recycle();
			 }else if(msg.what==3){
				if(popupWindow!=null&&!popupWindow.isShowing()){
					createPopWindow();
				}
			 }else if(msg.what == 4){
				 if(popupWindow!=null){
					popupWindow.dismiss();
				 }
			 }else if(msg.what==5){
				 Log.i("load", "加载数据");
				 refreshType = UPREFRESH;
				 AddItemToContainer(current_page++, DOWNREFRESH);						
			 }
		}		 
	 };
	 
	@Override
	public void onLoadFinish(List<UserProductInfo> result) {		
		Log.i("info", "数据加载完毕"+result.toString());
		// flag restarts at 1 so the eager-load rule counts from the start of each batch.
		flag = 1;
		firstIn = false;
		netWrong.setVisibility(View.GONE);
		waterfall_scroll.setVisibility(View.VISIBLE);
		stepViewToFall(result);
		// The refresh indicator stops only once the task's full count has been placed.
		if(currentLoadCount>=task.totalDataCount){
			rv.finishRefresh();
		}	
		
		// Rebuilt from heightF after every load. When items are appended, each column's bottoms
		// increase, so the arrays are sorted as Arrays.binarySearch in startScroll requires.
		positions = new int[2][];		
		positions[0] = new int[heightF.get(0).size()];
		positions[1] = new int[heightF.get(1).size()];
		
		
		int column = 0;
		for (ArrayList<Integer> heights : heightF) {
			int index = 0;
			for (Integer height : heights) {
				positions[column][index++] = height.intValue();
			}
			column++;
		}

	}
	/**
	 * Per column item bottom y values copied from heightF; null until the first load finishes.
	 */
	int[][] positions;
	
	/**
	 * Last row index found per column while scrolling up and down, starting at -1; a row is loaded
	 * only when the index changes.
	 */
	int[] lastUpIndex = {-1,-1};
	int[] lastDownIndex = {-1,-1};
	
	@Override
	public void stopScroll(int nowY) {
		handler1.sendEmptyMessage(3);
		
		
		LinearLayout child = (LinearLayout) waterfall_scroll.getChildAt(0);
		Log.i("load", " 0 child.getHeight()"+child.getHeight());
		Log.i("load", "nowY"+nowY);
		Log.i("load", "display.getHeight()"+display.getHeight());
		// The next page is requested when the taller column ends above the bottom of the view.
		// Columns 1200 and 1350 with screen 1280 and nowY 100 give 1350 < 1380, so message 5 loads
		// more.
		int height = column_height[0]>column_height[1]?column_height[0]:column_height[1];		
		Log.i("load", "height column 0"+column_height[0]);
		Log.i("load", "height column 1"+column_height[1]);
		
		if (height<display.getHeight()+nowY) {
			handler1.sendEmptyMessage(5);	
		}
		
		for (int i = 0; i < waterfall_items.size(); i++) {
	    	 LinearLayout columnLayout = waterfall_items.get(i);	    		 
    		 for (int j = 0; j < columnLayout.getChildCount(); j++) {
    			 Log.i("test", "columnLayout.getChildCount()"+columnLayout.getChildCount());
    			 Log.i("test",columnLayout.getChildAt(j)+ "child " + j);
    			 final FlowView f = (FlowView) columnLayout.getChildAt(j).findViewById(R.id.news_pic);
    			 Log.i("test", pin_mark[i].get(j).intValue()+"");
    			 Log.i("test", waterfall_scroll.getScrollY()+"waterfall_scroll.getScrollY()");
    			 // Items whose bottom lies more than two screen heights above or below the scroll
    			 // position are recycled through message 1. With a 1280px screen and scrollY 3000,
    			 // bottoms from 440 to 5560 keep their pictures.
    			 if(pin_mark[i].get(j)<waterfall_scroll.getScrollY()-display.getHeight()*2 || pin_mark[i].get(j)>waterfall_scroll.getScrollY()+display.getHeight()*2){
    				 Message m = handler1.obtainMessage();
    				 m.what = 1;
    				 m.arg1 = i;
    				 m.arg2 = j;
    				 handler1.sendMessage(m);
    			 }   			 
    		 }
	     }			
		
	}

	@Override
	public void startScroll(int l, int t, int oldl, int oldt) {				
		// Any scroll hides the sort popup; stopScroll's message 3 brings it back.
		handler1.sendEmptyMessage(4);	
		
		//按各列条目底部位置查找刚进入可视区的条目并加载其图片
		if(t-oldt <0){
			// Scrolling up searches the top edge t. When t is not a stored bottom, -position-1 is
			// the insertion point: the first row whose bottom exceeds t, the row crossing the top
			// edge. Example: positions {298,521,744} and t=400 give -2, so row 1 (298 to 521).
			// When t equals a bottom, the value is negative and nothing loads.
			for (int i = 0; i < 2; i++) {
				int position = Arrays.binarySearch(positions[i], t);
				Log.i("elton", ""+(-position - 1)+"   position at now  " + i);
				if(lastUpIndex[i] != (-position-1) && (-position - 1)>=0){
					LinearLayout columnLayout = waterfall_items.get(i);		
					// An empty column ends the whole method, so the other column is not checked.
					if(columnLayout.getChildCount() == 0) return;
					final FlowView f =  (FlowView) columnLayout.getChildAt(-position - 1).findViewById(R.id.news_pic);	
					// Missing views and views that already hold a bitmap are skipped before
					// lastUpIndex is updated.
					if(f==null||(f!=null&&f.bitmap!=null)){
						continue;
					}
					imageLoader.displayImage(f.get_url(),  f, Constants.image_display_options,new ImageLoadingListener() {
		 	                 @Override
			                 public void onLoadingStarted(String imageUri, View view) {
		 	               }
		                   @Override
			                 public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		           	      }
					       @Override
			                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		           		     f.bitmap = loadedImage;
		           		     FadeInBitmapDisplayer.animate(f, 600);
					   }
		               @Override
			                 public void onLoadingCancelled(String imageUri, View view) {
			    	       }		        		 
					 });
				}
				lastUpIndex[i] = -position - 1;
			}
		}else{
			
			for (int i = 0; i < 2; i++) {
				// Scrolling down searches the bottom edge of the view, t plus the screen height,
				// so the row crossing that edge loads; an index past the last child is skipped.
				int position = Arrays.binarySearch(positions[i], display.getHeight()+t);	
				Log.i("mm", ""+(-position - 1)+"   position at now  " + i);
				if(lastDownIndex[i]!= -position -1 && (-position - 1)>=0){
					Log.i("mm", "down ----------------"+(-position - 1)+
							"---------------------"+t);
					LinearLayout columnLayout = waterfall_items.get(i);
					if(-position - 1>=columnLayout.getChildCount()){
						continue;
					}
					final FlowView f =  (FlowView) columnLayout.getChildAt(-position -1).findViewById(R.id.news_pic);
					if(f==null||(f!=null&&f.bitmap!=null)){
						continue;
					}
					imageLoader.displayImage(f.get_url(),  f, Constants.image_display_options,new ImageLoadingListener() {
	 	                 @Override
		                 public void onLoadingStarted(String imageUri, View view) {
	 	               }
	                   @Override
		                 public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	           	      }
	                   @Override
		                 public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	           		     f.bitmap = loadedImage;
				   }
	                   @Override
		                 public void onLoadingCancelled(String imageUri, View view) {
		    	       }		        		 
	                 });					
				}
				lastDownIndex[i] = -position - 1;
			}
		}
	}
		
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the scroll view's thread stopped in onPause; the popup appears one second after
		// resuming.
		if(waterfall_scroll.getThread()==null) waterfall_scroll.startThread();
		popwindowHandler.postDelayed(PopwindowRun, 1000);
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(ur);
		Log.i("testdestroy", "product activity destroy ");
		// Writes the browse history back to XML, then empties the shared static list.
		XmlUtil.createBrowseHistoryXml(WorkService.browseHistory);
		WorkService.browseHistory.clear();
	    super.onDestroy();
	    LogcatHelper.getInstance(context).stop();
	}
	
	@Override
	protected void onPause() {
		// Removing the pending runnable keeps a popup from being created after pause. popupWindow
		// is set to null, so handler1's message 3 does nothing until createPopWindow runs again.
		popwindowHandler.removeCallbacks(PopwindowRun);
		if(popupWindow!=null){
			popupWindow.dismiss();
			Log.i("elton", "popwindow wei konmg");
			popupWindow=null;
		}
		waterfall_scroll.stopThread();
		super.onPause();
	}
	
	
	

	/*接收其他activity的result*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards results to the listener set through setResult only when both the intent and the
		// listener exist.
		if (data!=null&&result!=null) {
			result.onActivityResult(requestCode, resultCode, data);
		}		 	
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	 @SuppressLint("NewApi")
	private void createPopWindow() {
	    	// Each of the three buttons broadcasts "recently update" with a tag: imageView2 asks
	    	// for time order, imageView3 and imageView4 for browse order, and UpdateRecently
	    	// handles it. Exceptions while showing the window are caught and not reported.
	    	LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	    	View menuView= layoutInflater.inflate(R.layout.alphaview, null, true);
	    	menuView.findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("tag", AlphaView.OderByTime);
					intent.setAction("recently update");
					context.sendBroadcast(intent);
				}
			});
	    	menuView.findViewById(R.id.imageView3).setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction("recently update");
					intent.putExtra("tag", AlphaView.OderByLiuLan);
					context.sendBroadcast(intent);
				}
			});
	    	menuView.findViewById(R.id.imageView4).setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction("recently update");
					intent.putExtra("tag", AlphaView.OderByLiuLan);
					context.sendBroadcast(intent);
				}
			});
	    	try {
	    		popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,false);
			    popupWindow.setAnimationStyle(R.style.AnimationLeftPreview);
			    popupWindow.showAtLocation(rv, Gravity.LEFT, 0, 0);
			    popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOutsideTouchable(true);
			    popupWindow.showAsDropDown(rv);
			}catch (Exception e) {
				e.toString();
			}
		   
	   }
	
	  Handler popwindowHandler = new Handler();
	  
	  /**
	   * Posted by onResume with a one-second delay and removed in onPause.
	   */
	  Runnable PopwindowRun = new Runnable() {
	        public void run() {
	        	createPopWindow();
	        }   
	  };
	
    /**
     * Starts an asynchronous load of url into iv and always returns null.
     */
    public Bitmap showPicWhenloading(final ImageView iv,String url){
    	imageLoader.displayImage(url, iv);
	    return null;
	}

	UpdateRecently ur;	
	
	class UpdateRecently extends BroadcastReceiver{

		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The cases differ only in requestType: case 1 sets time order, case 2 browse
				// order. Both clear the columns and heightF, reset the placement arrays and page
				// counter as initWaterFall does, then request page 1.
				switch (msg.what) {
					case 1:
						for (int i = 0; i < column_count; i++) {
							waterfall_items.get(i).removeAllViews();
							heightF.get(i).clear();
						}
						column_height = new int[column_count];
						lineIndex = new int[column_count];		
						bottomIndex = new int[column_count];
						pin_mark = new HashMap[column_count];
						topIndex = new int[column_count];
						for (int i = 0; i < column_count; i++) {
							lineIndex[i] = -1;			
							bottomIndex[i] = -1;
							pin_mark[i] = new HashMap<Integer, Integer>();						
						}
						current_page = 0;
						requestType = AlphaView.OderByTime;
						refreshType = UPREFRESH;
						AddItemToContainer(current_page++, DOWNREFRESH);
						break;
					case 2:
						for (int i = 0; i < column_count; i++) {
							waterfall_items.get(i).removeAllViews();
							heightF.get(i).clear();
						}
						column_height = new int[column_count];
						lineIndex = new int[column_count];		
						bottomIndex = new int[column_count];
						pin_mark = new HashMap[column_count];
						topIndex = new int[column_count];
						for (int i = 0; i < column_count; i++) {
							lineIndex[i] = -1;			
							bottomIndex[i] = -1;
							pin_mark[i] = new HashMap<Integer, Integer>();						
						}
						current_page = 0;
						refreshType = UPREFRESH;
						requestType = AlphaView.OderByLiuLan;
						AddItemToContainer(current_page++, DOWNREFRESH);		
						break;
					default:
						break;
					}
			}
		};
		
		
		@Override
		public void onReceive(Context context, Intent intent) {			
			// A missing tag reads as 0, and the tag value is passed on as the message code.
			if(intent.getIntExtra("tag", 0)==AlphaView.OderByTime){
				//请求按时间排序的作品
				handler.sendEmptyMessage(AlphaView.OderByTime);				
			}else if(intent.getIntExtra("tag", 0)==AlphaView.OderByLiuLan){
				//请求按浏览量排序的作品
				handler.sendEmptyMessage(AlphaView.OderByLiuLan);
			}
		}
	}
	
	
	
	/**
	 * Posts to the server's getVCode service and stores the returned version code and tag in
	 * MaApplication. If the local version is lower, it shows a dialog whose update button starts
	 * UpdateService with the app name.
	 */
	private void checkVersion() {
		Log.i("miao", "t wei kong");
		FinalHttp finalHttp = new FinalHttp();
		try {
			finalHttp.post("http://" + DxConstant.DOMAIN + ":8081/MaServer/services/user/getVCode",
					 new AjaxCallBack<Object>() {
						@SuppressLint("NewApi")
						@Override
						public void onSuccess(Object t) {						
							super.onSuccess(t);	
							String updateContent;
							String vTag;
							if (t!=null) {						
								try {
									JSONObject json = new JSONObject(t.toString());
									MaApplication.serverVersion = 
											Integer.parseInt(json.getString("vcode"));
									updateContent = json.getString("vinfo");
									vTag = json.getString("vtag");
								} catch (JSONException e) {
									// When a field is missing, the text and tag fall back to
									// string resources; serverVersion changes only if "vcode" was
									// parsed first.
									updateContent = context.getResources().getString(R.string.updateInfo);
									vTag = context.getResources().getString(R.string.versionname);
								}
								MaApplication.vTag = vTag;
							DxLog.d("xxx", MaApplication.localVersion+"--server--"
									+MaApplication.serverVersion);
							myApplication = (MaApplication)((MainActivity) context).getApplication();
							if (MaApplication.localVersion < MaApplication.serverVersion){
								final Dialog dialog = new Dialog(MainActivity.this.context,R.style.waitingdialog);		
								dialog.show();
								dialog.setCanceledOnTouchOutside(true);
								dialog.show();
								Window w = dialog.getWindow();
								w.setContentView(R.layout.updatedialog);
								TextView update = (TextView) w.findViewById(R.id.textView1);
								TextView later = (TextView) w.findViewById(R.id.textView2);
								TextView title = (TextView) w.findViewById(R.id.textView4);
								title.setText("摆拍V"+vTag+"正式发布了！");
								TextView updatecontent = (TextView) w.findViewById(R.id.textView3);
								updatecontent.setText(updateContent);
								update.setOnClickListener(new View.OnClickListener() {				
									@Override
									public void onClick(View arg0) {
										dialog.dismiss();
										Intent updateIntent = new Intent(
											context,
											UpdateService.class);
										updateIntent.putExtra("app_name",
											context.getResources().getString(R.string.app_name));
										context.startService(updateIntent);
									}
								});
								later.setOnClickListener(new View.OnClickListener() {				
									@Override
									public void onClick(View arg0) {
										dialog.dismiss();							
									}
								});															
								}						
							}																										
						}
						@Override
						public void onFailure(Throwable t, String strMsg) {
							super.onFailure(t, strMsg);						
						}	
					});
		} catch (Exception e) {
			// This toast covers only exceptions thrown while starting the request; server failures
			// go to onFailure, which shows nothing.
			Toast.makeText(context, "出错了,网络忙请稍后尝试!", 1000).show();
		}
	}	
		
}
