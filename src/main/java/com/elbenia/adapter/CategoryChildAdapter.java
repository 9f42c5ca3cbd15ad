/*
 * Binds each CategoryChild item to a recycled item_list_danqu row: style as the title, a fixed
 * text prefix followed by pv as the content, and a remote picture. The MyProgressBar2 play
 * indicator shows only on the row whose sid equals the application's current play id.
 */
package com.elbenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.YunApplication;
import com.elbenia.entry.CategoryChild;
import com.elbenia.view.MyProgressBar2;

public class CategoryChildAdapter extends FjcAdapter<CategoryChild> {

	public CategoryChildAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;

		final CategoryChild data = mList.get(position);
		// A recycled row already carries its Holder in the tag, so the view lookups run once per
		// inflated row, not on every bind.
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {

			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_danqu, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView
					.findViewById(R.id.content);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.image);
			holder.progressBar2 = (MyProgressBar2) convertView
					.findViewById(R.id.play_status);
			convertView.setTag(holder);
		}

		holder.title.setText(data.getStyle());

		String temp = "当前热度" + data.getPv();
		holder.content.setText(temp);

		RemoteImage.getInstance().displayImage(data.getPic(),
				holder.imageView);

		String playId = YunApplication.instance().getCurPlayId();
		// A null play id makes equals return false, so with nothing playing every row takes the
		// hidden branch.
		if (data.getSid().equals(playId)) {
			holder.progressBar2.setVisibility(View.VISIBLE);
			holder.progressBar2.start(true);
		} else {
			// The indicator must be hidden and stopped here as well, because a recycled row may
			// still show the animation from an item bound to it earlier.
			holder.progressBar2.setVisibility(View.GONE);
			holder.progressBar2.stop();
		}

		return convertView;
	}

	private class Holder {
		public TextView title;
		public TextView content;
		public ImageView imageView;
		public MyProgressBar2 progressBar2;
	}

}
