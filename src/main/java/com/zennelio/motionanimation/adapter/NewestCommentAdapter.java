/*
 * Binds comments to rows of layout comment_item. Nickname, time and text go into three text views,
 * and the commenter's picture comes from the application's image loader. Each inflated row keeps a
 * ViewHolder in its tag, so a recycled row skips the four view lookups.
 */
package com.zennelio.motionanimation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.app.AppInstance;
import com.zennelio.motionanimation.bean.Comment;

import java.util.LinkedList;

/**
 * 作品评论列表: avatar, nickname, time and text of each comment (layout comment_item).
 */
public class NewestCommentAdapter extends BaseAdapter {

	private Context context;
	private LinkedList<Comment> comments;

	public NewestCommentAdapter(Context context, LinkedList<Comment> comments) {
		this.context = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against the parent without attaching gives the row the list's layout
			// parameters. The list adds the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false);
			holder = new ViewHolder();
			holder.nickPic = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.nickname = (TextView) convertView.findViewById(R.id.textView1);
			holder.time = (TextView) convertView.findViewById(R.id.textView2);
			holder.content = (TextView) convertView.findViewById(R.id.textView3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Comment comment = comments.get(position);
		holder.nickname.setText(comment.getNickname());
		holder.time.setText(comment.getTime());
		holder.content.setText(comment.getContent());
		// The loader and its display options come from the application object. The context must
		// therefore belong to an app whose Application class is AppInstance, or the cast throws.
		AppInstance app = (AppInstance) context.getApplicationContext();
		app.imageLoader.displayImage(comment.getNickpic(), holder.nickPic,
				app.getDisplayImageOptions());
		return convertView;
	}

	/**
	 * Holds the four views of one row, filled once when the row is inflated.
	 */
	static class ViewHolder {
		ImageView nickPic;
		TextView nickname, time, content;
	}
}
