package com.zennelio.motionanimation.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.activity.WorkingActivity;
import com.zennelio.motionanimation.adapter.VedioAdapter;
import com.zennelio.base.util.Utils;

import java.util.List;
import java.util.Map;

public class VedioLayout extends LinearLayout {

	private Context context;
	private VedioAdapter adapter;
	private Display display;
	private static final String IMAGEVIEW_TAG = "icon bitmap";
	/**
	 * Created without a looper, so it runs on the thread that builds this layout; the message
	 * content is ignored.
	 */
	Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			currentDrag.setVisibility(View.VISIBLE);
		}
	};
	private View currentDrag;

	public VedioLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		display = ((Activity) context).getWindowManager().getDefaultDisplay();
	}
	public Object clock = new Object();
	public int isDrag = 0;
	/**
	 * Rebuilds every child from the stored adapter; the list argument is not read, so the adapter
	 * must already hold the new data.
	 */
	public void updateUI(List<Map<String, String>> list) {
		// setAdapter only appends views, so the old children are removed first to avoid
		// duplicates.
		removeAllViews();
		setAdapter(adapter);
		invalidate();
	}

	public void setAdapter(VedioAdapter adapter) {
		this.adapter = adapter;
		for (int i = 0; i < adapter.getCount(); i++) {
			final Map<String, String> map = adapter.getItem(i);
			View view = adapter.getView(i);
			view.setPadding(Utils.dip2px(context,5), 0,
					Utils.dip2px(context,5), 0);
						// A tap plays the item's "vediopath" entry; the context must be a
						// WorkingActivity.
						view.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								((WorkingActivity) context).playSelectVedio(map.get("vediopath"));
							}
						});
			// The index is captured at build time; deletions rebuild all children, so captured
			// indices stay aligned with the adapter.
			final int position = i;
			view.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					deleteDialog(position);
					return true;
				}
			});
			this.setOrientation(LinearLayout.HORIZONTAL);
			// Each item is a fixed fraction of the display, e.g. 1080x1920 gives 216x480 pixels.
			LayoutParams vedioLayPra = new LayoutParams(display.getWidth() / 5,
					display.getHeight() / 4);
			vedioLayPra.setMargins(0, 0, Utils.dip2px(context,4),0);
			addView(view, vedioLayPra);
		}
	}

	public void deleteDialog(final int position) {
		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle("确认要删除本段视频吗？")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The item is removed from the adapter before the rebuild, so the
								// new views reflect the removal.
								adapter.removeChildAt(position);
								updateUI(adapter.getList());
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		alertDialog.show();
	}

	@SuppressLint("NewApi")
	protected class myDragEventListener implements OnDragListener {
		String dragData;
		private Context context;

		myDragEventListener(Context context) {
			this.context = context;
		}

		// This is the method that the system calls when it dispatches a drag
		// event to the listener.
		public boolean onDrag(View v, DragEvent event) {

			// Defines a variable to store the action type for the incoming
			// event
			final int action = event.getAction();
			// Handles each of the expected events
			if (currentDrag == null || v == currentDrag) {
				// Events are ignored until a dragged view is set, and the dragged view never
				// handles its own events.
				return true;
			}
			switch (action) {

			case DragEvent.ACTION_DRAG_STARTED:

				isDrag = 0;
				if (event.getClipDescription().hasMimeType(
						ClipDescription.MIMETYPE_TEXT_PLAIN)) {
					// Hides the view being dragged while the drag is in progress.
					currentDrag.setVisibility(View.INVISIBLE);
			
					// returns true to indicate that the View can accept the
					// dragged data.
					return true;

				}

				// Returns false. During the current drag and drop operation,
				// this View will not receive events again until
				// ACTION_DRAG_ENDED is sent.
				return false;

			case DragEvent.ACTION_DRAG_ENTERED:
				
				Toast.makeText(context, "Dragged enter ",
						Toast.LENGTH_LONG).show();

				// Invalidate the view to force a redraw
				v.invalidate();

				// returns true to indicate that the View can accept the
				// dragged data.
				return true;

			case DragEvent.ACTION_DRAG_LOCATION:
				
				// Ignore the event
				return true;

			case DragEvent.ACTION_DRAG_EXITED:
		
				Toast.makeText(context, "Dragged exti ",
						Toast.LENGTH_LONG).show();
				v.invalidate();

			
				return true;

			case DragEvent.ACTION_DROP:

				// Gets the item containing the dragged data
				ClipData.Item item = event.getClipData().getItemAt(0);

				// Gets the text data from the item.
				dragData = (String) item.getText();
				Log.i("onDrag", "onDrag --------  beb shen"+ dragData.toString());

				// Turns off any color tints
				((ImageView) v).clearColorFilter();

				// Invalidates the view to force a redraw
				v.invalidate();

				// true to indicate that the receiving View accepted the dragged
				// data.
				return true;

			case DragEvent.ACTION_DRAG_ENDED:
				// Turns off any color tinting
				((ImageView) v).clearColorFilter();

				// Invalidates the view to force a redraw
				v.invalidate();

				// Does a getResult(), and displays what happened.
				if (event.getResult()) {
					Toast.makeText(context, "The drop was handled.",
							Toast.LENGTH_LONG).show();
					if (this.dragData != null) {
						// The source index comes from the clip text and the target from the tag of
						// the view that got the event; both must be integer strings or
						// Integer.valueOf throws NumberFormatException.
						int from =Integer.valueOf(dragData.toString());
						int to = Integer.valueOf(v.getTag().toString());
						Log.i("from", from+"from");
						Log.i("from", to+"to");
						// The swap and rebuild run only when the system reports the drop as
						// handled.
						adapter.exchangeView(from, to);
						updateUI(adapter.getList());
					}
				} else {
					Toast.makeText(context, "The drop didn't work.",
							Toast.LENGTH_LONG).show();
					// On a failed drop, the hidden dragged view is shown again through the handler
					// rather than directly inside the drag callback.
					updateHandler.sendEmptyMessage(1);
				}
					
				// returns true; the value is ignored.
				return true;

			// An unknown action type was received.
			default:
				Log.e("DragDrop Example", "Unknown action type received by "
						+ "OnDragListener.");
				break;
			}

			return false;
		}
	};

	/*
	 * An extension of DragShadowBuilder that draws the dragged ImageView as
	 * the drag shadow.
	 */
	@SuppressLint("NewApi")
	private static class MyDragShadowBuilder extends View.DragShadowBuilder {

		// The drag shadow image, defined as a drawable thing
		private static Drawable shadow;

		private Context context;
		private ImageView iv;

		// Defines the constructor for myDragShadowBuilder
		@SuppressLint("NewApi")
		public MyDragShadowBuilder(View v, Context context) {

			// Stores the View parameter passed to myDragShadowBuilder.
			super(v);

			// Creates a draggable image that will fill the Canvas provided by
			// the system.
			shadow = new ColorDrawable(Color.RED);
			this.context = context;
			// The dragged view must be an ImageView; the shadow is drawn from it.
			iv = (ImageView) v;
		}

		// Defines a callback that sends the drag shadow dimensions and touch
		// point
		// back to the system.
		@SuppressLint("NewApi")
		@Override
		public void onProvideShadowMetrics(Point size, Point touch) {
			// Defines local variables
			int width, height;

			// Sets the width of the shadow to the width of the original
			// View
			width = getView().getWidth();

			// Sets the height of the shadow to the height of the original
			// View
			height = getView().getHeight();

			// Sets the size parameter's width and height values. These get back
			// to the system
			// through the size parameter.
			size.set(width, height);

			// Sets the touch point's position to be in the middle of the drag
			// shadow
			touch.set(width / 2, height / 2);
		}

		// Defines a callback that draws the drag shadow in a Canvas that the
		// system constructs
		// from the dimensions passed to onProvideShadowMetrics().
		@Override
		public void onDrawShadow(Canvas canvas) {

			// Draws the dragged ImageView in the Canvas passed in from the system.
			iv.draw(canvas);
		}
	}

}
