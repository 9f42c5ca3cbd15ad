/*
 * Part of the music API stand-in (MusicApiServer): the replies of the ApiHandler.ashx API and of the chart
 * index, each computed from the catalogue (stubs/data/catalogue.json) and the request. Accounts, song lists,
 * favourite singers and feedback made at run time are kept in memory.
 */
package com.elbenia.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Builds the API's replies from a catalogue that the constructor parses once into id-keyed maps
 * that keep the catalogue's order. handle() sends the chart-index path and each .ashx action,
 * through a switch, to a builder, and passes any other path to a YmApi; the builders return maps
 * and lists that Json.write turns into text. Song rows come from song(), which fills the fields a
 * spec string names, and page() cuts a list by the request's page index and size. handle() and
 * smsCode() are synchronized on this object, and the account and list actions change users, their
 * lists and nextId under that lock.
 */
final class MusicApi {
    /** Audio files and full image URLs point at these hosts; the server answers any path on them. */
    static final String FILE_HOST = "http://api.music.example/", IMAGE_HOST = "http://img.music.example/";
    /** The version the update check announces; null announces the catalogue's own (the app's). */
    static volatile String latestVersion;

    final Map<String, Object> app;
    final Map<String, Map<String, Object>> songs, singers, albums, charts, stations, songLists, users;
    final List<Map<String, Object>> singerCategories, fmCategories, songListCategories, hotSearch;
    final List<Object> chartGroups;
    final List<String> feedback = new ArrayList<String>();
    private final YmApi versionsYm = new YmApi(this);
    int nextId = 9001;

    MusicApi(String catalogue) {
        Map<String, Object> data = map(Json.parse(catalogue));
        app = map(data.get("app"));
        songs = index(data.get("songs"), "id");
        singers = index(data.get("singers"), "id");
        albums = index(data.get("albums"), "id");
        charts = index(data.get("charts"), "id");
        stations = index(data.get("fmStations"), "id");
        songLists = index(data.get("songLists"), "id");
        users = index(data.get("users"), "rid");
        singerCategories = maps(data.get("singerCategories"));
        fmCategories = maps(data.get("fmCategories"));
        songListCategories = maps(data.get("songListCategories"));
        chartGroups = list(data.get("chartGroups"));
        hotSearch = maps(data.get("hotSearch"));
    }

    /** The JSON reply for a host and path (lower case) and the parameters (keys in lower case), or null if none. */
    synchronized String handle(String host, String path, Map<String, String> p) {
        if (path.endsWith("/bangclass/bangclass_android.js")) {
            return Json.write(chartIndex());
        }
        if (path.endsWith(".ashx")) {
            return Json.write(action(get(p, "action").toLowerCase(Locale.ROOT), p));
        }
        Object reply = versionsYm.reply(host, path, p);
        return reply == null ? null : Json.write(reply);
    }

