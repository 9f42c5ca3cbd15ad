/*
 * Binds album rows with artwork, album name and song count. Each bind tags the row's ImageView
 * with its position. Unless lbitmap holds one bitmap per album, it then starts an Asyncbitmap task
 * that fetches the artwork through MusicUtils.getCachedArtwork. That call gets the default
 * picture, decoded once in the constructor, as its fallback. The task keeps the tag it saw when
 * created and sets its bitmap only if the ImageView still carries that tag.
 */
package com.elbenia.localmusic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbenia.R;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicAlbumAdapter extends BaseAdapter{
	private Context context;
	private List<AlbumInfo> info;
	private Bitmap defalt = null;
	private List<Bitmap> lbitmap = null;
	public LocalMusicAlbumAdapter(Context context, List<AlbumInfo> info) {
		this.context = context;
		this.info = info;
		// Decoded once and shared by every task as the fallback image passed to getCachedArtwork.
		defalt = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_album_pic150);
		lbitmap = new ArrayList<Bitmap>();
	}
	public int getCount() {		
		return info.size();
	}


	public Object getItem(int position) {
		return info.get(position);
	}


	public long getItemId(int position) {
		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent) { 
		ViewHolder holder;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.local_music_listview_item_together, null);
			holder.head=(ImageView)convertView.findViewById(R.id.first_pic);
			holder.name = (TextView) convertView.findViewById(R.id.local_music_name);
			holder.state = (TextView) convertView.findViewById(R.id.local_music_number);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder)convertView.getTag();
		}
		holder.head.setTag(position);
		// Bitmaps are read by position only when lbitmap and info are the same size; a null entry
		// leaves the view's current image.
		if (lbitmap.size() == info.size()) {
			if(lbitmap.get(position)!=null){
				holder.head.setImageBitmap(lbitmap.get(position));
			}
		} else {
			Asyncbitmap asy = new Asyncbitmap(holder.head);
			// The position travels as a string and is parsed back to an index in doInBackground.
			asy.execute(position + "");
		}
		holder.name.setText(info.get(position).album_name);
		// The count is followed by 首, so an album with 12 songs shows 12首.
		holder.state.setText(info.get(position).number_of_songs + "首");
		return convertView;
	}
	private class ViewHolder{
		public TextView name;
		public TextView state;
		public ImageView head;
	}
	private class Asyncbitmap extends AsyncTask<String, Integer, Bitmap> {
		ImageView img;
		Object tag;

		public Asyncbitmap(ImageView img) {
			this.img = img;
			this.tag = img.getTag();
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			Bitmap isnull = MusicUtils.getCachedArtwork(context, info.get(Integer.parseInt(params[0])).album_id, defalt);
			// Not kept in lbitmap: appended in the order the loads finish, it would be read by
			// position and show another album's artwork. MusicUtils caches it by album.
			return isnull;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			// Sets the bitmap on the ImageView captured at bind time, only if that row still
			// shows the same position.
			if (tag != null && tag.equals(img.getTag())) {
				img.setImageBitmap(result);
			}
			super.onPostExecute(result);
		}

	}
}
