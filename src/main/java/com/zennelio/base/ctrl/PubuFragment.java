/*
 * Builds a two-column waterfall feed of UserProductInfo cards inside a pull-to-refresh scroll
 * view. onCreate sizes the columns and onCreateView builds them. A subclass's AddItemToContainer
 * fetches a page and its results go through loadFinish. loadFinish places each card in the
 * currently shorter column, records each card's cumulative bottom offset, and snapshots those
 * offsets into cumulativeHeights. The scroll listener binary-searches that snapshot to load images
 * for cards entering view, and posts to handler1 to recycle far-off images or fetch the next page.
 * The pull-down refresh, clearContent and onDestroyView reset the shared per-column state
 * together.
 */
package com.zennelio.base.ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennelio.base.util.BitmapUtil;
import com.zennelio.base.util.Helper;
import com.zennelio.base.util.Utils;
import com.zennelio.base.widget.FlowView;
import com.zennelio.base.widget.TryPullToRefreshScrollView;
import com.zennelio.base.widget.TryRefreshableView;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.app.AppInstance;
import com.zennelio.motionanimation.bean.UserProductInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class PubuFragment extends Fragment {

	protected ImageLoader imageLoader;
	/**
	 * Static, so one value is shared by every instance; loadFinish sets it to false after the
	 * first batch.
	 */
	public static boolean firstIn = true;
	protected View holderView;
	private Context context;
	protected TryRefreshableView rv;
	protected View netWrong;
	protected TryPullToRefreshScrollView waterfall_scroll;
	/**
	 * Several parts hard-code two columns: stopScroll compares only indexes 0 and 1, startScroll
	 * loops to 2, its index arrays have two slots, and heightF and cumulativeHeights get two lists
	 * each. Changing this value alone would not keep them in step.
	 */
	protected int column_count = 2;
	private LinearLayout waterfall_container;
	
	private ArrayList<LinearLayout> waterfall_items;

	/**
	 * Running pixel height of each column, grown by each card's layoutHeight; GetMinValue reads it
	 * to pick where the next card goes.
	 */
	private int[] column_height;
	/**
	 * Plain-array copy of heightF, rebuilt only in loadFinish, so that Arrays.binarySearch can run
	 * on it while scrolling.
	 */
	int[][] cumulativeHeights;
	/**
	 * Starts at -1 for an empty column, so the first increment in initWatarfallProductItemLayout
	 * yields index 0.
	 */
	private int[] lineIndex; // 每列的图片index
	private int[] bottomIndex; // 每列底边的index
	private int[] topIndex; // 每列顶边的index
	/**
	 * Keys run from 0 to lineIndex of the column, and values are the card's bottom edge in pixels
	 * from the column top; stopScroll compares them with the scroll position.
	 */
	protected HashMap<Integer, Integer>[] pin_mark = null;// 每张图片的在整个容器的位置

	private static final int DOWNREFRESH = 1;
	private static final int UPREFRESH = 2;
	/**
	 * The feed order (ORDERBY_TIME or ORDERBY_WATCH) of every next page and refresh; it stays as
	 * the user last chose. refreshType, not this value, decides top or tail insertion.
	 */
	protected int LoadType = DOWNREFRESH;
	protected static final int ORDERBY_WATCH = 0;
	protected static final int ORDERBY_TIME = 1;

	/**
	 * Each list holds, in child order, the same ascending bottom offsets as pin_mark, which keeps
	 * the binary search valid.
	 */
	protected ArrayList<ArrayList<Integer>> heightF = new ArrayList<ArrayList<Integer>>();// 左右列中每个元素的高度的累加

	protected int[] heightflag;
	protected int item_width;
	protected int item_height;
	protected Display display;
	/**
	 * Counts cards within the current batch starting at 1 (reset in loadFinish), and decides which
	 * cards load their picture at once.
	 */
	protected int flag = 1;

	/**
	 * UPREFRESH appends new cards at the bottom of a column; any other value inserts them at the
	 * top.
	 */
	protected int refreshType = UPREFRESH;

	/**
	 * initWaterFall must run before InitLayout, because the listeners and column views it builds
	 * use the index arrays and maps set up there.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = getActivity();
		holderView = LayoutInflater.from(getActivity()).inflate(
				R.layout.main1, null);	
		
		initWaterFall();		
		InitLayout(holderView);

		return holderView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// onCreate runs before onCreateView, so item_width is ready when InitLayout sizes the
		// column layouts.
		calculateWithAndHeight();
		AppInstance ai = (AppInstance) getActivity().getApplication();
		imageLoader = ai.getImageLoader();
	}

	/**
	 * Worked example: with a 720 px wide screen and a tabwith of 128, item_width = (720 - 128) / 2
	 * + 2 = 298. It also adds one heightF list per column.
	 */
	public void calculateWithAndHeight() {
		display = getActivity().getWindowManager().getDefaultDisplay();

		int tabwith = Utils.dip2px(this.getActivity(), 64);
		item_width = (display.getWidth() - tabwith) / column_count + 2;
		item_height = (display.getHeight()) / column_count + 2;
		column_height = new int[column_count];
		heightF.add(new ArrayList<Integer>());
		heightF.add(new ArrayList<Integer>());
	}

	/**
	 * Only lineIndex and bottomIndex get -1. topIndex stays all zeros, and each pin_mark map
	 * starts empty.
	 */
	public void initWaterFall() {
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

	private void InitLayout(View v) {
		
		waterfall_scroll = (TryPullToRefreshScrollView) v
				.findViewById(R.id.waterfall_scroll);
		netWrong = v.findViewById(R.id.netwrong);
		rv = (TryRefreshableView) v.findViewById(R.id.trymyRV);
		
		rv.sv = waterfall_scroll;
		rv.sv.setScrollListener(new TryPullToRefreshScrollView.ScrollListener() {
			// lastIndex为了标记每个列的index 也就是pos
			int[] lastUpIndex = { -1, -1 };
			int[] lastDownIndex = { -1, -1 };

			// Runs when scrolling stops. Message 5 fetches the next page once the viewport bottom
			// passes the taller column. Message 1 is sent for each card far from the viewport.
			@Override
			public void stopScroll(int nowY) {
				
				handler1.sendEmptyMessage(3);
				
				LinearLayout l = (LinearLayout) waterfall_scroll.getChildAt(0);
				int max = 0;
				if(column_height[0]>column_height[1]){
					max = column_height[0];
				}else{
					max = column_height[1];
				}
				// Example: columns 1200 and 1500 px, display height 800, nowY 800; 800 + 800 =
				// 1600 exceeds 1500, so the next page is requested.
				if(max < display.getHeight()+nowY){
					handler1.sendEmptyMessage(5);
				}

				for (int i = 0; i < waterfall_items.size(); i++) {
					LinearLayout columnLayout = waterfall_items.get(i);
					for (int j = 0; j < columnLayout.getChildCount(); j++) {
						View itemView = columnLayout.getChildAt(j);
						FlowView flowiv = (FlowView) itemView
								.findViewById(R.id.news_pic);
						// Cards whose bottom offset lies more than two screen heights above or
						// below scrollY are recycled; with scrollY 4000 and height 800, that means
						// offsets below 2400 or above 5600.
						if (pin_mark[i].get(j) < waterfall_scroll.getScrollY() - 2 
								* display.getHeight()
								|| pin_mark[i].get(j) > waterfall_scroll.getScrollY() 
								+ 2 * display.getHeight() ) {
							Message message = handler1.obtainMessage();
							message.what = 1;
							message.arg1 = i;
							message.arg2 = j;
							handler1.sendMessage(message);

						}

					}
				}


			}
			// A negative t - oldt means scrolling up, so the card under the top edge is checked.
			// Otherwise the card under the bottom edge (t plus display height) is checked. Only
			// cards whose bitmap is still null are loaded.
			@Override
			public void startScroll(int l, int t, int oldl, int oldt) {


				handler1.sendEmptyMessage(4);
				int p = 0;
				if (t - oldt < 0) {
					for (int i = 0; i < 2; i++) {
						// A miss returns -(insertion point) - 1, so negating and subtracting 1
						// gives the first card whose bottom is below t. Example: bottoms {300,
						// 600, 900} and t = 450 give -(-2) - 1 = 1, the card spanning 300 to 600.
						p = -Arrays.binarySearch(cumulativeHeights[i], t) - 1;
						Log.i("elton", (-Arrays.binarySearch(cumulativeHeights[i],t)-1)+"   position at now  " + i );
						// An exact hit on a bottom offset returns a non-negative index, so p turns
						// negative and that column is skipped for this event.
						if (lastUpIndex[i] != p && p >= 0 ) {
							LinearLayout columnLayout = waterfall_items.get(i);
							if(columnLayout.getChildCount() == 0){
								// Skips to the other column.
								continue;
							}
							FlowView flowiv = (FlowView) columnLayout.getChildAt(p).findViewById(R.id.news_pic);
							if (flowiv!=null && flowiv.bitmap == null) {
								imageLoader.displayImage(flowiv.get_url(), flowiv, ((AppInstance) getActivity()
										.getApplication()).getDisplayImageOptions(),
										new ImageLoadingListener() {
									
											@Override
											public void onLoadingStarted(
													String imageUri, View view) {
												
												
											}
											
											@Override
											public void onLoadingFailed(
													String imageUri, View view,
													FailReason failReason) {
												
												
											}
											
											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap loadedImage) {
												flowiv.bitmap = loadedImage;
												FadeInBitmapDisplayer.animate(flowiv, 600);
											}
											
											@Override
											public void onLoadingCancelled(
													String imageUri, View view) {
												
												
											}
											
									
									
								
								});	
							}else{
								// Moves on to the next column without recording p in lastUpIndex.
								continue;
							}
						
						
						}
						lastUpIndex[i] = p;
					}
				} else {
					for (int i = 0; i < 2; i++) {
						// The same insertion-point arithmetic is applied to the viewport's bottom
						// edge.
						p = -Arrays.binarySearch(cumulativeHeights[i],
								t+display.getHeight()) - 1;
						Log.i("mm", (-Arrays.binarySearch(cumulativeHeights[i],t + display.getHeight())-1)+"   position at now  " + i );
						if (lastDownIndex[i] != p && p >= 0) {
								Log.i("mm", "down ----------------" + p + "---------------------" + t);
								LinearLayout columnLayout = waterfall_items.get(i);
								// An edge below the last card gives p equal to the child count,
								// which has no child, so that column is skipped.
								if(p >= columnLayout.getChildCount()){
									continue;
								}
								FlowView flowiv = (FlowView) columnLayout.getChildAt(p).findViewById(R.id.news_pic);
								if (flowiv!=null && flowiv.bitmap == null) {
									imageLoader.displayImage(flowiv.get_url(), flowiv, ((AppInstance) getActivity()
											.getApplication()).getDisplayImageOptions(),
											new ImageLoadingListener() {
										
												@Override
												public void onLoadingStarted(
														String imageUri, View view) {
													
													
												}
												
												@Override
												public void onLoadingFailed(
														String imageUri, View view,
														FailReason failReason) {
													
													
												}
												
												@Override
												public void onLoadingComplete(
														String imageUri, View view,
														Bitmap loadedImage) {
													
													flowiv.bitmap = loadedImage;
												}
												
												@Override
												public void onLoadingCancelled(
														String imageUri, View view) {
													
													
												}
												
										
										
									
									});		
								}else{

									continue;
								}
								
								

							}
							lastDownIndex[i] = p;
						}
					}
				
			

				}


		});

		rv.setRefreshListener(new TryRefreshableView.RefreshListener() {
			// Acts only when the refresh view's state is 0. With a connection it empties every
			// column, rebuilds the same state that initWaterFall creates, and requests page 0.
			// Without one it ends the refresh and shows a toast.
			@Override
			public void onDownRefresh() {
				int state = rv.mRefreshState;
				if (state == 0) {// refresh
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
						// Passes 0 and leaves current_page at 1, so the next bottom or scroll load
						// asks for page 1.
						AddItemToContainer(current_page++, LoadType);
					} else {
						rv.finishRefresh();
						Toast.makeText(context, "出错了,请检查网络连接是否正常",
								1000).show();
					}

				}
			}
		});
		rv.setOnBottomListener(new TryRefreshableView.OnBottomListener() {
			// Loads the next page at the tail unless the refresh view's state is 4.
			@Override
			public void onBottom() {
				int localState = rv.mRefreshState;
				if (localState != 4) {
					refreshType = UPREFRESH;
					AddItemToContainer(current_page++, LoadType);
				}
			}
		});

		waterfall_container = (LinearLayout) v
				.findViewById(R.id.waterfall_container);
		waterfall_items = new ArrayList<LinearLayout>();
		// Each column is a vertical LinearLayout item_width wide; waterfall_items keeps them in
		// the index order that column_height, pin_mark and heightF use.
		for (int i = 0; i < column_count; i++) {
			LinearLayout itemLayout = new LinearLayout(getActivity());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					item_width, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLayout.setPadding(2, 0, 2, 2);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(param);
			waterfall_items.add(itemLayout);
			waterfall_container.addView(itemLayout);
		}

	}


	/**
	 * Unlike the other loaders, which pass current_page and then increment it, this increments
	 * first and passes the new value.
	 */
	protected void startRefresh() {
		Log.i("info", "startRefresh");
		AddItemToContainer(++current_page, LoadType);

	}

	public void stepItemLayout(RelativeLayout convertView, UserProductInfo info) {
		RelativeLayout.LayoutParams laytoutParams;

		int layoutHeight = 0;

		// Only while currentLoadCount is 1 is the card square. Later cards are 3/4 of the width,
		// e.g. 298 * 3 / 4 = 223 in integer math.
		if (currentLoadCount == 1) {
			layoutHeight = item_width;
		} else {
			layoutHeight = item_width * 3 / 4;
		}

		laytoutParams = new RelativeLayout.LayoutParams(item_width,
				layoutHeight);

		convertView.setLayoutParams(laytoutParams);
		final int nickImageSize = Utils.dip2px(context, 60);

		initWatarfallProductItemLayout(convertView, layoutHeight, info);
	}

	public void initWaterfallItemLayout(UserProductInfo info) {
		RelativeLayout convertView = (RelativeLayout) LayoutInflater.from(
				context).inflate(R.layout.infos_list, null);

		stepItemLayout(convertView, info);
	}

	/**
	 * Runs on the main thread, so scroll callbacks change views only through messages. It handles
	 * 1 to recycle a card's image, 4 to dismiss the popup and 5 to load the next page.
	 */
	public Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// arg1 is the column and arg2 the child index, as sent by stopScroll.
			if (msg.what == 1) {
				int i = msg.arg1;
				int j = msg.arg2;
				LinearLayout columnLayout = waterfall_items.get(i);
				View itemView = columnLayout.getChildAt(j);
				View picView = itemView.findViewById(R.id.news_pic);
				FlowView flowit = (FlowView) picView;
				
				flowit.recycle();
			}else if(msg.what == 3){
				if(popupWindow != null && !popupWindow.isShowing()){
				}
			
			}else if(msg.what == 4){
				// Sent at every scroll start, so a shown popup closes as soon as the list moves.
				if(popupWindow != null){

					popupWindow.dismiss();

					
				}
			}else if(msg.what == 5){
				
				Log.i("load", "加载数据");
				// Forces tail insertion before asking for the next page.
				refreshType = UPREFRESH;
				AddItemToContainer(current_page++, LoadType);
				
			}

		}
	};

	/**
	 * Incremented once per card by stepViewToFall; stepItemLayout reads it to size the first card
	 * differently.
	 */
	protected int currentLoadCount = 0;

	private PopupWindow popupWindow;

	// 增加每条瀑布流item
	public void initWatarfallProductItemLayout(ViewGroup convertView,
			int layoutHeight, final UserProductInfo info) {
		TextView zancount = (TextView) convertView.findViewById(R.id.textView1);
		zancount.setText(info.getZanCount() + "");
		TextView sharecount = (TextView) convertView
				.findViewById(R.id.textView2);
		sharecount.setText(info.getShareCount() + "");
		TextView commentcount = (TextView) convertView
				.findViewById(R.id.textView3);
		commentcount.setText(info.getCommentCount() + "");

		TextView vv=(TextView) convertView
				.findViewById(R.id.zan);
		vv.setText(info.getWorksname());
		final FlowView picv = (FlowView) convertView.findViewById(R.id.news_pic);
		RelativeLayout.LayoutParams picParams = (RelativeLayout.LayoutParams) picv
				.getLayoutParams();
		picParams.height = layoutHeight;
		
		picv.setUserid(info.getUserid());
		picv.setWorksname(info.getWorksname());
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
		// With tail insertion, only cards 1 to 6 of a batch load their picture here. With top
		// insertion, only cards from the 5th on do. Other cards wait for startScroll to load them
		// as they come into view.
		if ((refreshType == UPREFRESH && flag < 7)
				|| (refreshType == DOWNREFRESH && flag > 4)) {	 
			
			handler1.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Checked inside the delayed task because onDestroyView nulls context. A task
					// still queued after that point then does nothing.
					if(context != null){
						imageLoader.displayImage(info.getIsrc(), picv,((AppInstance) getActivity()
								.getApplication()).getDisplayImageOptions(),
								new ImageLoadingListener() {
							
									@Override
									public void onLoadingStarted(
											String imageUri, View view) {
										
										
									}
									
									@Override
									public void onLoadingFailed(
											String imageUri, View view,
											FailReason failReason) {
										
										
									}
									
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										picv.bitmap = loadedImage;
									}
									
									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {
										
										
									}
									
							
							
						
						});
					}
				
					
				}
			},200);
			

		}
		

		final ImageView nick = (ImageView) convertView
				.findViewById(com.selrelio.newversion.R.id.imageView1);
		// The avatar always loads after the same 200 ms delay, whatever flag is.
		handler1.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(context != null){
					imageLoader.displayImage(info.getNick_pic(), nick, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
							
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// On failure it shows the app icon instead, rounded with its shorter
							// side as the size argument.
							if(context != null){
							
								 Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
								 int nickSize = Math.min(b.getWidth(), b.getHeight());
								 b = BitmapUtil.GetRoundedCornerBitmap(b, nickSize);
								 nick.setImageBitmap(b);
								 
							}
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							
							if(loadedImage != null){
								int nickSize = Math.min(loadedImage.getWidth(), loadedImage.getHeight());
								loadedImage = BitmapUtil.GetRoundedCornerBitmap(loadedImage, nickSize);
								nick.setImageBitmap(loadedImage);	
								FadeInBitmapDisplayer.animate(nick, 600);
							}
							
							
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
								
							
						}
					});
				}
				
				
			}
		}, 200);
	
		flag++;

		// Strict < keeps the first index on a tie: heights {900, 900} give 0, and {900, 600} give
		// 1.
		int columnIndex = GetMinValue(column_height);

		lineIndex[columnIndex]++;
		column_height[columnIndex] = column_height[columnIndex] + layoutHeight;
		HashMap<Integer, Integer> tmp = pin_mark[columnIndex];
		// 在顶部插入
		if (refreshType != UPREFRESH) {
			// The loop runs from the last entry down, so writing i + 1 never overwrites an offset
			// not yet read. Example: marks {0:300, 1:525} and a new 225 px card give {0:225,
			// 1:525, 2:750}, and heightF becomes [225, 525, 750].
			for (int i = lineIndex[columnIndex] - 1; i >= 0; i--) {
				tmp.put(i + 1, tmp.get(i) + layoutHeight);
				heightF
						.get(columnIndex)
						.set(
								i,
								tmp.get(i)
										+ layoutHeight);
			}
			tmp.put(0, layoutHeight);
			waterfall_items.get(columnIndex).addView(convertView, 0);
			heightF.get(columnIndex).add(0, layoutHeight);
		}// 尾部的添加
		else {
			// Column height has already grown by this card, so the stored value is the new card's
			// bottom edge.
			tmp.put(lineIndex[columnIndex], column_height[columnIndex]);
			waterfall_items.get(columnIndex).addView(convertView);
			heightF.get(columnIndex).add(
					column_height[columnIndex]);
		}

		bottomIndex[columnIndex] = lineIndex[columnIndex];

	}

	/**
	 * Cards are laid out in list order, so each one's column depends on the heights left by the
	 * cards before it.
	 */
	public void stepViewToFall(List<UserProductInfo> works) {

		for (UserProductInfo info : works) {
			currentLoadCount++;
			initWaterfallItemLayout(info);
		}

	}

	// 获得当前所有长度总和比较小的那列的index
	private int GetMinValue(int[] array) {
		// Returns the index of the shortest column; a one-element array gives 0.
		int m = 0;
		int length = array.length;
		for (int i = 0; i < length; ++i)
			if (array[i] < array[m]) {
				m = i;
			}

		return m;
	}

	abstract protected void AddItemToContainer(final int pageindex, int pagetype);

	abstract protected boolean checkLoadFinish();

	/**
	 * flag is reset before the cards are placed, so the per-batch picture rule counts from 1.
	 * cumulativeHeights is rebuilt afterwards, so it includes the new cards.
	 */
	protected void loadFinish(List<UserProductInfo> result) {
		flag = 1;
		firstIn = false;
		netWrong.setVisibility(View.GONE);
		waterfall_scroll.setVisibility(View.VISIBLE);
		stepViewToFall(result);
		if (checkLoadFinish()) {
			rv.finishRefresh();
		}
		
		// Builds one row per column, each sized to that column's heightF list; startScroll
		// searches these rows.
		cumulativeHeights = new int[2][];
		cumulativeHeights[0] = new int[heightF.get(0).size()];
		cumulativeHeights[1] = new int[heightF.get(1).size()];
		int i=0;
		int j = 0;
		for(ArrayList<Integer> heights:heightF){
			j = 0;
			for(Integer height:heights){
				cumulativeHeights[i][j++] = height;
			}
			i++;
			
		}
		
		
	}

	/**
	 * Resets the same state as a pull-down refresh without loading a page; the next load appends
	 * at the tail and starts from page 0.
	 */
	protected void clearContent() {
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

	}

	/**
	 * Next page index to request; the listeners and handler1 pass it and then increment it.
	 */
	protected int current_page = 0;

	/**
	 * Clears the columns before nulling context, so callbacks that still fire skip their image
	 * work.
	 */
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
		
		clearContent();
		context = null;
	}



}
