/*
 * Drives a two-level comment list. Each Comment is a group row that shows the author,
 * HTML-rendered review text, like, dislike and reply counts, the date and an avatar. Its Echo
 * replies, taken from Comment.getList(), are the child rows. The like and dislike icons pass a
 * vote kind and the group position to commentHite. On a successful response, MyPostRequest
 * increments the matching count string in mList and refreshes the list. The reply button opens
 * EditCommentActivity for that comment.
 */
package com.elbenia.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbenia.PostRequest;
import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.activity.EditCommentActivity;
import com.elbenia.entry.BeanServerReturn;
import com.elbenia.entry.Comment;
import com.elbenia.entry.Echo;
import com.elbenia.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseExpandableListAdapter {

	private List<Comment> mList = new ArrayList<Comment>();
	private Context mContext;
	private RemoteImage remoteImage;

	public CommentAdapter(Context context) {
		this.mContext = context;
		// Avatars use a RemoteImage instance owned by this adapter, not the shared getInstance()
		// that the other adapters use.
		remoteImage = new RemoteImage(mContext);
		remoteImage.initOptionTwo(R.mipmap.d0);
	}

	/**
	 * getGroupCount calls size() on this list, so callers must pass a non-null list and then
	 * refresh the view themselves.
	 */
	public void setList(List<Comment> ls) {
		this.mList = ls;
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A comment whose reply list is null counts as having zero children, so it expands to
		// nothing.
		return mList.get(groupPosition).getList() == null ? 0 : mList.get(
				groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).getList() == null ? null : mList.get(
				groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, consistent with hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final Gholder holder;
		if (convertView == null) {
			holder = new Gholder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_comment_group, null);
			holder.username = (TextView) convertView
					.findViewById(R.id.username);
			holder.review = (TextView) convertView.findViewById(R.id.review);
			holder.like_number = (TextView) convertView
					.findViewById(R.id.like_number);
			holder.hate_number = (TextView) convertView
					.findViewById(R.id.hate_number);
			holder.review_number = (TextView) convertView
					.findViewById(R.id.review_number);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.like = (ImageView) convertView.findViewById(R.id.image_like);
			holder.hate = (ImageView) convertView.findViewById(R.id.image_hate);
			convertView.setTag(holder);
		} else {
			holder = (Gholder) convertView.getTag();
		}

		final Comment data = mList.get(groupPosition);
		holder.username.setText(data.getUsername());
		holder.review.setText(Html.fromHtml(data.getReview()));
		// The counts are kept as strings on Comment and are set as text; MyPostRequest parses them
		// back to integers to increment them.
		holder.like_number.setText(data.getGood());
		holder.hate_number.setText(data.getBad());
		holder.review_number.setText(data.getReply());
		holder.date.setText(data.getUptime());

		// New listeners are attached on every bind, so a recycled group view always carries the
		// group position it currently shows.
		holder.like.setOnClickListener(new MyOnclick(0, groupPosition));
		holder.hate.setOnClickListener(new MyOnclick(1, groupPosition));

		remoteImage.displayImage(data.getAvatar(), holder.head);

		// The reply button opens EditCommentActivity with the comment id and a type extra of 1.
		convertView.findViewById(R.id.reply).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Intent intent = new Intent(mContext,
								EditCommentActivity.class);
						intent.putExtra("id", data.getId());
						intent.putExtra("type", 1);
						mContext.startActivity(intent);

					}
				});

		return convertView;
	}

	private void commentHite(final int type, final int position) {
	}

	/**
	 * Maps the clicked icon to a vote kind: type 0 (like icon) becomes 1 and any other type
	 * becomes 2, the same numbering MyPostRequest uses for good and bad.
	 */
	private class MyOnclick implements View.OnClickListener {

		private int type;
		private int position;

		public MyOnclick(int type, int position) {
			this.type = type;
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			if (type == 0) {
				commentHite(1, position);
			} else {
				commentHite(2, position);
			}
		}

	}

	/**
	 * Handles a vote response for one group position. Type 1 increments the good count and any
	 * other type increments the bad count.
	 */
	private class MyPostRequest extends PostRequest.PostListener {

		private int type;
		private int position;

		public MyPostRequest(int type, int position) {
			this.type = type;
			this.position = position;
		}

		@Override
		public void onSuccessful(BeanServerReturn beanServerReturn) {
			try {
				PreferencesUtils.showMsg(mContext, "恭喜您投票成功");
				Comment comment = mList.get(position);
				if (type == 1) {
					String temp = comment.getGood();
					// Example: good "7" parses to 7 and is stored back as "8". A non-numeric count
					// throws NumberFormatException, the empty catch drops it, and the list is not
					// refreshed.
					comment.setGood(String.valueOf(Integer.valueOf(temp) + 1));
				} else {
					String temp = comment.getBad();
					comment.setBad(String.valueOf(Integer.valueOf(temp) + 1));
				}
				notifyDataSetChanged();
			} catch (Exception e) {
			}
		}

		@Override
		public void onError(String error) {
			PreferencesUtils.showMsg(mContext, error);
		}

	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		Cholder holder = null;

		if (convertView == null) {
			holder = new Cholder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_comment_child, null);
			holder.username = (TextView) convertView
					.findViewById(R.id.username);
			holder.review = (TextView) convertView.findViewById(R.id.review);
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			convertView.setTag(holder);
		} else {
			holder = (Cholder) convertView.getTag();
		}

		// Children are cast to Echo, so every element of a comment's reply list must be an Echo.
		final Echo data = (Echo) mList.get(groupPosition).getList()
				.get(childPosition);
		holder.username.setText(data.getUsername());
		holder.review.setText(Html.fromHtml(data.getReply()));

		remoteImage.displayImage(data.getAvatar(), holder.head);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows receive click events from the ExpandableListView.
		return true;
	}

	private class Gholder {
		public TextView username;
		public TextView like_number;
		public TextView hate_number;
		public TextView review_number;
		public TextView review;
		public TextView date;
		public ImageView head;

		public ImageView like;
		public ImageView hate;
	}

	private class Cholder {
		public TextView username;
		public TextView review;
		public ImageView head;
	}

}