    private Object action(String action, Map<String, String> p) {
        switch (action) {
            case "update":
                String version = latestVersion != null ? latestVersion : str(app, "version");
                return obj("status", 200, "data", Collections.singletonList(obj("newversion", version,
                        "size", app.get("size"), "updatelog", app.get("updatelog"),
                        "downlink", FILE_HOST + "download/elbenia-" + version + ".apk")));
            case "index":
                return "title".equalsIgnoreCase(p.get("type")) ? tabs() : home();
            case "bang":
                return songPage(charts.get(p.get("tag")), p);
            case "gedan":
                return songPage(songLists.get(p.get("tag")), p);
            case "getfmclass":
                return fmClasses();
            case "fm":
                Map<String, Object> station = stations.get(p.get("id"));
                return reply(station != null, rows(station == null ? null : songsOf(station),
                        "mp3_time zhuanjiid singer wma gspic pic1 singerid musicname musicid zhuanjiName"));
            case "singer":
                return singerPage();
            case "singerlist":
                return singerList(p);
            case "getsingerbysingerid":
                return singerDetails(singers.get(p.get("singerid")));
            case "favoritesinger":
                return favoriteSingers(users.get(get(p, "loginid")));
            case "addcoll":
            case "deletecoll":
                return favorite(users.get(get(p, "uid")), get(p, "sid"), action.equals("addcoll"));
            case "getnewsongs":
            case "gethotsongs":
                return singerSongs(p, action.equals("gethotsongs"));
            case "getalbumsbysingerid":
                return albumsOf(p);
            case "getsongsbyalbumid":
                return reply(true, page(rows(songsOfAlbum(get(p, "albumid")),
                        "id musicname singer wma mp3_time nclassid hits"), p, "pageindex", "pagesize", 999));
            case "searchkey":
                return search(p);
            case "thinkkey":
                return thinkKey(get(p, "key").trim().toLowerCase(Locale.ROOT));
            case "gethotsearch":
                return hotSearch();
            case "play":
                return play(songs.get(p.get("sid")));
            case "login":
                return login(get(p, "n"), get(p, "d"));
            case "qqlogin":
                return qqLogin(p);
            case "liuyan":
                feedback.add(get(p, "content") + " | " + get(p, "phone") + " | " + get(p, "qq") + " | " + get(p, "email"));
                return obj("status", 200, "result", "1");
            case "getgedan":
                return userLists(users.get(get(p, "loginid")));
            case "getgedansongslist":
                Map<String, Object> list = userList(users.get(get(p, "loginid")), get(p, "gdid"));
                return reply(list != null, page(rows(list == null ? null : songsOf(list),
                        "id mp3_time musicname singer singerid wma zhuanjiid zhuanjiname pic1"), p, "pageindex", "pagesize", 9999));
            case "diyadd":
                return result(newList(users.get(get(p, "uid")), get(p, "title").trim(), new ArrayList<Object>()));
            case "gdrename":
                return result(rename(users.get(get(p, "loginid")), get(p, "gdid"), get(p, "newname").trim()));
            case "diydel":
                return result(deleteList(users.get(get(p, "uid")), get(p, "gdid")));
            case "addsong":
            case "delsong":
                return result(changeSongs(users.get(get(p, "uid")), get(p, "gdid"), get(p, "sids"), action.equals("addsong")));
            case "addgedanall":
                return addAll(p);
            default:
                return obj("status", 400, "msg", "unknown action: " + action);
        }
    }

    // ---- music library: tabs, home page, charts, FM ----

    private Object tabs() {
        return obj("status", 200, "data", Arrays.asList(
                obj("title", "首页", "url", "android/apihandler.ashx?action=index&type=page"),
                obj("title", "榜单", "url", "BangClass/bangclass_android.js"),
                obj("title", "歌手", "url", "Android/ApiHandler.ashx?action=singer&type=page"),
                obj("title", "电台", "url", "android/apihandler.ashx?action=getfmclass")));
    }

    private Object home() {
        List<Object> banner = new ArrayList<Object>(), ranks = new ArrayList<Object>(), fm = new ArrayList<Object>();
        for (Map<String, Object> l : songLists.values()) {
            String id = str(l, "id");
            banner.add(obj("id", id, "title", l.get("title"), "pic", IMAGE_HOST + "gedan/" + id + ".jpg",
                    "url", "android/apihandler.ashx?action=gedan&tag=" + id + "&PageIndex=1&PageSize=30",
                    "shareUrl", "http://www.music.example/gedan/" + id + ".htm"));
        }
        for (Map<String, Object> c : charts.values()) {
            if (str(c, "group").equals("1")) {
                Map<String, Object> item = chartItem(c);
                item.put("title", c.get("name"));
                item.put("url", item.get("url") + "&PageIndex=1&PageSize=30");
                ranks.add(item);
            }
        }
        for (Map<String, Object> s : stations.values()) {
            if (Boolean.TRUE.equals(s.get("hot"))) {
                fm.add(obj("id", s.get("id"), "title", s.get("title"), "pic", IMAGE_HOST + "fm/" + s.get("id") + ".jpg",
                        "url", "android/apihandler.ashx?action=fm&id=" + s.get("id")));
            }
        }
        String spec = "id musicname singer pic=F pic1=F pic300 wma zjpic=F mp3_time zjname zhuanjiid";
        List<Object> newSongs = rows(sorted(songs.values(), BY_DATE), spec), hot = rows(sorted(songs.values(), BY_HITS), spec);
        return obj("status", 200, "is_read", false, "data", Arrays.asList(
                obj("title", "精选歌单", "url", "", "content", banner),
                obj("title", "排行榜", "url", "", "content", ranks),
                obj("title", "新歌速递", "url", "", "content", newSongs.subList(0, Math.min(6, newSongs.size()))),
                obj("title", "热门电台", "url", "", "content", fm),
                obj("title", "热门歌曲", "url", "", "content", hot.subList(0, Math.min(6, hot.size())))));
    }

