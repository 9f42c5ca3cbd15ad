/*
 * Shows the album results of a search as a paged, pull-to-refresh list. initData builds the
 * page-one search URL from the key, shows any cached response at once, then requests page one from
 * the network. Scrolling to the last item requests the next page by rewriting the sp parameter.
 * Both paths go through getMusicLibData into processData, which parses the JSON and fills the
 * albums list that the adapter reads. initView must run before initData, because it creates that
 * list and finds the views that processData updates.
 */
package com.elbenia.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elbenia.R;
import com.elbenia.ViewHolder;
import com.elbenia.bean.SearchResultInfo;
import com.elbenia.manager.BaseApplication;
import com.elbenia.utils.GsonUtils;
import com.elbenia.utils.LogUtils;
import com.elbenia.utils.MyBitmapUtils;
import com.elbenia.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑
 */
public class SearchAlbumsPager extends BasePager {

    /**
     * Views in this group are looked up by initWidget in the shared application view, not in this
     * pager's own layout.
     */
    private FrameLayout musiclib_singer_albums_details_view;
    private FrameLayout search_view_details;
    private ImageView singer_details_title_left;
    private RelativeLayout elbenia_main_view;
    /**
     * view is this pager's inflated layout; view2 is the shared view from BaseApplication that
     * holds the main, search, loading and detail containers.
     */
    private View view, view2;
    @ViewInject(R.id.lv_search_song_details_pager)
    private PullToRefreshListView lv_search_song_details_pager;
    @ViewInject(R.id.pb_search_song_loading)
    private ProgressBar pb_search_song_loading;
    private SearchResultInfo searchResultInfo;
    private FrameLayout content_loading_view;
    /**
     * Album page number, starting at 1; raised before each load-more request and lowered again if
     * that request fails.
     */
    private int num = 1;
    /**
     * True while a load-more request is in flight, so repeated last-item callbacks do not send
     * duplicate requests.
     */
    private boolean isLoadingMore = false;
    /**
     * Shared with the adapter by reference; processData changes it in place, so
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<SearchResultInfo.Data3> albums;
    DisplayImageOptions options;
    /**
     * URL for page num, derived from searchAlbumsUrl2, which is always the page-one URL with sp=1.
     */
    private String searchAlbumsUrl;//网络地址
    private String searchAlbumsUrl2;//网络地址2
    private String searchKey;
    private SingerAlbumsAdapter singerAlbumsAdapter;

    //构造方法
    public SearchAlbumsPager(Context context, List<SearchResultInfo.Data3> albums, String searchKey) {
        super(context);
        // Only the key is kept here; the album list itself is created in initView.
        this.searchKey = searchKey;
    }


