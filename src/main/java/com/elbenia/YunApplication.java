package com.elbenia;

import com.alibaba.fastjson.JSON;
import com.elbenia.db.song.DaoMaster;
import com.elbenia.db.song.DaoSession;
import com.elbenia.entry.UserInfo;
import com.elbenia.utils.PreferencesUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The Application of version Y. The program's Application (manager.BaseApplication) extends it,
 * so instance() answers in the one program.
 */
public class YunApplication extends MyApplication {
    private static YunApplication instance;
    private DaoSession mDaoSession;
    private String mCurPlayId;
    private IWXAPI mApi;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static YunApplication instance() {
        return instance;
    }

    /**
     * The greenDAO session over the database "song" (tables SONG and DETAIL).
     */
    public synchronized DaoSession getDaoSession() {
        if (mDaoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "song", null);
            mDaoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
        return mDaoSession;
    }

    /**
     * The id of the song list, station or song that playback was started from.
     */
    public String getCurPlayId() {
        return mCurPlayId;
    }

    public void setCurPlayId(String curPlayId) {
        mCurPlayId = curPlayId;
    }

    /**
     * The user that user.CodeActivity signed in (the login reply it keeps under
     * "account_username"), or null when nobody is signed in.
     */
    public UserInfo getUserInfo() {
        try {
            return JSON.parseObject(PreferencesUtils.getSharePreStr(this, "account_username"), UserInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public IWXAPI getApi() {
        if (mApi == null) {
            mApi = WXAPIFactory.createWXAPI(this, null);
        }
        return mApi;
    }
}