    private Map<String, Object> chartItem(Map<String, Object> c) {
        String id = str(c, "id");
        return obj("cla", new ArrayList<Object>(), "bpic", IMAGE_HOST + "bang/" + id + "_big.jpg",
                "url", "android/apihandler.ashx?action=bang&tag=" + id, "pic", IMAGE_HOST + "bang/" + id + ".jpg",
                "shareUrl", "http://www.music.example/bang/" + id + ".htm", "name", c.get("name"));
    }

    /** The chart index: three groups, each in its own entry of datas under data1, data2 and data3. */
    private Object chartIndex() {
        List<Object> datas = new ArrayList<Object>();
        for (int group = 1; group <= 3; group++) {
            List<Object> items = new ArrayList<Object>();
            for (Map<String, Object> c : charts.values()) {
                if (str(c, "group").equals(String.valueOf(group))) {
                    items.add(chartItem(c));
                }
            }
            datas.add(obj("data" + group, items));
        }
        return obj("status", 200, "is_read", false, "datas", datas);
    }

    /** One page of a chart's or a song list's songs. */
    private Object songPage(Map<String, Object> source, Map<String, String> p) {
        if (source == null) {
            return obj("status", 400, "time", "", "is_read", false, "data", new ArrayList<Object>());
        }
        return obj("status", 200, "time", source.get("time"), "is_read", false, "data", page(rows(songsOf(source),
                "zjpic zhuanjiid zjname pic1 mp3_time wma is_read musicname singer nclassid rowId id pic300 pic"),
                p, "pageindex", "pagesize", 30));
    }

    /** The hot stations, then one entry per FM category with its stations. */
    private Object fmClasses() {
        List<Object> data = new ArrayList<Object>();
        data.add(obj("title", "热门电台", "id", "0", "content", stationRows(null)));
        for (Map<String, Object> c : fmCategories) {
            data.add(obj("title", c.get("title"), "id", c.get("id"), "content", stationRows(str(c, "id"))));
        }
        return obj("status", 200, "is_read", false, "data", data);
    }

