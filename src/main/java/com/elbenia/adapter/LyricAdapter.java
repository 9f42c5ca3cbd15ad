/*
 * Shows lyric lines as item_list_player rows. It highlights the line whose content equals the
 * Lyric last passed to setPosition, in a larger green text, and draws every other line in smaller
 * grey text.
 */
package com.elbenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.entry.Lyric;

public class LyricAdapter extends FjcAdapter<Lyric> {

	public LyricAdapter(Context context) {
		super(context);
	}

	private Lyric book = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;

		final Lyric data = mList.get(position);
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {

			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_player, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		}

		// highlight the line matching the current lyric
		if (book != null && book.getContent().equals(data.getContent())) {
			holder.title.setTextColor(0xff10b974);
			holder.title.setTextSize(16);
		} else {
			holder.title.setTextColor(0xff999999);
			holder.title.setTextSize(14);
		}
		// Carriage-return/newline pairs are removed so each lyric shows as one line of text.
		holder.title.setText(data.getContent().replace("\r\n", ""));

		return convertView;
	}

	/**
	 * Does not refresh; the new highlight appears once the list redraws its rows.
	 */
	public void setPosition(Lyric book) {
		this.book = book;
	}

	private class Holder {
		public TextView title;
	}

}