    @Override
    public View initView() {
        view = View.inflate(context, R.layout.search_song_listview, null);
        // inject fills the @ViewInject fields from view, so it must run before the listeners below
        // use lv_search_song_details_pager.
        ViewUtils.inject(this, view);
        albums = new ArrayList<SearchResultInfo.Data3>();
        // view2 must be set before initWidget, which looks up all shared containers in it.
        view2 = BaseApplication.getApplication().getView();
        initWidget();
        lv_search_song_details_pager.setOnItemClickListener(new AdapterView.OnItemClickListener() {//条目点击监听

            SearchResultInfo.Data3 data;

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                pb_search_song_loading.setVisibility(View.INVISIBLE);
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) lv_search_song_details_pager.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(lv_search_song_details_pager.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // When the list has header views, click positions count the header, so one is
                // subtracted: with one header, position 3 maps to albums index 2.
                if (((ListView) lv_search_song_details_pager.getRefreshableView())
                        .getHeaderViewsCount() > 0) {
                    data = albums.get(position - 1);
                } else {
                    data = albums.get(position);
                }
                // Marks the album as read on the bean itself, which AlbumsPager also receives
                // through the albums list.
                if (!data.is_read) {
                    data.is_read = true;
                }
                // Swaps the search results for the loading container in the shared view;
                // loding_back in initWidget shows the main view again.
                search_view_details.setVisibility(View.INVISIBLE);
                content_loading_view.setVisibility(View.VISIBLE);
                singerAlbumsAdapter.notifyDataSetChanged();

                // AlbumsPager gets the whole list plus a start index; indexOf returns the first
                // entry equal to the tapped one.
                AlbumsPager albumsPager = new AlbumsPager(context, albums, false, albums.indexOf(data));
                albumsPager.initData();

                // Registers the same back action as initWidget, hiding album details and showing
                // the search view again.
                singer_details_title_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        search_view_details.setVisibility(View.VISIBLE);
                        musiclib_singer_albums_details_view.setVisibility(View.INVISIBLE);
                    }
                });


            }
        });
        lv_search_song_details_pager.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {//滑动到底部监听
                if (isLoadingMore) {
                    return;
                }
                isLoadingMore = true;
                // From page 1, num becomes 2 and getMoreLoadUrl builds a URL with sp=2; if that
                // request fails, onFailure sets num back to 1.
                num++;
                getMoreLoadUrl(num);
                // isRefresh false makes the response append to the list and skip the cache.
                getMusicLibData(searchAlbumsUrl, false);
                LogUtils.e(searchAlbumsUrl);
            }
        });
        return view;
    }

    @Override
    public void initData() {
        // The key is inserted as given, without URL encoding; the literal "&sp=1" is what
        // getMoreLoadUrl splits on.
        searchAlbumsUrl2 = "http://api.musicsite.example/android/apihandler.ashx?action=SearchKey&key=" + searchKey + "&p=1&c=0&ap=1&ac=0&sp=1&sc=30";
        getMoreLoadUrl(num);
        // While num is 1, searchAlbumsUrl equals searchAlbumsUrl2, the key under which
        // getMusicLibData saves the page-one response, so a previous result shows before the
        // network answers.
        String result = SharedPreferencesUtils.getString(context, searchAlbumsUrl, "");
        LogUtils.w(result);
        if (!TextUtils.isEmpty(result)) {
            processData(result, true);
        }
        // A successful response replaces the cached rows and overwrites the cache entry.
        getMusicLibData(searchAlbumsUrl2, true);
    }

    private int getMoreLoadUrl(int num) {
        this.num = num;
        // Splits at "&sp=1" and rejoins the first two pieces around "&sp=" + num; for num 3,
        // "...&ac=0&sp=1&sc=30" becomes "...&ac=0&sp=3&sc=30".
        searchAlbumsUrl = searchAlbumsUrl2.split("&sp=1")[0] + "&sp=" + this.num + searchAlbumsUrl2.split("&sp=1")[1];
        LogUtils.e(searchAlbumsUrl);
        return this.num;
    }

    private void getMusicLibData(final String url, final boolean isRefresh) {
        // The GET request is sent through load from BasePager; the callback below handles both
        // refresh and load-more responses.
        load(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                pb_search_song_loading.setVisibility(View.INVISIBLE);
                // Only load-more requests set the flag, so only they clear it here.
                if (!isRefresh) {
                    isLoadingMore = false;
                }
                if (isRefresh) {
                    // Only refresh responses are cached, keyed by their request URL, for initData
                    // to show on the next visit.
                    SharedPreferencesUtils.saveString(context,
                            url, responseInfo.result);
                }
                processData(responseInfo.result, isRefresh);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.println("数据失败");
                pb_search_song_loading.setVisibility(View.INVISIBLE);
                lv_search_song_details_pager.onRefreshComplete();
                if (!isRefresh) {
                    // Rolling back the page means the next scroll to the bottom retries the same
                    // page instead of skipping it.
                    num--;
                    isLoadingMore = false;
                }
                Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void processData(String result, boolean isRefresh) {
        pb_search_song_loading.setVisibility(View.INVISIBLE);
        // A parse that yields null falls through to the else branch below.
        searchResultInfo = GsonUtils.changeGsonToBean(result,
                SearchResultInfo.class);
        LogUtils.e(result);
        if (null != searchResultInfo) {
            // Responses with any status other than 200 leave the list and adapter unchanged.
            if (searchResultInfo.status == 200) {
                if (null != albums) {
                    // Refresh replaces all rows, so cached page-one data followed by network
                    // page-one data never doubles; load-more appends.
                    if (isRefresh) {
                        albums.clear();
                        for (int i = 0; i < searchResultInfo.data3.size(); i++) {
                            albums.add(searchResultInfo.data3.get(i));
                        }
                    } else {
                        for (int i = 0; i < searchResultInfo.data3.size(); i++) {
                            albums.add(searchResultInfo.data3.get(i));
                        }
                    }

                    // The adapter is created on the first successful parse and set on the inner
                    // ListView; afterwards a notify suffices because it shares the list.
                    if (singerAlbumsAdapter == null) {
                        singerAlbumsAdapter = new SingerAlbumsAdapter(albums);
                        lv_search_song_details_pager.getRefreshableView().setAdapter(singerAlbumsAdapter);
                    } else {
                        singerAlbumsAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else {
            // Only a failed parse stops the pull-to-refresh indicator in this method.
            lv_search_song_details_pager.onRefreshComplete();
        }

    }

    /**
     * 初始化控件
     */
    protected void initWidget() {
        content_loading_view = (FrameLayout) view2
                .findViewById(R.id.content_loading_view);

        ImageView loding_back = (ImageView) view2.findViewById(R.id.loding_back);

        TextView tv_title_text = (TextView) view2
                .findViewById(R.id.tv_title_text);
        tv_title_text.setText("专辑");

        // The listener reads elbenia_main_view when clicked, so assigning the field a few lines
        // below is in time.
        loding_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                elbenia_main_view.setVisibility(View.VISIBLE);
                content_loading_view.setVisibility(View.INVISIBLE);
            }
        });

        musiclib_singer_albums_details_view = (FrameLayout) view2.findViewById(R.id.musiclib_singer_albums_details_view);
        elbenia_main_view = (RelativeLayout) view2.findViewById(R.id.elbenia_main_view);
        search_view_details = (FrameLayout) view2.findViewById(R.id.search_view_details);
        singer_details_title_left = (ImageView) view2.findViewById(R.id.rank_details_title_left2);

        singer_details_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_view_details.setVisibility(View.VISIBLE);
                musiclib_singer_albums_details_view.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Renders one row per album with name, track count and publish time, and cover image, reading
     * the pager's list by reference.
     */
    public class SingerAlbumsAdapter extends BaseAdapter {

        List<SearchResultInfo.Data3> albums = null;

        public SingerAlbumsAdapter(List<SearchResultInfo.Data3> albums) {
            this.albums = albums;
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context,
                        R.layout.singer_albums_listview_item, null);
            }
            TextView tv_song_name_singer = ViewHolder.get(convertView, R.id.tv_name_albums);
            TextView tv_singer_name_singer = ViewHolder.get(convertView, R.id.tv_heat_name_albums);
            ImageView lv_img_albums = ViewHolder.get(convertView, R.id.lv_img_albums);

            tv_song_name_singer.setText(albums.get(position).zjname);
            // For total 12 the text is "12首  " followed by zjpubtime.
            tv_singer_name_singer.setText(albums.get(position).total + "首  " + albums.get(position).zjpubtime);

            // The default album picture is used while loading, for an empty URI and on failure;
            // images go to disk cache but not memory, and the options are rebuilt for every row
            // into the outer options field.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_album_pic150)
                    .showImageForEmptyUri(R.drawable.default_album_pic150)
                    .showImageOnFail(R.drawable.default_album_pic150)
                    .cacheInMemory(false) // default
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(false) // default
                    .displayer(new RoundedBitmapDisplayer(0)).build();
            // The cover URL is the image host plus pic, and it is displayed into the same
            // ImageView through both MyBitmapUtils and imageLoader.
            MyBitmapUtils.bitmapUtils.display(lv_img_albums, "http://img.musicsite.example/" + albums.get(position).pic);

            imageLoader.displayImage(
                    "http://img.musicsite.example/" + albums.get(position).pic,
                    lv_img_albums, options, animateFirstListener);

            return convertView;
        }

    }

    /**
     * Left empty; list updates come from processData and the adapter instead.
     */
    @Override
    public void refreshView() {

    }


}
