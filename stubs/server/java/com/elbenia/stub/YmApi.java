/*
 * Part of the music API stand-in (MusicApiServer): the replies for versions Y and M, from the same catalogue
 * and accounts as MusicApi.
 * Y posts forms to paths such as /player/play or /song/enjoy and reads {status: 1 when done, msg, data: JSON
 * text in a string}. Its requests name no user: the user is the uid parameter when there is one, else the
 * last one who signed in with an SMS code. Y's classes: 2 song list, 4 singer, 5 album, 8 song, 13 station or
 * song list.
 * M posts forms to ApiHandler.php and reads {status: "200", data}. It names the request in the type parameter,
 * whose values are the app's string resources of the same names (index_music, fm_music, ...), or plain words
 * (login, regist, suggest, ...).
 */
package com.elbenia.stub;

import static com.elbenia.stub.MusicApi.FILE_HOST;
import static com.elbenia.stub.MusicApi.IMAGE_HOST;
import static com.elbenia.stub.MusicApi.get;
import static com.elbenia.stub.MusicApi.has;
import static com.elbenia.stub.MusicApi.list;
import static com.elbenia.stub.MusicApi.map;
import static com.elbenia.stub.MusicApi.number;
import static com.elbenia.stub.MusicApi.obj;
import static com.elbenia.stub.MusicApi.page;
import static com.elbenia.stub.MusicApi.sorted;
import static com.elbenia.stub.MusicApi.str;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class YmApi {
    private final MusicApi api;
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Random random = new Random();
    private Map<String, Object> signedIn;

    YmApi(MusicApi api) {
        this.api = api;
    }

    /** The reply for a path of version Y or M, or null if it is none of theirs. */
    Object reply(String host, String path, Map<String, String> p) {
        if (path.endsWith("/apihandler.php")) {
            return m(get(p, "type").toLowerCase(Locale.ROOT), p);
        }
        Map<String, Object> user = p.containsKey("uid") ? api.users.get(p.get("uid")) : signedIn;
        switch (path) {
            case "/other/latest_version":
                String version = MusicApi.latestVersion != null ? MusicApi.latestVersion : str(api.app, "version");
                int code = versionCode(version) - versionCode(str(api.app, "version")) + number(str(api.app, "versionCode"), 1);
                return y(obj("version", String.valueOf(code), "url", FILE_HOST + "download/elbenia-" + version + ".apk",
                        "uplog", api.app.get("updatelog"), "uptime", api.app.get("date")));
            case "/hull.php":
                return recommend(user);
            case "/player/fm":
                return y(ySongs(personalFm(user)));
            case "/player/play":
                return y(ySongs(songsOf(get(p, "class"), get(p, "tid"))));
            case "/player/category":
                return y(categories(host.equals("api.music.example")));
            case "/player/box":
                if (user == null) {
                    return yError("请先登录");
                }
                List<Object> box = new ArrayList<Object>();
                for (Object key : state(user, "collects")) {
                    String[] kindAndId = String.valueOf(key).split(":");
                    if (kindAndId[0].equals(get(p, "class")) && item(kindAndId[0], kindAndId[1]) != null) {
                        box.add(item(kindAndId[0], kindAndId[1]));
                    }
                }
                return y(box);
            case "/player/collect":
                return collect(user, get(p, "class"), get(p, "tid"), get(p, "box").equals("1"));
            case "/song/enjoy":
                return enjoy(user, get(p, "sonid"), get(p, "enjoy"));
            case "/song/mine":
                if (user == null) {
                    return yError("请先登录");
                }
                return y(ySongs(songs(state(user, get(p, "type").equals("0") ? "hates" : "likes"))));
            case "/song/detail":
                return detail(api.songs.get(get(p, "sonid")), user);
            case "/playlist/lists":
                List<Object> lists = new ArrayList<Object>();
                for (Map<String, Object> l : sorted(api.songLists.values(), BY_PV)) {
                    String catid = get(p, "catid");
                    if (catid.isEmpty() || catid.equals(l.get("category")) || catid.equals(String.valueOf(100 + number(str(l, "category"), 0)))) {
                        lists.add(obj("id", l.get("id"), "title", l.get("title"), "tag", categoryTitle(l), "pv", l.get("pv"),
                                "pic", IMAGE_HOST + "gedan/" + l.get("id") + ".jpg"));
                    }
                }
                return y(slice(lists, p));
            case "/search/hot":
                List<Object> hot = new ArrayList<Object>();
                for (Map<String, Object> h : api.hotSearch) {
                    hot.add(api.songs.get(h.get("song")).get("name"));
                }
                return y(obj("my", user == null ? new ArrayList<Object>() : state(user, "searches"), "hot", hot));
            case "/search":
                return search(user, get(p, "q").trim(), p);
            case "/get_code":
                if (get(p, "mobile").trim().isEmpty()) {
                    return yError("请输入手机号");
                }
                sendCode(get(p, "mobile").trim());
                return obj("status", 1, "msg", "验证码已发送", "data", "");
            case "/login":
                return codeLogin(get(p, "mobile").trim().toLowerCase(Locale.ROOT), get(p, "code"));
            default:
                return null;
        }
    }

    // ---- version Y ----

    private static Object y(Object data) {
        return obj("status", 1, "msg", "ok", "data", data instanceof String ? data : Json.write(data));
    }

    private static Object yError(String msg) {
        return obj("status", 0, "msg", msg, "data", "");
    }

    /** "a.b.c" as one growing number, so that codes compare as the names do. */
    private static int versionCode(String name) {
        String[] parts = name.split("\\.");
        int code = 0;
        for (int i = 0; i < 3; i++) {
            code = code * 100 + (i < parts.length ? number(parts[i], 0) : 0);
        }
        return code;
    }

    /** The recommendation page: the hot stations, song lists and singers (the user's favourites first). */
    private Object recommend(Map<String, Object> user) {
        List<Object> style = new ArrayList<Object>(), often = new ArrayList<Object>(), like = new ArrayList<Object>();
        for (Map<String, Object> s : api.stations.values()) {
            if (Boolean.TRUE.equals(s.get("hot"))) {
                style.add(obj("sid", s.get("id"), "style", s.get("title"), "pic", IMAGE_HOST + "fm/" + s.get("id") + ".jpg"));
            }
        }
        for (Map<String, Object> l : sorted(api.songLists.values(), BY_PV)) {
            often.add(item("2", str(l, "id")));
        }
        List<Object> singers = new ArrayList<Object>(user == null ? Collections.emptyList() : list(user.get("favoriteSingers")));
        for (Map<String, Object> s : sorted(api.singers.values(), MusicApi.BY_HITS)) {
            if (singers.size() < 6 && !singers.contains(s.get("id"))) {
                singers.add(s.get("id"));
            }
        }
        for (Object id : singers) {
            like.add(item("4", String.valueOf(id)));
        }
        return y(obj("style", style, "often", often, "like", like));
    }

    /** One entry of the recommendation, search and collection lists: {class, pic, pv, t1, t2, tid}, or null. */
    private Map<String, Object> item(String kind, String id) {
        Map<String, Object> e;
        switch (kind) {
            case "2":
            case "13":
                e = songList(id);
                if (e == null && api.stations.containsKey(id)) {
                    e = api.stations.get(id);
                    return obj("class", kind, "pic", IMAGE_HOST + "fm/" + id + ".jpg", "pv", e.get("count"), "t1", e.get("title"),
                            "t2", list(e.get("songs")).size() + "首", "tid", id);
                }
                return e == null ? null : obj("class", kind, "pic", IMAGE_HOST + "gedan/" + id + ".jpg", "pv", str(e, "pv"),
                        "t1", e.get("title"), "t2", str(e, "note"), "tid", id);
            case "4":
                e = api.singers.get(id);
                return e == null ? null : obj("class", kind, "pic", IMAGE_HOST + e.get("image"), "pv", e.get("hits"), "t1", e.get("name"),
                        "t2", MusicApi.count(api.songs.values(), "singer", id) + "首", "tid", id);
            case "5":
                e = api.albums.get(id);
                return e == null ? null : obj("class", kind, "pic", IMAGE_HOST + e.get("image"), "pv", "0", "t1", e.get("name"),
                        "t2", api.singers.get(e.get("singer")).get("name"), "tid", id);
            case "8":
                e = api.songs.get(id);
                return e == null ? null : obj("class", kind, "pic", IMAGE_HOST + e.get("image"), "pv", e.get("hits"), "t1", e.get("name"),
                        "t2", api.singers.get(e.get("singer")).get("name"), "tid", id);
            default:
                return null;
        }
    }

    /** A public song list, or any user's list, by id. */
    private Map<String, Object> songList(String id) {
        if (api.songLists.containsKey(id)) {
            return api.songLists.get(id);
        }
        for (Map<String, Object> u : api.users.values()) {
            for (Object l : list(u.get("lists"))) {
                if (id.equals(map(l).get("id"))) {
                    return map(l);
                }
            }
        }
        return null;
    }

    /** The songs a class and id stand for. */
    private List<Map<String, Object>> songsOf(String kind, String id) {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        if (kind.equals("8") && api.songs.containsKey(id)) {
            all.add(api.songs.get(id));
        } else if (kind.equals("4") || kind.equals("5")) {
            for (Map<String, Object> s : sorted(api.songs.values(), MusicApi.BY_HITS)) {
                if (str(s, kind.equals("4") ? "singer" : "album").equals(id)) {
                    all.add(s);
                }
            }
        } else if (kind.equals("2") || kind.equals("13")) {
            Map<String, Object> source = songList(id);
            source = source != null ? source : api.stations.get(id);
            all = source == null ? all : api.songsOf(source);
        }
        return all;
    }

    /** Songs by the user's favourite singers first, then the most played; none the user dislikes; ten at most. */
    private List<Map<String, Object>> personalFm(Map<String, Object> user) {
        List<Map<String, Object>> fm = new ArrayList<Map<String, Object>>();
        List<Object> favorites = user == null ? new ArrayList<Object>() : list(user.get("favoriteSingers"));
        List<Object> hates = user == null ? new ArrayList<Object>() : state(user, "hates");
        for (int round = 0; round < 2; round++) {
            for (Map<String, Object> s : sorted(api.songs.values(), MusicApi.BY_HITS)) {
                boolean favorite = favorites.contains(s.get("singer"));
                if (fm.size() < 10 && favorite == (round == 0) && !hates.contains(s.get("id"))) {
                    fm.add(s);
                }
            }
        }
        return fm;
    }

    /** Song-list categories (catid 100 and up), or on the FM host the station categories, each child list as JSON text. */
    private List<Object> categories(boolean stations) {
        List<Object> all = new ArrayList<Object>();
        for (Map<String, Object> c : stations ? api.fmCategories : api.songListCategories) {
            List<Object> children = new ArrayList<Object>();
            for (Map<String, Object> e : stations ? api.stations.values() : api.songLists.values()) {
                if (str(e, "category").equals(c.get("id"))) {
                    children.add(obj("sid", e.get("id"), "style", e.get("title"), "pv", stations ? e.get("count") : e.get("pv"),
                            "pic", IMAGE_HOST + (stations ? "fm/" : "gedan/") + e.get("id") + ".jpg"));
                }
            }
            String catid = stations ? str(c, "id") : String.valueOf(100 + number(str(c, "id"), 0));
            all.add(obj("catid", catid, "catname", c.get("title"), "style", Json.write(children), "catpic", IMAGE_HOST + "category/" + catid + ".jpg"));
        }
        return all;
    }

    /** Collects (or drops) an item; class 2 also takes a song, as Y's song menus send it, though the box lists song lists only. */
    private Object collect(Map<String, Object> user, String kind, String id, boolean add) {
        if (user == null) {
            return yError("请先登录");
        }
        if (item(kind, id) == null && !(kind.equals("2") && api.songs.containsKey(id))) {
            return yError("没有找到要收藏的内容");
        }
        List<Object> collects = state(user, "collects");
        collects.remove(kind + ":" + id);
        if (add) {
            collects.add(0, kind + ":" + id);
        }
        return obj("status", 1, "msg", add ? "收藏成功" : "已取消收藏", "data", "");
    }

    /** enjoy 1 likes the song (or takes the like back), -1 dislikes it (or takes that back), 0 clears both. */
    private Object enjoy(Map<String, Object> user, String songId, String enjoy) {
        if (user == null) {
            return yError("请先登录");
        }
        if (!api.songs.containsKey(songId)) {
            return yError("没有这首歌");
        }
        List<Object> likes = state(user, "likes"), hates = state(user, "hates");
        boolean wasLiked = likes.remove(songId), wasHated = hates.remove(songId);
        if (enjoy.equals("1") && !wasLiked) {
            likes.add(0, songId);
        } else if (enjoy.equals("-1") && !wasHated) {
            hates.add(0, songId);
        }
        int status = enjoyStatus(user, songId);
        int likers = 0, haters = 0;
        for (Map<String, Object> u : api.users.values()) {
            likers += enjoyStatus(u, songId) == 1 ? 1 : 0;
            haters += enjoyStatus(u, songId) == -1 ? 1 : 0;
        }
        return obj("status", 1, "msg", status == 1 ? "已添加到心动歌曲" : status == -1 ? "以后不再播放这首歌" : "已取消",
                "data", Json.write(obj("enjoy_status", status, "enjoy_num", likers, "notenjoy_num", haters)));
    }

    private int enjoyStatus(Map<String, Object> user, String songId) {
        return state(user, "likes").contains(songId) ? 1 : state(user, "hates").contains(songId) ? -1 : 0;
    }

    private Object detail(Map<String, Object> s, Map<String, Object> user) {
        if (s == null) {
            return yError("没有这首歌");
        }
        Map<String, Object> singer = api.singers.get(s.get("singer")), album = api.albums.get(s.get("album"));
        return y(obj("sonid", s.get("id"), "title", s.get("name"), "lyrics", str(s, "lyrics").replaceAll("\\[[^]]*]", ""),
                "lyricii", api.lrc(s), "memo", "专辑《" + album.get("name") + "》，" + album.get("date") + "发行", "caution", "",
                "artname", singer.get("name"), "artid", singer.get("id"), "albtitle", album.get("name"), "albid", album.get("id"),
                "enjoy", user == null ? 0 : enjoyStatus(user, str(s, "id"))));
    }

    /** Songs, singers and song lists whose names hold the text (from start, num of them); the text joins the user's searches. */
    private Object search(Map<String, Object> user, String text, Map<String, String> p) {
        if (user != null && !text.isEmpty()) {
            List<Object> searches = state(user, "searches");
            searches.remove(text);
            searches.add(0, text);
            while (searches.size() > 10) {
                searches.remove(10);
            }
        }
        String key = text.toLowerCase(Locale.ROOT);
        List<Object> found = new ArrayList<Object>();
        for (Map<String, Object> s : sorted(api.songs.values(), MusicApi.BY_HITS)) {
            if (has(key, s, api.singers.get(s.get("singer")))) {
                found.add(item("8", str(s, "id")));
            }
        }
        for (Map<String, Object> s : sorted(api.singers.values(), MusicApi.BY_HITS)) {
            if (has(key, s)) {
                found.add(item("4", str(s, "id")));
            }
        }
        for (Map<String, Object> l : api.songLists.values()) {
            if (str(l, "title").toLowerCase(Locale.ROOT).contains(key)) {
                found.add(item("2", str(l, "id")));
            }
        }
        List<Object> page = slice(found, p);
        // Nothing found is an empty data string: that is what the app reads as nothing found.
        return y(page.isEmpty() ? "" : page);
    }

    /** "Sends" a new code to the number: keeps it, for codeMatches and for tests (smsCode). */
    private void sendCode(String mobile) {
        smsCodes.put(mobile, String.format("%04d", random.nextInt(10000)));
    }

    /** Whether code is the last one sent to the number; a code serves once. */
    private boolean codeMatches(String mobile, String code) {
        boolean matches = !code.isEmpty() && code.equals(smsCodes.get(mobile));
        if (matches) {
            smsCodes.remove(mobile);
        }
        return matches;
    }

    private Object codeLogin(String mobile, String code) {
        if (!codeMatches(mobile, code)) {
            return yError("验证码错误");
        }
        signedIn = byAccount(mobile);
        if (signedIn == null) {
            signedIn = api.newUser(mobile, mobile, "");
        }
        return obj("status", 1, "msg", "登录成功", "data", Json.write(obj("uid", signedIn.get("rid"),
                "username", signedIn.get("petname"), "avatar", MusicApi.picture(signedIn), "mobile", mobile)));
    }

    /** The code last sent to a number, or null. */
    String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Y's song rows hold every field of its Song: the place played and the local flags start at 0 and false. */
    private List<Object> ySongs(List<Map<String, Object>> songs) {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> s : songs) {
            Map<String, Object> album = api.albums.get(s.get("album"));
            rows.add(obj("sonid", s.get("id"), "title", s.get("name"), "artname", api.singers.get(s.get("singer")).get("name"),
                    "mp3", FILE_HOST + s.get("audio"), "albid", album.get("id"), "albpic", IMAGE_HOST + album.get("image"),
                    "duration", millis(s), "current", 0, "percent", 0, "history", false, "like", false, "download", false));
        }
        return rows;
    }

    // ---- version M ----

    private Object m(String type, Map<String, String> p) {
        Map<String, Object> user = api.users.get(get(p, "uid"));
        String parent = get(p, "parentid");
        switch (type) {
            case "index_music":
                List<Object> featured = new ArrayList<Object>(), lists = new ArrayList<Object>();
                for (Map<String, Object> a : sorted(api.albums.values(), api.BY_DATE).subList(0, Math.min(3, api.albums.size()))) {
                    featured.add(obj("jid", a.get("id"), "jtitle", a.get("name"), "pic", IMAGE_HOST + a.get("image")));
                }
                for (Map<String, Object> l : sorted(api.songLists.values(), BY_PV)) {
                    lists.add(mList(l));
                }
                return m(Arrays.asList(obj("title", "精选", "type", "0", "data", featured),
                        obj("title", "热门歌单", "type", "1", "data", lists),
                        obj("title", "热门歌曲", "type", "2", "data", page(mSongs(sorted(api.songs.values(), MusicApi.BY_HITS), "mname"), p, "page", "size", 15))));
            case "gedan_music":
                List<Object> byCategory = new ArrayList<Object>();
                for (Map<String, Object> l : sorted(api.songLists.values(), get(p, "act").equals("hot") ? BY_PV : BY_TIME)) {
                    String category = get(p, "typer");
                    if (category.isEmpty() || category.equals("0") || category.equals(l.get("category"))) {
                        byCategory.add(mList(l));
                    }
                }
                return m(page(byCategory, p, "page", "size", 100));
            case "gedan_fenlei_music":
                List<Object> kinds = new ArrayList<Object>();
                for (Map<String, Object> c : api.songListCategories) {
                    kinds.add(obj("id", c.get("id"), "tname", c.get("title")));
                }
                return m(Collections.singletonList(obj("fname", "歌单分类", "type", kinds)));
            case "jinxuan_music_list_music":
                return m(obj("list", mSongs(api.songsOfAlbum(parent), "mname")));
            case "gedan_music_list_music":
            case "bang_music_music":
                Map<String, Object> source = type.startsWith("bang") ? api.charts.get(parent) : api.songLists.get(parent);
                return source == null ? mError("没有这个歌单") : m(obj("list", page(mSongs(api.songsOf(source), "mname"), p, "page", "size", 50)));
            case "bang_music":
                List<Object> groups = new ArrayList<Object>();
                for (int g = 1; g <= api.chartGroups.size(); g++) {
                    List<Object> boards = new ArrayList<Object>();
                    for (Map<String, Object> c : api.charts.values()) {
                        if (str(c, "group").equals(String.valueOf(g))) {
                            boards.add(obj("id", c.get("id"), "title", c.get("name"), "img", IMAGE_HOST + "bang/" + c.get("id") + ".jpg"));
                        }
                    }
                    groups.add(obj("title", api.chartGroups.get(g - 1), "type", String.valueOf(g), "data", boards));
                }
                return m(groups);
            case "fm_music":
                List<Object> fm = new ArrayList<Object>();
                fm.add(obj("title", "热门电台", "type", "0", "data", mStations(null)));
                for (Map<String, Object> c : api.fmCategories) {
                    fm.add(obj("title", c.get("title"), "type", c.get("id"), "data", mStations(str(c, "id"))));
                }
                return m(fm);
            case "fm_music_music":
                Map<String, Object> station = api.stations.get(parent);
                return station == null ? mError("没有这个电台") : m(page(mSongs(api.songsOf(station), "mname"), p, "page", "size", 30));
            case "search_index_music":
                List<Object> hot = new ArrayList<Object>();
                for (Map<String, Object> h : api.hotSearch) {
                    Map<String, Object> row = map(mSongs(Collections.singletonList(api.songs.get(h.get("song"))), "mname").get(0));
                    row.put("remark", "rankdown".equals(h.get("trend")) ? "0" : "1");
                    hot.add(row);
                }
                return m(page(hot, p, "page", "size", 20));
            case "search_music_music":
                List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
                String key = get(p, "key").trim().toLowerCase(Locale.ROOT);
                for (Map<String, Object> s : sorted(api.songs.values(), MusicApi.BY_HITS)) {
                    if (has(key, s, api.singers.get(s.get("singer")), api.albums.get(s.get("album")))) {
                        found.add(s);
                    }
                }
                return m(page(mSongs(found, "mname"), p, "page", "size", 100));
            case "search_geci_music":
                Map<String, Object> song = api.songs.get(parent);
                return song == null ? mError("没有歌词") : m(api.lrc(song));
            case "gedanmusiclist":
                Map<String, Object> mine = MusicApi.userList(user, parent) != null ? MusicApi.userList(user, parent) : songList(parent);
                return mine == null ? mError("没有这个歌单") : m(page(mSongs(api.songsOf(mine), "music_name"), p, "page", "size", 100));
            case "gedanlist":
                if (user == null) {
                    return mError("请先登录");
                }
                List<Object> rows = new ArrayList<Object>();
                for (Object o : list(user.get("lists"))) {
                    rows.add(mBill(map(o)));
                }
                return m(page(rows, p, "page", "size", 100));
            case "gedancollect":
                if (user == null) {
                    return mError("请先登录");
                }
                List<Object> collected = new ArrayList<Object>();
                for (Object collect : state(user, "collects")) {
                    String[] kindAndId = String.valueOf(collect).split(":");
                    if (kindAndId[0].equals("2") && songList(kindAndId[1]) != null) {
                        collected.add(mBill(songList(kindAndId[1])));
                    }
                }
                return m(page(collected, p, "page", "size", 100));
            case "gedanaddmusic":
                if (user == null) {
                    return mError("请先登录");
                }
                if (!api.songs.containsKey(get(p, "id"))) {
                    return mError("没有这首歌");
                }
                return api.changeSongs(user, parent, get(p, "id"), true).equals("1") ? m("已添加到歌单") : mError("没有这个歌单");
            case "suggest":
                api.feedback.add(get(p, "content") + " | " + get(p, "contact"));
                return m("您的反馈已经收到");
            default:
                return account(type, get(p, "uname").trim(), get(p, "pwd"), p);
        }
    }

    /** M's accounts: login, sendmsgreg (vtype 0 to register, 1 to reset), regist and lostpdw. */
    private Object account(String type, String name, String password, Map<String, String> p) {
        Map<String, Object> user = byAccount(name);
        switch (type) {
            case "login":
                return user == null || password.isEmpty() || !password.equals(user.get("password")) ? mError("帐号或密码错误")
                        : m(obj("uid", user.get("rid"), "phonename", str(user, "mobile").isEmpty() ? user.get("name") : user.get("mobile")));
            case "sendmsgreg":
                boolean register = get(p, "vtype").equals("0");
                if (name.isEmpty() || register == (user != null)) {
                    return mError(name.isEmpty() ? "手机号不能为空" : register ? "该手机号已注册" : "该手机号未注册");
                }
                sendCode(name);
                return m("验证码已发送");
            case "regist":
                if (user != null) {
                    return mError("该手机号已注册");
                }
                if (!codeMatches(name, get(p, "code"))) {
                    return mError("验证码错误");
                }
                user = api.newUser(name, name, password);
                return m(obj("uid", user.get("rid"), "username", name));
            case "lostpdw":
                if (user == null || !codeMatches(name, get(p, "code"))) {
                    return mError(user == null ? "该手机号未注册" : "验证码错误");
                }
                user.put("password", password);
                return m("密码已修改");
            default:
                return mError("unknown type: " + type);
        }
    }

    private static Object m(Object data) {
        return obj("status", "200", "data", data);
    }

    private static Object mError(String message) {
        return obj("status", "400", "data", message, "message", message);
    }

    private Map<String, Object> mList(Map<String, Object> l) {
        return obj("id", l.get("id"), "tname", l.get("title"), "pic", IMAGE_HOST + "gedan/" + l.get("id") + ".jpg", "note", l.get("note"),
                "fenlei", categoryTitle(l), "click_num", l.get("pv"),
                "addtime", String.valueOf(LocalDate.parse(str(l, "time")).atStartOfDay(ZoneOffset.UTC).toEpochSecond()));
    }

    /** A song list as M's song-list rows have it: {id, title, pic, count}. */
    private static Map<String, Object> mBill(Map<String, Object> l) {
        return obj("id", l.get("id"), "title", l.get("title"), "pic", IMAGE_HOST + "gedan/" + l.get("id") + ".jpg",
                "count", String.valueOf(list(l.get("songs")).size()));
    }

    private List<Object> mStations(String category) {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> s : api.stations.values()) {
            if (category == null ? Boolean.TRUE.equals(s.get("hot")) : category.equals(s.get("category"))) {
                rows.add(obj("id", s.get("id"), "title", s.get("title"), "pic", IMAGE_HOST + "fm/" + s.get("id") + ".jpg", "count", s.get("count")));
            }
        }
        return rows;
    }

    /** M's song rows; the name is under "mname", or "music_name" in a user's list. */
    private List<Object> mSongs(List<Map<String, Object>> songs, String nameKey) {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> s : songs) {
            rows.add(obj("id", s.get("id"), nameKey, s.get("name"), "zhuanji_id", s.get("album"), "pic", IMAGE_HOST + s.get("image"),
                    "singer_name", api.singers.get(s.get("singer")).get("name"), "fileUrl", FILE_HOST + s.get("audio"),
                    "duration", String.valueOf(millis(s))));
        }
        return rows;
    }

    // ---- shared ----

    private Map<String, Object> byAccount(String name) {
        for (Map<String, Object> u : api.users.values()) {
            if (!name.isEmpty() && (name.equals(u.get("name")) || name.equals(u.get("mobile")))) {
                return u;
            }
        }
        return null;
    }

    /** A list the stand-in keeps on an account (likes, hates, collects, searches), made when first asked for. */
    private static List<Object> state(Map<String, Object> user, String name) {
        if (!user.containsKey(name)) {
            user.put(name, new ArrayList<Object>());
        }
        return list(user.get(name));
    }

    private List<Map<String, Object>> songs(List<Object> ids) {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Object id : ids) {
            all.add(api.songs.get(id));
        }
        return all;
    }

    private String categoryTitle(Map<String, Object> songList) {
        for (Map<String, Object> c : api.songListCategories) {
            if (c.get("id").equals(songList.get("category"))) {
                return str(c, "title");
            }
        }
        return "";
    }

    /** Entries start to start + num of a list. */
    private static List<Object> slice(List<Object> all, Map<String, String> p) {
        int start = Math.min(all.size(), Math.max(0, number(p.get("start"), 0)));
        return new ArrayList<Object>(all.subList(start, Math.min(all.size(), start + Math.max(0, number(p.get("num"), 30)))));
    }

    /** The song's duration ("mm:ss") in milliseconds. */
    private static int millis(Map<String, Object> s) {
        String[] minutesAndSeconds = str(s, "duration").split(":");
        return (number(minutesAndSeconds[0], 0) * 60 + number(minutesAndSeconds[minutesAndSeconds.length - 1], 0)) * 1000;
    }

    private static final Comparator<Map<String, Object>> BY_PV = new Comparator<Map<String, Object>>() {
        public int compare(Map<String, Object> a, Map<String, Object> b) {
            return Long.compare(number(str(b, "pv"), 0), number(str(a, "pv"), 0));
        }
    };

    private static final Comparator<Map<String, Object>> BY_TIME = new Comparator<Map<String, Object>>() {
        public int compare(Map<String, Object> a, Map<String, Object> b) {
            return str(b, "time").compareTo(str(a, "time"));
        }
    };
}
