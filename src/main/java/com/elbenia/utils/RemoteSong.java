/*
 * Sends song-related requests to the music API through PostRequest and acts on the replies. The
 * three FM methods record the requested id in parentId, and the shared postListener parses the
 * reply as a Song list. It replaces the PlayerList contents and plays the first song, with
 * parentId as the current play id. The like/hate and collect requests show the server's message,
 * and LikeListener also sets an ImageView's selected state from "enjoy_status". Sharing runs
 * ShareWxTask, which fetches the album picture off the main thread and then builds and sends a
 * WeChat webpage message. parentId is shared by the instance, so a second FM call made before the
 * first reply arrives changes the id that reply is played under.
 */
package com.elbenia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.elbenia.PostRequest;
import com.elbenia.R;
import com.elbenia.Ss360log;
import com.elbenia.YunApplication;
import com.elbenia.entry.BeanServerReturn;
import com.elbenia.entry.Song;
import com.elbenia.entry.UserInfo;
import com.elbenia.service.PlayControl;
import com.elbenia.service.PlayerList;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteSong {
	/**
	 * Passed as the tag of every PostRequest this class creates.
	 */
	private final String TAG = RemoteSong.class.getName();
	private Context mContext;
	/**
	 * Written by each FM request and read when its reply is played. It becomes the application's
	 * current play id, which the list views compare against.
	 */
	private String parentId;

	public RemoteSong(Context context) {
		mContext = context;
	}

	/**
	 * 私人FM
	 * 
	 * @param tid
	 *            类型id
	 */
	public void getPersonalFm(String tid) {
		// The personal FM request sends no parameters; tid is only recorded for playback.
		parentId = tid;
		String url = "https://music-api.app.example/player/fm";
		Map<String, String> map = new HashMap<String, String>();
		// Unlike the other requests here, this one passes true as PostRequest's third argument.
		new PostRequest(TAG, mContext, true).go(postListener, url, map);
	}
	
	/**
	 * pc评论电台
	 * 
	 * @param tid
	 *            专辑id
	 */
	public void getCommentFm(String tid) {
		parentId = tid;
		String url = "https://music-api.app.example/player/play";
		Map<String, String> map = new HashMap<String, String>();
		// The class parameter is fixed at 13 here, while getLikeFm takes it from the caller and
		// adds bot=1.
		map.put("class", "13");
		map.put("tid", tid);
		new PostRequest(TAG, mContext, false).go(postListener, url, map);
	}

	/**
	 * 喜欢电台
	 * 
	 * @param tid
	 *            电台id
	 * @param type
	 *            类型
	 */
	public void getLikeFm(String tid, String type) {
		parentId = tid;
		String url = "https://music-api.app.example/player/play";
		Map<String, String> map = new HashMap<String, String>();
		map.put("class", type);
		map.put("tid", tid);
		map.put("bot", "1");
		new PostRequest(TAG, mContext, false).go(postListener, url, map);
	}

	private PostRequest.PostListener postListener = new PostRequest.PostListener() {
		@Override
		public void onSuccessful(BeanServerReturn data) {
			String s = data.getData();
			// A null or empty data string is ignored, so the current playlist is kept.
			if (s != null && s.length() > 0) {
				playPersonal(s);
			}
		}

		@Override
		public void onError(String data) {
			PreferencesUtils.showMsg(mContext, data);
		}
	};

	private void playPersonal(String json) {
		List<Song> travellers = JSON.parseArray(json, Song.class);
		// Returning before clear() means an empty or unparsable list leaves the existing queue
		// playing.
		if (travellers == null || travellers.size() == 0)
			return;
		// Clearing before addAll makes the queue hold exactly the new songs, so index 0 below is
		// the first song of this reply.
		PlayerList.instance().clear();
		PlayerList.instance().addAll(travellers);
		// The play id is set before playback starts, so handlers reacting to playback read the new
		// parentId.
		YunApplication.instance().setCurPlayId(parentId);
		PlayControl.play(mContext, PlayerList.instance().getPlayList().get(0));
	}

	/**
	 * 标识歌曲的态度
	 */
	public void likeOrHateSong(String type, ImageView imageView, boolean bLike) {
		Song mSong = PlayerList.instance().getCurrentSong();
		// With no current song the method returns without sending a request.
		if (mSong == null)
			return;
		String url = "https://music-api.app.example/song/enjoy";
		Map<String, String> map = new HashMap<String, String>();
		map.put("sonid", mSong.getSonid());
		map.put("enjoy", type);
		// Each call gets its own LikeListener carrying the view to update and which direction the
		// button stands for.
		new PostRequest(TAG, mContext, false).go(new LikeListener(imageView, bLike), url, map);
	}

	/**
	 * 标识歌曲的态度
	 */
	public void likeSong(String type, Song mSong) {
		// Uses the given song instead of the player's current one and only reports the server
		// message; mSong must not be null.
		String url = "https://music-api.app.example/song/enjoy";
		Map<String, String> map = new HashMap<String, String>();
		map.put("sonid", mSong.getSonid());
		map.put("enjoy", type);
		new PostRequest(TAG, mContext, false).go(new likeSongListener(), url, map);
	}

	/**
	 * Marks the view selected when the server's enjoy_status matches the direction this button
	 * stands for: "1" for like, "-1" for hate.
	 */
	class LikeListener extends PostRequest.PostListener {
		private ImageView imageView;
		private boolean bLike;


		public LikeListener(ImageView imageView, boolean bLike) {
			super();
			this.imageView = imageView;
			this.bLike = bLike;
		}

		@Override
		public void onSuccessful(BeanServerReturn data) {
			PreferencesUtils.showMsg(mContext, data.getMsg());
			// The view is changed only when the status is 1; any other status only shows the
			// message.
			if (data.getStatus() == 1) {
				String s= data.getData();
				Map<String, Object> map = JSON.parseObject(s, Map.class); 
				// A missing enjoy_status key yields the string "null", which matches neither value
				// and so deselects the view.
				String type = String.valueOf(map.get("enjoy_status"));
				if (imageView != null) {
					// For example, bLike true with enjoy_status 1 selects the view and with 0
					// deselects it; bLike false selects only on -1.
					if (bLike) {
						if (type.equals("1")) {
							imageView.setSelected(true);
						} else {
							imageView.setSelected(false);
						}
					} else {
						if (type.equals("-1")) {
							imageView.setSelected(true);
						} else {
							imageView.setSelected(false);
						}
					}
				}
			}
		}

		@Override
		public void onError(String data) {
			PreferencesUtils.showMsg(mContext, data);
		}
	}

	class likeSongListener extends PostRequest.PostListener {
		@Override
		public void onSuccessful(BeanServerReturn data) {
			PreferencesUtils.showMsg(mContext, data.getMsg());
		}

		@Override
		public void onError(String data) {
			PreferencesUtils.showMsg(mContext, data);
		}
	}

	/**
	 * Sends albid as tid, type as class and fun as box to the collect endpoint; the reply only
	 * produces a message.
	 */
	public void collect(String albid, String type, String fun) {
		String url = "https://music-api.app.example/player/collect";
		Map<String, String> map = new HashMap<String, String>();
		map.put("class", type);
		map.put("tid", albid);
		map.put("box", fun);
		new PostRequest(TAG, mContext, false).go(collectListener, url, map);
	}

	private PostRequest.PostListener collectListener = new PostRequest.PostListener() {
		@Override
		public void onSuccessful(BeanServerReturn data) {
			try {
				// Any exception while showing the reply message is swallowed, so a malformed reply
				// cannot crash the callback.
				PreferencesUtils.showMsg(mContext, data.getMsg());
			} catch (Exception e) {

			}
		}

		@Override
		public void onError(String data) {
			PreferencesUtils.showMsg(mContext, data);
		}
	};

	/**
	 * 微信好友or朋友圈分享歌曲给好友
	 * 
	 * @param type
	 * @param song
	 */
	public void wxFriendSendMsg(int type, Song song) {
		// Login is required because the shared link built in onPostExecute includes the user's
		// uid.
		if (YunApplication.instance().getUserInfo() == null) {
			PreferencesUtils.showMsg(mContext, "您还未登录");
			return;
		}
		if (song != null) {
			ShareWxTask shareWxTask = new ShareWxTask(song, type);
			shareWxTask.execute();
		}
	}

	/**
	 * doInBackground does the network fetch off the main thread; onPostExecute then runs on the
	 * main thread to assemble and send the WeChat request.
	 */
	class ShareWxTask extends AsyncTask<Void, String, String> {
		private Song song;
		private int type;
		private Bitmap bitmap;


		public ShareWxTask(Song song, int type) {
			super();
			this.song = song;
			this.type = type;
			bitmap = null;
		}

		@Override
		protected String doInBackground(Void... params) {
			bitmap = GetLocalOrNetBitmap(song.getAlbpic());
			// onPostExecute falls back to the launcher icon when the download failed
			if (bitmap != null) {
				// A 120 by 120 scaled copy replaces the full picture, so a small thumbnail is what
				// gets sent as thumbData.
				Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
				bitmap = thumb;
			}

			return "";
		}

		@Override
		protected void onPostExecute(String mList) {
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(YunApplication.instance().getResources(),
						R.mipmap.ic_launcher);
			}
			UserInfo user = YunApplication.instance().getUserInfo();
			String code = "8";
			String tid = song.getSonid();
			String getUrl = "http://fm.app.example/player/fm?class=%s&tid=%s&uid=%s";
			// Fills class, tid and uid into the fm link in that order, with the song id as tid.
			String link = String.format(getUrl, code, tid, user.getUid());
			// 初始化一个WXWebpageObject，填写url
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = link;
			// 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.mediaObject = webpage;
			msg.title = song.getTitle() + "\n" + song.getArtname();
			msg.description = "";
			msg.thumbData = Util.bmpToByteArray(bitmap, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Prefixing the current time in milliseconds with "music" gives each send its own
			// transaction string.
			req.transaction = buildTransaction("music");
			req.message = msg;
			// The scene is whatever type the caller passed to wxFriendSendMsg, which selects
			// between a friend and the timeline.
			req.scene = type;
			YunApplication.instance().getApi().sendReq(req);

		}
	}

	/**
	 * Returns the current time in milliseconds appended to type, or the time alone when type is
	 * null.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

	/**
	 * Downloads the whole resource into memory and decodes it. It returns null when opening or
	 * reading fails with an IOException, a malformed URL included, or when the bytes do not decode
	 * as an image.
	 */
	public static Bitmap GetLocalOrNetBitmap(String url) {
		Bitmap bitmap = null;
		InputStream in = null;
		BufferedOutputStream out = null;
		try {
			Ss360log.instance().addLog("TTTTTT:" + url);
			in = new BufferedInputStream(new URL(url).openStream(), 1024);
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			out = new BufferedOutputStream(dataStream, 1024);
			// The flush pushes the bytes still held in the 1024-byte buffer into dataStream;
			// without it, toByteArray could miss the tail of the image.
			copy(in, out);
			out.flush();
			final byte[] data = dataStream.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failure closing one still lets the other
			// close.
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, writing only the count actually read each
	 * time.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[1024];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}
}
