/*
 * Fetches a music home page through xUtils and turns one section of the reply into MusicInfo
 * objects. getMusicListByPage sends an asynchronous GET through load; its callback caches the raw
 * reply in SharedPreferences, logs it and passes it to processData, which rebuilds the shared
 * musicList field. getMusicTotalPage instead makes a blocking Apache HttpClient call and reads a
 * page count from JSON.
 */
package com.elbenia.utils;

import android.util.Log;
import android.widget.Toast;

import com.elbenia.bean.HomePageInfo;
import com.elbenia.bean.MusicInfo;
import com.elbenia.manager.BaseApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对 网络请求 进行封装
 */
public class ParseHelper{

    /**
     * Created on the first load call and reused by later requests.
     */
    private HttpUtils httpUtils;
    /**
     * Replaced with a new list on every processData call, so each reply discards the earlier list.
     */
    private ArrayList<MusicInfo> musicList;
    private HomePageInfo homePageInfo;

    public static final String IP = "http://api.9ku.com/android/apihandler.ashx?action=index&type=page";

    /**
     * send returns before the reply arrives, so the value returned is musicList as it stands at
     * that moment: null before any reply, otherwise the list from an earlier reply.
     */
    public ArrayList<MusicInfo> getMusicListByPage() {

        load(HttpRequest.HttpMethod.GET, IP, null, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Stores the raw reply under a URL string used as the SharedPreferences key.
                SharedPreferencesUtils.saveString(BaseApplication.getApplication(),
                        "http://api.9ku.com/android/apihandler.ashx?action=index&type=title", responseInfo.result);
                LogUtils.w(responseInfo.result);
                processData(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(BaseApplication.getApplication(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }

        });

        return musicList;
    }

    /**
     * Only the fifth entry of data (index 4) is read, so a reply whose data has fewer than five
     * entries throws IndexOutOfBoundsException. If status is not 200 or data is null, musicList
     * stays empty.
     */
    protected void processData(String result) {
        musicList = new ArrayList<>();
        homePageInfo = GsonUtils.changeGsonToBean(result, HomePageInfo.class);
        if (homePageInfo.status == 200 && homePageInfo.data != null) {
            for (int i = 0; i < homePageInfo.data.get(4).content.size(); i++) {
                MusicInfo musicInfo = new MusicInfo();
                musicInfo.setId(homePageInfo.data.get(4).content.get(i).id);
                musicInfo.setMusicName(homePageInfo.data.get(4).content.get(i).musicname);
                musicInfo.setArtist(homePageInfo.data.get(4).content.get(i).singer);
                musicInfo.setSinger_img_path(homePageInfo.data.get(4).content.get(i).pic);
                musicInfo.setPath(homePageInfo.data.get(4).content.get(i).wma);
                musicInfo.setAlbum(homePageInfo.data.get(4).content.get(i).zjpic);
                musicInfo.setDuration(homePageInfo.data.get(4).content.get(i).mp3_time);
                // Swaps the extension in rowid, so "song.mp3" is stored as "song.lrc".
                musicInfo.setAlbum_name(homePageInfo.data.get(4).content.get(i).rowid.replace(".mp3", ".lrc"));
                musicList.add(musicInfo);
            }
            Log.e("ElbeNia", "musicList---->"+musicList.size());
        }
    }

    /**
     * Blocks the calling thread until the request completes or fails.
     */
    public int getMusicTotalPage(){
        String aUrl = "http://api.9ku.com/android/apihandler.ashx?action=index&type=page/MusicPage/music?curPage=0";
        HttpGet aRequest = new HttpGet(aUrl);
        HttpClient aClient = new DefaultHttpClient();

        try {
            HttpResponse aResponse = aClient.execute(aRequest);
            if (aResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                byte[] bResultXml = EntityUtils.toByteArray(aResponse.getEntity());
                if (bResultXml != null) {
                    String sResultXml = new String(bResultXml, "utf-8");

                    JSONObject jsonObject = new JSONObject(sResultXml);
                    // getInt throws JSONException when "totalPage" is missing, and that is caught
                    // below.
                    int totalPage = jsonObject.getInt("totalPage");

                    Log.e("ElbeNia", "bResultXml" + totalPage);
                    return totalPage;
                }
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit path, including the return above, so each call's client is shut
            // down.
            aClient.getConnectionManager().shutdown();
        }
        // Reached on a non-200 status, a null body or any caught exception, so 0 also stands for
        // failure.
        return 0;
    }

    /*
     *网络请求
     */
    public void load(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack callBack) {
        // Lazily creates the single HttpUtils instance.
        if (httpUtils == null)
            httpUtils = new HttpUtils();
        if(params == null){
            // A null params argument becomes an empty RequestParams before the request is sent.
            params = new RequestParams();
        }
        httpUtils.send(method, url, params, callBack);
    }

}
