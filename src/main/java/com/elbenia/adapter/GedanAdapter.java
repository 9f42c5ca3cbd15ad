/*
 * Inflates item_list_collect once per recycled row and keeps its four child views in a Holder tag.
 * On each bind it fills the texts, starts the picture load, and turns the play indicator on only
 * for the list whose id matches the application's current play id.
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
import com.elbenia.entry.Gedan;
import com.elbenia.view.MyProgressBar2;

/**
 * Rows of song lists: picture, title, tag and heat. The list that is playing shows a running
 * indicator.
 */
public class GedanAdapter extends FjcAdapter<Gedan> {

    public GedanAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView != null) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_collect, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.progressBar2 = (MyProgressBar2) convertView.findViewById(R.id.play_status);
            convertView.setTag(holder);
        }
        Gedan data = mList.get(position);
        holder.title.setText(data.getTitle());
        // For example, tag "流行" and pv 120 give the text "流行  当前热度120", with two spaces between
        // the parts.
        holder.content.setText(data.getTag() + "  当前热度" + data.getPv());
        RemoteImage.getInstance().displayImage(data.getPic(), holder.imageView);
        // equals is called on the Gedan's id, so every Gedan needs a non-null id. A null current
        // play id simply never matches, so no row shows as playing.
        if (data.getId().equals(YunApplication.instance().getCurPlayId())) {
            // Both branches set visibility and running state, because a recycled row may still
            // carry the indicator of a list it showed before.
            holder.progressBar2.setVisibility(View.VISIBLE);
            holder.progressBar2.start(true);
        } else {
            holder.progressBar2.setVisibility(View.GONE);
            holder.progressBar2.stop();
        }
        return convertView;
    }

    private class Holder {
        TextView title;
        TextView content;
        ImageView imageView;
        MyProgressBar2 progressBar2;
    }
}