    private List<Object> stationRows(String category) {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> s : stations.values()) {
            boolean hot = Boolean.TRUE.equals(s.get("hot"));
            if (category == null ? hot : category.equals(str(s, "category"))) {
                String id = str(s, "id");
                rows.add(obj("pic_box", "fm/" + id + ".jpg", "title", s.get("title"), "id", id,
                        "url", "android/apihandler.ashx?action=fm&id=" + id, "count", s.get("count"),
                        "ishot", hot ? "1" : "0", "pic_www", "fm/" + id + ".jpg"));
            }
        }
        return rows;
    }

    // ---- singers and albums ----

    /**
     * The singer page: the hot singers, the favourites row, one row per listed category (ten), and the grid
     * of the other twelve categories. The code reads these thirteen entries by position.
     */
    private Object singerPage() {
        List<Object> hot = new ArrayList<Object>(), grid = new ArrayList<Object>(), data = new ArrayList<Object>();
        for (Map<String, Object> s : sorted(singers.values(), BY_HITS).subList(0, Math.min(9, singers.size()))) {
            hot.add(obj("name", s.get("name"), "id", s.get("id"), "url", detailsUrl(s), "pic", s.get("image"), "title", s.get("name")));
        }
        data.add(obj("title", "热门歌手", "qinquan", "0", "url", "", "content", hot));
        data.add(obj("title", "我收藏的歌手", "qinquan", "0", "url", "android/ApiHandler.ashx?action=FavoriteSinger", "content", new ArrayList<Object>()));
        for (Map<String, Object> c : singerCategories) {
            String url = "android/apihandler.ashx?action=singerlist&cid=" + c.get("id") + "&let=alllet&pageindex=1&pagesize=20";
            if (Boolean.TRUE.equals(c.get("grid"))) {
                grid.add(obj("id", c.get("id"), "title", c.get("title"), "url", url));
            } else {
                data.add(obj("title", c.get("title"), "qinquan", "0", "url", url, "content", new ArrayList<Object>()));
            }
        }
        data.add(obj("title", "个性歌手", "qinquan", "0", "url", "", "content", grid));
        return obj("status", 200, "is_read", false, "data", data);
    }

    /** Singers of category cid, filtered by initial letter (let: a letter, "other", or "alllet" for all). */
    private Object singerList(Map<String, String> p) {
        String category = get(p, "cid"), letter = get(p, "let");
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> s : sorted(singers.values(), BY_HITS)) {
            String initial = str(s, "initial");
            boolean letterMatches = letter.isEmpty() || letter.equalsIgnoreCase("alllet")
                    || (letter.equalsIgnoreCase("other") ? !initial.matches("[A-Za-z]") : letter.equalsIgnoreCase(initial));
            if (letterMatches && list(s.get("categories")).contains(category)) {
                rows.add(obj("id", s.get("id"), "name", s.get("name"), "pic", s.get("image"), "url", detailsUrl(s)));
            }
        }
        return reply(true, page(rows, p, "pageindex", "pagesize", 20));
    }

    private static String detailsUrl(Map<String, Object> singer) {
        return "Android/ApiHandler.ashx?action=getsingerbysingerid&SingerId=" + singer.get("id");
    }

    private Object singerDetails(Map<String, Object> s) {
        if (s == null) {
            return obj("status", 400, "is_read", false, "res", 0, "data", new ArrayList<Object>());
        }
        String id = str(s, "id");
        return obj("status", 200, "is_read", false, "res", 1, "data", Collections.singletonList(obj(
                "singer", s.get("name"), "hits", s.get("hits"), "pic", s.get("image"), "singerid", id,
                "newsongs", "android/apihandler.ashx?action=getnewsongs&singerid=" + id + "&pageindex=1&pagesize=20",
                "hotsongs", "android/apihandler.ashx?action=gethotsongs&singerid=" + id + "&pageindex=1&pagesize=20",
                "albums", "android/apihandler.ashx?action=getalbumsbysingerid&singerid=" + id + "&pageindex=1&pagesize=100")));
    }

    private Object favoriteSingers(Map<String, Object> user) {
        List<Object> rows = new ArrayList<Object>();
        for (Object id : user == null ? Collections.emptyList() : list(user.get("favoriteSingers"))) {
            Map<String, Object> s = singers.get(id);
            rows.add(obj("singerid", s.get("id"), "singer", s.get("name"), "pic", s.get("image"), "url", detailsUrl(s)));
        }
        return reply(true, rows);
    }

    private Object favorite(Map<String, Object> user, String singerId, boolean add) {
        if (user == null || !singers.containsKey(singerId)) {
            return result("0");
        }
        List<Object> favorites = list(user.get("favoriteSingers"));
        favorites.remove(singerId);
        if (add) {
            favorites.add(singerId);
        }
        return result("1");
    }

    /** A singer's songs, newest (by album date) or most played first. */
    private Object singerSongs(Map<String, String> p, boolean hot) {
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> s : sorted(songs.values(), hot ? BY_HITS : BY_DATE)) {
            if (str(s, "singer").equals(get(p, "singerid"))) {
                mine.add(s);
            }
        }
        return reply(true, page(rows(mine, "id pic1 rowId musicname singer nclassid wma hits zhuanjiid is_read zjpic mp3_time zhuanjiname"),
                p, "pageindex", "pagesize", 20));
    }

    private Object albumsOf(Map<String, String> p) {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> a : sorted(albums.values(), BY_DATE)) {
            if (str(a, "singer").equals(get(p, "singerid"))) {
                rows.add(obj("id", a.get("id"), "zjname", a.get("name"), "zjpic", a.get("image"), "zjpubtime", a.get("date"),
                        "rowid", String.valueOf(rows.size() + 1)));
            }
        }
        return obj("status", 200, "data", page(rows, p, "pageindex", "pagesize", 100));
    }

    List<Map<String, Object>> songsOfAlbum(String albumId) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> s : songs.values()) {
            if (str(s, "album").equals(albumId)) {
                list.add(s);
            }
        }
        return list;
    }

    // ---- search ----

    /** Songs (page p, count c), singers (ap, ac) and albums (sp, sc) whose names hold the key; none for an empty key. */
    private Object search(Map<String, String> p) {
        String key = get(p, "key").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> foundSongs = new ArrayList<Map<String, Object>>();
        List<Object> foundSingers = new ArrayList<Object>(), foundAlbums = new ArrayList<Object>();
        for (Map<String, Object> s : sorted(songs.values(), BY_HITS)) {
            if (!key.isEmpty() && has(key, s, singers.get(s.get("singer")), albums.get(s.get("album")))) {
                foundSongs.add(s);
            }
        }
        for (Map<String, Object> s : sorted(singers.values(), BY_HITS)) {
            if (!key.isEmpty() && has(key, s)) {
                String id = str(s, "id");
                foundSingers.add(obj("nclass", s.get("name"), "nclassid", id, "pic", s.get("image"), "pic300", s.get("image"),
                        "totalmusic", String.valueOf(count(songs.values(), "singer", id)),
                        "totalzj", String.valueOf(count(albums.values(), "singer", id)), "hits", s.get("hits"), "is_read", false));
            }
        }
        for (Map<String, Object> a : sorted(albums.values(), BY_DATE)) {
            Map<String, Object> singer = singers.get(a.get("singer"));
            if (!key.isEmpty() && has(key, a, singer)) {
                String id = str(a, "id");
                foundAlbums.add(obj("id", id, "zjname", a.get("name"), "zjpubtime", a.get("date"), "pic", a.get("image"),
                        "total", String.valueOf(count(songs.values(), "album", id)), "nclassid", singer.get("id"),
                        "nclass", singer.get("name"), "is_read", false,
                        "url", "android/apihandler.ashx?action=getsongsbyalbumid&AlbumId=" + id + "&PageIndex=1&PageSize=10"));
            }
        }
        return obj("status", 200, "is_read", false,
                "data1", page(rows(foundSongs, "songid songname singer singerpic=F pic1 wma mp3_time zhuanjiName ZhuanJiId singerid is_read"),
                        p, "p", "c", 30),
                "data2", page(foundSingers, p, "ap", "ac", 30), "data3", page(foundAlbums, p, "sp", "sc", 30));
    }

    /** Up to ten song, singer and album names holding the key. */
    private Object thinkKey(String key) {
        Set<Object> names = new LinkedHashSet<Object>();
        for (Collection<Map<String, Object>> kind : Arrays.asList(songs.values(), singers.values(), albums.values())) {
            for (Map<String, Object> e : kind) {
                if (names.size() < 10 && has(key, e)) {
                    names.add(e.get("name"));
                }
            }
        }
        List<Object> rows = new ArrayList<Object>();
        for (Object name : names) {
            rows.add(obj("thinkkey", name));
        }
        return obj("status", 200, "data", rows);
    }

    private Object hotSearch() {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> h : hotSearch) {
            Map<String, Object> row = song(songs.get(h.get("song")), rows.size() + 1,
                    "gqid musicname singer pic300 zhuanjipic pic pic1 wma mp3_time zhuanjiname zhuanjiid gsid");
            row.put("rank", h.get("trend"));
            rows.add(row);
        }
        return reply(true, rows);
    }

    /** A song's details with its lyrics; the player reads the keys in this order (musicid first, zjname last). */
    private Object play(Map<String, Object> s) {
        return s == null ? obj("status", 400, "is_read", false, "data", null) : obj("status", 200, "is_read", false,
                "data", song(s, 1, "musicid musicname tstat singerid zjid wma singername mp3time qinquan tlrcword zjname"));
    }

    // ---- accounts and their song lists ----

    private Object login(String name, String password) {
        for (Map<String, Object> u : users.values()) {
            if (str(u, "name").equals(name) && str(u, "password").equals(password) && !password.isEmpty()) {
                return obj("status", 200, "data", obj("pic", picture(u), "petname", u.get("petname"), "rid", u.get("rid")));
            }
        }
        return obj("status", -1, "data", "账户名或者密码错误");
    }

    /** Signs in a QQ user, making an account (with its default song list) the first time. */
    private Object qqLogin(Map<String, String> p) {
        String openid = get(p, "openid");
        if (openid.isEmpty()) {
            return obj("status", 400, "result", "0", "rid", "");
        }
        Map<String, Object> user = null;
        for (Map<String, Object> u : users.values()) {
            user = openid.equals(u.get("openid")) ? u : user;
        }
        if (user == null) {
            user = newUser("qq_" + openid, "", "");
            user.put("openid", openid);
        }
        user.put("petname", get(p, "name"));
        user.put("pic", get(p, "pic"));
        user.put("sex", get(p, "sex"));
        return obj("status", 200, "result", "1", "rid", user.get("rid"));
    }

    /** A new account, with its default song list. */
    Map<String, Object> newUser(String name, String mobile, String password) {
        List<Object> lists = new ArrayList<Object>();
        lists.add(obj("id", String.valueOf(nextId++), "title", "默认歌单", "songs", new ArrayList<Object>()));
        Map<String, Object> user = obj("rid", String.valueOf(nextId++), "name", name, "mobile", mobile, "password", password,
                "petname", name, "favoriteSingers", new ArrayList<Object>(), "lists", lists);
        users.put(str(user, "rid"), user);
        return user;
    }

    static String picture(Map<String, Object> user) {
        String pic = str(user, "pic");
        return pic.isEmpty() ? IMAGE_HOST + "user/" + user.get("rid") + ".jpg" : pic;
    }

    private Object userLists(Map<String, Object> user) {
        List<Object> rows = new ArrayList<Object>();
        for (Object o : user == null ? Collections.emptyList() : list(user.get("lists"))) {
            Map<String, Object> l = map(o);
            List<Map<String, Object>> in = songsOf(l);
            String pic = IMAGE_HOST + (in.isEmpty() ? "gedan/" + l.get("id") + ".jpg" : in.get(0).get("image"));
            rows.add(obj("id", l.get("id"), "songscount", String.valueOf(in.size()), "title", l.get("title"), "pic", pic, "picbig", pic));
        }
        return obj("status", 200, "data", rows);
    }

    /** The user's list gdid; "0" is the default list, the first one. */
    static Map<String, Object> userList(Map<String, Object> user, String gdid) {
        if (user != null) {
            List<Object> lists = list(user.get("lists"));
            for (Object l : lists) {
                if (gdid.equals("0") ? l == lists.get(0) : gdid.equals(map(l).get("id"))) {
                    return map(l);
                }
            }
        }
        return null;
    }

    /** Adds a list: "1" made, "2" the name is taken, "0" no such user or no name. */
    String newList(Map<String, Object> user, String title, List<Object> songIds) {
        if (user == null || title.isEmpty()) {
            return "0";
        }
        for (Object l : list(user.get("lists"))) {
            if (title.equals(map(l).get("title"))) {
                return "2";
            }
        }
        list(user.get("lists")).add(obj("id", String.valueOf(nextId++), "title", title, "songs", songIds));
        return "1";
    }

    private static String rename(Map<String, Object> user, String gdid, String name) {
        Map<String, Object> l = userList(user, gdid);
        if (l == null || l == userList(user, "0") || name.isEmpty()) {
            return "0";
        }
        for (Object other : list(user.get("lists"))) {
            if (other != l && name.equals(map(other).get("title"))) {
                return "2";
            }
        }
        l.put("title", name);
        return "1";
    }

    private static String deleteList(Map<String, Object> user, String gdid) {
        Map<String, Object> l = userList(user, gdid);
        return l == null || l == userList(user, "0") || !list(user.get("lists")).remove(l) ? "0" : "1";
    }

    /** Adds or removes the songs sids (comma-separated ids) in a user's list. */
    String changeSongs(Map<String, Object> user, String gdid, String sids, boolean add) {
        Map<String, Object> l = userList(user, gdid);
        if (l == null) {
            return "0";
        }
        List<Object> in = list(l.get("songs"));
        for (String id : sids.split(",")) {
            in.remove(id.trim());
            if (add && songs.containsKey(id.trim())) {
                in.add(id.trim());
            }
        }
        return "1";
    }

    /** Saves a whole chart (type=bang) or album (type=album, tag = album id) as a new list of the user's. */
    private Object addAll(Map<String, String> p) {
        String tag = get(p, "tag");
        List<Map<String, Object>> from = get(p, "type").equals("album") ? songsOfAlbum(tag)
                : charts.containsKey(tag) ? songsOf(charts.get(tag)) : new ArrayList<Map<String, Object>>();
        List<Object> ids = new ArrayList<Object>();
        for (Map<String, Object> s : from) {
            ids.add(s.get("id"));
        }
        return result(ids.isEmpty() ? "0" : newList(users.get(get(p, "uid")), get(p, "title").trim(), ids));
    }

    // ---- rows ----

    /**
     * One reply row for a song, with the fields named in spec in that order. Each name is one the code reads
     * (the API spells the same field several ways); images are paths under an image host, or full URLs where
     * the name ends in "=F".
     */
    private Map<String, Object> song(Map<String, Object> s, int row, String spec) {
        Map<String, Object> singer = singers.get(s.get("singer")), album = albums.get(s.get("album"));
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        for (String field : spec.split(" ")) {
            String name = field.replace("=F", "");
            Object v;
            switch (name.toLowerCase(Locale.ROOT)) {
                case "id": case "musicid": case "songid": case "gqid":
                    v = s.get("id");
                    break;
                case "musicname": case "songname":
                    v = s.get("name");
                    break;
                case "singer": case "singername":
                    v = singer.get("name");
                    break;
                case "singerid": case "nclassid": case "gsid":
                    v = singer.get("id");
                    break;
                case "zhuanjiid": case "zjid":
                    v = album.get("id");
                    break;
                case "zjname": case "zhuanjiname":
                    v = album.get("name");
                    break;
                case "mp3_time": case "mp3time":
                    v = s.get("duration");
                    break;
                case "hits":
                    v = s.get("hits");
                    break;
                case "wma":
                    v = FILE_HOST + s.get("audio");
                    break;
                case "rowid":
                    v = String.valueOf(row);
                    break;
                case "is_read":
                    v = false;
                    break;
                case "tstat": case "qinquan":
                    v = "0";
                    break;
                case "tlrcword":
                    v = timedLrc(s);
                    break;
                case "zjpic": case "zhuanjipic":
                    v = album.get("image");
                    break;
                case "gspic": case "singerpic":
                    v = singer.get("image");
                    break;
                default:
                    v = s.get("image");
            }
            r.put(name, field.endsWith("=F") ? IMAGE_HOST + v : v);
        }
        return r;
    }

    /** A song's lyrics in LRC, after a title and an artist line. */
    String lrc(Map<String, Object> s) {
        return "[ti:" + s.get("name") + "]\n[ar:" + singers.get(s.get("singer")).get("name") + "]\n" + s.get("lyrics");
    }

    /** The main version's lyrics: its player skips the first two timed rows, the title and the artist. */
    private String timedLrc(Map<String, Object> s) {
        return "[00:00.00]" + s.get("name") + "\n[00:00.00]" + singers.get(s.get("singer")).get("name") + "\n" + s.get("lyrics");
    }

    /** The code last sent by SMS (versions Y and M) to a number, or null. */
    synchronized String smsCode(String mobile) {
        return versionsYm.smsCode(mobile);
    }

    List<Object> rows(List<Map<String, Object>> list, String spec) {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> s : list == null ? Collections.<Map<String, Object>>emptyList() : list) {
            rows.add(song(s, rows.size() + 1, spec));
        }
        return rows;
    }

    /** The songs (by id) of a chart, a station or a song list. */
    List<Map<String, Object>> songsOf(Map<String, Object> source) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Object id : list(source.get("songs"))) {
            if (songs.containsKey(id)) {
                list.add(songs.get(id));
            }
        }
        return list;
    }

    /** Page number index (from 1) of size entries, both read from the parameters. */
    static List<Object> page(List<Object> all, Map<String, String> p, String index, String size, int defaultSize) {
        int n = Math.max(1, number(p.get(index), 1)), count = Math.max(0, number(p.get(size), defaultSize));
        int from = (int) Math.min(all.size(), (n - 1L) * count), to = (int) Math.min(all.size(), (long) from + count);
        return new ArrayList<Object>(all.subList(from, to));
    }

    static final Comparator<Map<String, Object>> BY_HITS = new Comparator<Map<String, Object>>() {
        public int compare(Map<String, Object> a, Map<String, Object> b) {
            return Long.compare(number(str(b, "hits"), 0), number(str(a, "hits"), 0));
        }
    };

    final Comparator<Map<String, Object>> BY_DATE = new Comparator<Map<String, Object>>() {
        public int compare(Map<String, Object> a, Map<String, Object> b) {
            return date(b).compareTo(date(a));
        }

        private String date(Map<String, Object> e) {
            return e.containsKey("date") ? str(e, "date") : str(albums.get(e.get("album")), "date");
        }
    };

    static List<Map<String, Object>> sorted(Collection<Map<String, Object>> all, Comparator<Map<String, Object>> order) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(all);
        Collections.sort(list, order);
        return list;
    }

    /** Whether the name of any of these holds the key (already in lower case). */
    static boolean has(String key, Map<?, ?>... entries) {
        for (Map<?, ?> e : entries) {
            if (e != null && String.valueOf(e.get("name")).toLowerCase(Locale.ROOT).contains(key)) {
                return true;
            }
        }
        return false;
    }

    static int count(Collection<Map<String, Object>> all, String key, String value) {
        int n = 0;
        for (Map<String, Object> e : all) {
            n += str(e, key).equals(value) ? 1 : 0;
        }
        return n;
    }

    private static Object reply(boolean found, List<Object> data) {
        return obj("status", found ? 200 : 400, "is_read", false, "data", data);
    }

    private static Object result(String result) {
        return obj("status", "0".equals(result) ? 400 : 200, "result", result);
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return (List<Object>) o;
    }

    static List<Map<String, Object>> maps(Object o) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Object e : list(o)) {
            l.add(map(e));
        }
        return l;
    }

    private static Map<String, Map<String, Object>> index(Object o, String key) {
        Map<String, Map<String, Object>> m = new LinkedHashMap<String, Map<String, Object>>();
        for (Map<String, Object> e : maps(o)) {
            m.put(str(e, key), e);
        }
        return m;
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static String get(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
