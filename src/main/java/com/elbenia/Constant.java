/*
 * Holds the string keys shared across the app: server endpoint URLs, preference keys, and the
 * intent and broadcast action names that screens and the playback service use to talk to each
 * other. Sender and receiver refer to the same constant, so these strings are the only contract
 * between them. BillAcitivity broadcasts BILL_SEL_BROADCAST. JiuPlayerActivity listens for the
 * PLAY_ON_* actions, sends PLAY_EXCUE_* actions and OPEN_PLAY_LIST, and reads MODEL_PLAY and
 * writes ACTIVE_PAUSE as preferences. Changing a value breaks any stored preferences or receivers
 * that still use the old string.
 */
package com.elbenia;

/**
 * define global constant
 * 
 */
public class Constant {
    public static final String TAG = "Constant";

    /** api地址 **/
    public static final String HOST_UPDATE = "http://api.music-app.example/update/app";
    public static final String HOST_VERSION = "http://api.music-app.example/getversion.php?action=app";
    /**
     * Differs from MyApplication.HOST_USER in its action query parameter, so the two constants are
     * not interchangeable even though they share a name.
     */
    public static final String HOST_USER = "http://api.music-app.example/ApiHandler.php?action=user";

    public static final String WIFI_SWITCH = "wifi_switch";
    public static final String CACHE_SWITCH = "cache_switch";
    public static final String ACCOUNT_USERNAME_KEY = "account_username";
    public static final String ACCOUNT_PASSWORD_KEY = "account_password";

    // 登陆成功广播
    public static final String LOGIN_EVENT_SUCCESSFUL = "com.elbenia.login.successful";
    // 下载开始广播
    public static final String DOWNLOAD_START = "com.elbenia.download.start";
    public static final String DOWNLOAD_PROGRESS = "com.elbenia.download.progress";
    public static final String DOWNLOAD_COMPLETE = "com.elbenia.download.complete";
    public static final String DOWNLOAD_CANCEL = "com.elbenia.download.cancel";
    // 用户ID
    public static final String USER_ID = "USER_ID";

    /**
     * 播放器状态
     **/
    public static final String PLAY_EXCUE_LAST = "com.elbenia.excue.last";
    /**
     * Actions of intents started on ElbeniaService (JiuPlayerActivity sends LAST, PAUSE, RESTART,
     * NEXT and SEEK). Sender and service match on the exact string, so a value must change on both
     * sides together.
     */
    public static final String PLAY_EXCUE_PAUSE = "com.elbenia.excue.pause";
    public static final String PLAY_EXCUE_RESTART = "com.elbenia.excue.restart";
    public static final String PLAY_EXCUE_NEXT = "com.elbenia.excue.next";
    public static final String PLAY_EXCUE_STOP = "com.elbenia.excue.stop";
    /**
     * Sent with an int extra named "seek" holding the SeekBar progress. JiuPlayerActivity sets the
     * bar's max to SongEntry.getDuration(), so the value uses the same units as the song duration.
     */
    public static final String PLAY_EXCUE_SEEK = "com.elbenia.excue.seek";
    public static final String PLAY_EXCUE_PLAY = "com.elbenia.excue.play";
    /**
     * 回调状态
     **/
    public static final String PLAY_ON_START = "com.elbenia.on.start";
    /**
     * JiuPlayerActivity registers all ten PLAY_ON_* actions and compares each incoming action
     * against these constants with equals, so a new action here needs both a filter entry and a
     * dispatch branch there.
     */
    public static final String PLAY_ON_PAUSE = "com.elbenia.on.pause";
    public static final String PLAY_ON_RESTART = "com.elbenia.on.restart";
    public static final String PLAY_ON_STOP = "com.elbenia.on.stop";
    /**
     * On this action JiuPlayerActivity resets the title, the seek bar and the cover image, and
     * starts a fresh lyric load for the current song.
     */
    public static final String PLAY_ON_PREPARED = "com.elbenia.on.prepared";
    public static final String PLAY_ON_SEEKCOMPLETE = "com.elbenia.on.seekcomplete";
    public static final String PLAY_ON_ERROR = "com.elbenia.on.error";
    /**
     * JiuPlayerActivity treats this and PLAY_ON_STOP the same way: both clear the player view and
     * the lyric list.
     */
    public static final String PLAY_ON_COMPLETION = "com.elbenia.on.completion";
    public static final String PLAY_ON_BUFFERINGUPDATE = "com.elbenia.on.bufferingupdate";
    /**
     * Drives JiuPlayerActivity's periodic refresh of the seek position, the time labels and the
     * highlighted lyric line.
     */
    public static final String PLAY_ON_INTERVAL = "com.elbenia.on.interval";
    /**
     * 设置
     **/
    // 记录暂停
    public static final String ACTIVE_PAUSE = "active_pause";
    // 记录第一次签到
    public static final String FIRST_SIGN = "first_sign";
    // 记录当前播放模式
    public static final String MODEL_PLAY = "model_play";
    // 定时任务
    public static final String TIMER_LONG = "timer_long";
    // 选择的歌单列表
    public static final String BILL_SEL_BROADCAST = "bill_sel_broadcast";
    // 播放器界面切换到播放列表
    public static final String OPEN_PLAY_LIST = "com.elbenia.open.play.list";
}
