/*
 * Binds a list of artists to rows that show the artist's name, a track count and album artwork.
 * For each row it asks LocalMusicInfoDao for the artist's tracks and fetches artwork on an
 * AsyncTask using the first track's album id, showing a placeholder decoded once in the
 * constructor until then. The ImageView's tag ties a row to its latest task, so a recycled row
 * ignores results from tasks started for an earlier artist.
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

public class LocalMusicArtistAdapter extends BaseAdapter{

	private Context context;
	private List<ArtistInfo> info;
	private LocalMusicInfoDao lmdao = null;
    /**
     * Placeholder shown on every row before artwork arrives, and also passed to MusicUtils as the
     * fallback bitmap.
     */
    private Bitmap defalt =null;
    /**
     * Read by row position, and only when its size equals the artist count; otherwise each row
     * loads its artwork asynchronously.
     */
    private List<Bitmap> lbitmap = null;
	public LocalMusicArtistAdapter (Context context, List<ArtistInfo> info){
		this.context = context;
		this.info = info;
		this.lmdao = new LocalMusicInfoDao(context);
		defalt = BitmapFactory.decodeResource(context.getResources(), 		
				   R.drawable.default_album_pic150);
		lbitmap = new ArrayList<Bitmap>();
	}
	
	@Override
	public int getCount() {
		return info.size();
	}

	@Override
	public Object getItem(int position) {
		return info.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row, so a new row is inflated and its
		// child views are cached in a ViewHolder stored as the tag.
		if (convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.local_music_listview_item_together, null);
			holder.head = (ImageView)convertView.findViewById(R.id.first_pic);
			holder.name = (TextView)convertView.findViewById(R.id.local_music_name);
			holder.state = (TextView)convertView.findViewById(R.id.local_music_number);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		List<LocalMusicInfo> lmi = lmdao.getMusicInfoBybyArtist(info.get(position).artist_name);
		// Reset the image and the tag first: a recycled row still shows the previous artist's
		// picture, and clearing the tag makes that artist's pending task skip this view.
		holder.head.setImageBitmap(defalt);
		holder.head.setTag(null);
		// An artist with no tracks keeps the placeholder and starts no task.
		if(lmi.size()!=0){
			// Use cached artwork once every artist has been loaded, otherwise load it in the background
			if(lbitmap.size() == info.size()){
				if(lbitmap.get(position)!=null){
					holder.head.setImageBitmap(lbitmap.get(position));
				}
			}else{
				Asyncbitmap asy = new Asyncbitmap(holder.head);
				holder.head.setTag(asy);
		    	// Only the first track's album id is used; it is passed as text because the task
		    	// takes String parameters, and doInBackground parses it back with Long.parseLong.
		    	asy.execute(lmi.get(0).albumId+"");
			}	
		}	
		
				
		holder.name.setText(info.get(position).artist_name);
		// The track count is followed by a fixed suffix character.
		holder.state.setText(info.get(position).number_of_tracks+"首");
		return convertView;
	}
	
	
	private class Asyncbitmap extends AsyncTask<String ,Integer, Bitmap>{
		
		ImageView img;
		public Asyncbitmap(ImageView img){
			this.img = img;
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap isnull=MusicUtils.getCachedArtwork(context, Long.parseLong(params[0]), defalt);
			// Not kept in lbitmap: appended in the order the tasks finish, it would be read by
			// position and show another artist's artwork. MusicUtils caches it by album.
			return isnull;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			// Apply the bitmap only if the view's tag is still this task. For example, if a row
			// scrolls from artist A to artist B, B's task replaces the tag, so A's late result is
			// dropped.
			if(img.getTag() == this){
				img.setImageBitmap(result);
			}
			super.onPostExecute(result);
		}
	}
	
	private class ViewHolder{
		public ImageView head;
		public TextView name;
		public TextView state;
		
	}

}
