/*
 * Shows the music library screen by fetching the index JSON, keeping the raw response in ACache
 * with the request URL as its key. On a successful parse it puts a NavigatePager built from the
 * parsed data into the content frame and calls that pager's initData. getMusicLibData uses the
 * cached string when there is one and goes to the network only on a cache miss. processData drops
 * the cache entry when the string cannot be parsed, so the next call fetches again.
 */
package com.elbenia.pager;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.elbenia.R;
import com.elbenia.bean.MusicLibInfo;
import com.elbenia.utils.ACache;
import com.elbenia.utils.GsonUtils;
import com.elbenia.utils.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐库界面
 */
public class MusicLibPager extends BasePager {


    private MusicLibInfo musicLibInfo;
    @ViewInject(R.id.music_lib_fl)
    private FrameLayout music_lib_fl;
    @ViewInject(R.id.musiclib_fl)
    private FrameLayout musiclib_fl;//显示主界面
    private List<BasePager> mPager;
    private ACache mCache;

    public MusicLibPager(Context context) {
        super(context);
    }


    @Override
    public View initView() {

        // The injected frames and the cache must be set before getMusicLibData, since processData
        // writes into musiclib_fl and the lookup reads mCache.
        View view = View.inflate(context, R.layout.musiclib_content_frame, null);
        ViewUtils.inject(this, view);
        mCache = ACache.get(context);
        //获取数据
        getMusicLibData();
        return view;
    }

    @Override
    public void initData() {
        //先读取缓存
        String gsonCache = mCache.getAsString("http://api.music.example/android/apihandler.ashx?action=index&type=title");
        if (gsonCache != null) {
            processData(gsonCache);
        }
        //获取数据
        getMusicLibData();
    }

    private void getMusicLibData() {
        //有缓存则直接解析，否则联网获取
        String gsonCache = mCache.getAsString("http://api.music.example/android/apihandler.ashx?action=index&type=title");
        if (gsonCache != null) {
            processData(gsonCache);
        } else {
            load(HttpRequest.HttpMethod.GET, "http://api.music.example/android/apihandler.ashx?action=index&type=title", null, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    //缓存返回的数据
                    mCache.put("http://api.music.example/android/apihandler.ashx?action=index&type=title", responseInfo.result);
                    LogUtils.w(responseInfo.result);
                    processData(responseInfo.result);
                }
                @Override
                public void onFailure(HttpException error, String msg) {
                    // Nothing is cached on failure, so the next call tries the network again.
                    Toast.makeText(context,"获取数据失败",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    /**
     * 解析数据 显示
     *
     * @param gsonResult json数据
     */
    private void processData(String gsonResult) {
        musicLibInfo = GsonUtils.changeGsonToBean(gsonResult, MusicLibInfo.class);
        // Removing the entry stops the next getMusicLibData call from reparsing the same bad
        // string and sends it to the network instead.
        if (musicLibInfo == null) {
            //数据无法解析，清除缓存
            mCache.remove("http://api.music.example/android/apihandler.ashx?action=index&type=title");
            return;
        }
        //设置已经执行过，以后不再执行
        is_load = true;
        //添加第一个页面
        mPager = new ArrayList<>();
        mPager.add(new NavigatePager(context, musicLibInfo.data));
        // Old children are removed first, so a repeated parse leaves only the newest
        // NavigatePager's view in the frame.
        musiclib_fl.removeAllViews();
        musiclib_fl.addView(mPager.get(0).getRootView());
        //初始化页面数据
        mPager.get(0).initData();
    }
    @Override
    public void refreshView() {
    }

}
