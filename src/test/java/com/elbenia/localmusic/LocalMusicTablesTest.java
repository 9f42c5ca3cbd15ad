/*
 * Fills a Robolectric MediaStore with four audio rows before each test and runs the same scan
 * steps the app runs: clear the tables, then fill songs, albums, artists and folders, in that
 * order. The tests then check what the song, artist, album, folder, favorite and menu tables
 * answer. All tests share the DatabaseHelper singleton through its static helper field, which the
 * after-step closes and clears by reflection so the next test opens a new database. The last test
 * goes through the album-art cache instead, counting how often the content resolver is asked for
 * each artwork.
 */
package com.elbenia.localmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.elbenia.bean.MusicInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import javax.imageio.ImageIO;

/** The MediaStore scan into the song, artist, album and folder tables, and the local menus. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalMusicTablesTest {
    private Context context;

    @Before
    public void setUp() {
        // The Robolectric application's content resolver is the one the scan queries, so the rows
        // inserted below are exactly what it sees.
        context = RuntimeEnvironment.getApplication();
        // "Beta" is inserted before "Alpha", so a by-name list that starts with "Alpha" shows a
        // sort and not insertion order.
        addAudio("b.mp3", "Music/Rock/", "Beta", "Ann", "First", 1, 1);
        addAudio("a.mp3", "Music/Rock/", "Alpha", "Ann", "First", 1, 1);
        addAudio("c.mp3", "Music/Pop/", "Gamma", "Bob", "Second", 2, 1);
        // The ringtone row has IS_MUSIC 0. The tests expect three songs, one Bob track and two
        // folders, so the scan leaves this row out.
        addAudio("ring.mp3", "Ringtones/", "Ring", "Bob", "Tones", 3, 0);
    }

    @After
    public void closeDatabase() throws Exception {
        // Closing the singleton and setting it to null makes the next test build a fresh helper.
        // The null check covers a test that ends without the helper having been created.
        Field helper = DatabaseHelper.class.getDeclaredField("helper");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((DatabaseHelper) helper.get(null)).close();
            helper.set(null, null);
        }
    }

    /**
     * Inserts one audio row. DURATION is 1000 for every row, so only the name, folder, tags, album
     * id and music flag tell rows apart.
     */
    private void addAudio(String name, String dir, String title, String artist, String album, long albumId,
            int isMusic) {
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        cv.put(MediaStore.Audio.Media.RELATIVE_PATH, dir);
        cv.put(MediaStore.Audio.Media.TITLE, title);
        cv.put(MediaStore.Audio.Media.ARTIST, artist);
        cv.put(MediaStore.Audio.Media.ALBUM, album);
        cv.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
        cv.put(MediaStore.Audio.Media.IS_MUSIC, isMusic);
        cv.put(MediaStore.Audio.Media.DURATION, 1000);
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cv);
    }

    /** The scan of MyMusicPager and ManagerPopupwindow. */
    private void scan() {
        // Clearing first keeps a second scan from doubling the rows: the first test scans twice
        // and still counts 3 songs.
        DatabaseHelper.getHelper(context).deleteTables(context);
        MusicUtils.queryMusic(context, 3);
        MusicUtils.queryAlbums(context);
        MusicUtils.queryArtist(context);
        MusicUtils.queryFolder(context);
    }

    @Test
    public void scanFillsSongsArtistsAlbumsAndFoldersWithTheirCounts() {
        // Scanned twice to show that a rescan replaces the tables rather than adding to them.
        scan();
        scan();
        LocalMusicInfoDao dao = new LocalMusicInfoDao(context);
        assertEquals(3, dao.getDataCount());
        List<LocalMusicInfo> songs = dao.getMusicInfoBybyname();
        assertEquals("Alpha", songs.get(0).musicName);
        assertEquals(3, songs.size());

        // Ann has Alpha and Beta, hence 2. Bob has only Gamma, since the ringtone is not counted,
        // hence 1.
        List<ArtistInfo> artists = MusicUtils.queryArtist(context);
        assertEquals("Ann", artists.get(0).artist_name);
        assertEquals(2, artists.get(0).number_of_tracks);
        assertEquals(1, artists.get(1).number_of_tracks);
        // Album "First" holds Alpha and Beta, so it comes before "Second" with Gamma alone.
        List<AlbumInfo> albums = new AlbumInfoDao(context).getAlbumInfoBynum();
        assertEquals("First", albums.get(0).album_name);
        assertEquals(2, albums.get(0).number_of_songs);
        // Only Pop and Rock remain, with Pop first; the Ringtones folder holds no music.
        List<FolderInfo> folders = MusicUtils.queryFolder(context);
        assertEquals(2, folders.size());
        assertEquals("Pop", folders.get(0).folder_name);

        String rock = folders.get(1).folder_path;
        // The last argument of queryMusic picks what the third one matches. The test pairs 4 with
        // a folder path, 1 with an artist name and 2 with an album id, the same pairing the delete
        // test uses with getDataCountFrom. Rock and Ann each give 2 songs.
        assertEquals(2, MusicUtils.queryMusic(context, "", rock, 4).size());
        assertEquals(2, MusicUtils.queryMusic(context, "", "Ann", 1).size());
        // albums.get(1) is "Second", whose only song is Gamma.
        assertEquals("Gamma", MusicUtils.queryMusic(context, "", albums.get(1).album_id + "", 2).get(0).musicName);

        // The converted MusicInfo is marked local and has an empty singer image path. Its string
        // id is the song id, and its path lies inside the Rock folder at the file a.mp3.
        MusicInfo played = LocalMusicInfo.ToMusicinfo(songs.get(0));
        assertEquals("local", played.getWhere());
        assertEquals("", played.getSinger_img_path());
        assertEquals(songs.get(0).songId + "", played.getId());
        assertEquals(1, dao.getDataCountBySongId(played.getSongid() + ""));
        assertTrue(played.getPath().startsWith(rock + "/a"));
    }

    @Test
    public void deletingFromTheLibraryUpdatesCountsAndStaysDeleted() {
        scan();
        LocalMusicInfoDao dao = new LocalMusicInfoDao(context);
        // The library cleanup of DeletePopupwindow, for the song "Gamma" and then "Alpha".
        for (String name : new String[] { "Gamma", "Alpha" }) {
            // Each pass runs the cleanup for one song: delete the song row, recount what is left
            // for its artist, album and folder, then drop any row whose count reached 0 or write
            // the new count. For Gamma, Bob, album 2 and Pop all reach 0 and are dropped. For
            // Alpha, Ann and album 1 keep Beta and drop to 1, and Rock keeps Beta.
            LocalMusicInfo info = dao.getMusicInfoBybyMusicName(name).get(0);
            dao.deleteMusicInfo(info.songId);
            int art = dao.getDataCountFrom(info.artist, 1);
            int album = dao.getDataCountFrom(info.albumId + "", 2);
            if (art == 0) {
                new ArtistInfoDao(context).deleteMusicInfo(info.artist);
            } else {
                new ArtistInfoDao(context).updateArtistSongs(art, info.artist);
            }
            if (album == 0) {
                new AlbumInfoDao(context).deleteMusicInfo(info.albumId);
            } else {
                new AlbumInfoDao(context).updateAblumSongs(album, info.albumId);
            }
            if (dao.getDataCountFrom(info.folder, 4) == 0) {
                new FolderInfoDao(context).deletefolderInfo(info.folder);
            }
        }
        // What is left: one song (Beta), one artist and one album with one song each, and one
        // folder.
        assertEquals(0, dao.getDataCountByMusicName("Gamma"));
        assertEquals(1, MusicUtils.queryMusic(context, "", null, 3).size());
        List<ArtistInfo> artists = new ArtistInfoDao(context).getArtistInfoByname();
        assertEquals(1, artists.size());
        assertEquals(1, artists.get(0).number_of_tracks);
        assertEquals(1, MusicUtils.queryAlbums(context).get(0).number_of_songs);
        assertEquals(1, MusicUtils.queryFolder(context).size());

        // Rebuilding the three tables (MyMusicPager msg 3) counts the songs left.
        DatabaseHelper.getHelper(context).deleteTablesThree(context);
        // After the rebuild, Ann is still the only artist and album "First" counts only Beta.
        assertEquals(1, MusicUtils.queryArtist(context).size());
        assertEquals(1, MusicUtils.queryAlbums(context).get(0).number_of_songs);
    }

    @Test
    public void favoritesAreKeptByMenuAndSurviveARescan() {
        scan();
        LocalMenuDao menus = new LocalMenuDao(context);
        for (String name : new String[] { "本地歌单", "Mine" }) {
            // A name is free until a menu of that name is created, so "Mine" is taken once the
            // loop has made it.
            assertTrue(menus.isNameFree(name));
            LocalMenuInfo menu = new LocalMenuInfo();
            menu.setMenuname(name);
            menus.creatMenuInfo(menu);
        }
        assertFalse(menus.isNameFree("Mine"));
        // The test relies on getMusicInfo listing menus in creation order, so index 0 is the first
        // menu made.
        int first = menus.getMusicInfo().get(0).getId();
        int second = menus.getMusicInfo().get(1).getId();
        FavoriteInfoDao fdao = new FavoriteInfoDao(context);
        List<LocalMusicInfo> songs = new LocalMusicInfoDao(context).getMusicInfoBybyname();
        // LocalMusicMenu's add: save the song once by name, then point it at the menu.
        for (LocalMusicInfo song : songs) {
            // Each song is saved once by name, then its favorite column is set to the first menu's
            // id. All three point there until Beta is moved to the second menu, which leaves Alpha
            // and Gamma, hence 2.
            if (!fdao.hasDataByName(song.musicName)) {
                fdao.saveMusicInfo(song);
            }
            fdao.setFavoriteStateByName(first + "", song.musicName);
        }
        fdao.setFavoriteStateByName(second + "", "Beta");
        assertEquals(2, fdao.getDataCountById(first + ""));
        // The favorite field holds the id of the menu the song points at.
        assertEquals(second, fdao.getMusicInfoByMusicName("Beta").get(0).favorite);

        // A rescan clears and refills the library tables, yet the first menu still lists its 2
        // songs, so favorites are kept outside those tables.
        scan();
        List<LocalMusicInfo> inFirst = fdao.getMusicInfoByMenuId(first + "");
        assertEquals(2, inFirst.size());
        // One row goes by its _id and Beta goes by name, leaving 1 song in the first menu and none
        // in the second.
        fdao.deleteById(inFirst.get(0)._id);
        fdao.deleteByName("Beta");
        assertEquals(1, fdao.getDataCountById(first + ""));
        assertFalse(fdao.hasDataByName("Beta"));
        assertEquals(0, fdao.getMusicInfoByMenuId(second + "").size());
    }

    /**
     * The album lists' artwork is kept up to an eighth of the heap: past that, the album shown
     * longest ago is read from the library again.
     */
    @Test
    public void artworkOfManyAlbumsLetsGoOfTheOldest() throws Exception {
        // The same 2048 by 2048 PNG is served for every album id, so each decoded bitmap has the
        // same byte count.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(2048, 2048, BufferedImage.TYPE_INT_RGB), "png", png);
        // A one-element array, so the supplier lambda can count the reads.
        int[] reads = new int[1];
        ShadowContentResolver resolver = shadowOf(context.getContentResolver());
        long first = 9001;
        // With albums at 0 the loop first runs once. After the first artwork is decoded, the bound
        // becomes the number of bitmaps that fit in an eighth of the heap, plus one. Example: with
        // a 512 MiB heap and 16 MiB bitmaps, 64 / 16 + 1 = 5, so ids 9001 to 9006 are read, which
        // is 6 reads.
        long albums = 0;
        for (long id = first; id <= first + albums; id++) {
            resolver.registerInputStreamSupplier(
                    ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), id), () -> {
                        reads[0]++;
                        return new ByteArrayInputStream(png.toByteArray());
                    });
            int bytes = MusicUtils.getCachedArtwork(context, id, null).getByteCount();
            albums = Runtime.getRuntime().maxMemory() / 8 / bytes + 1;
        }
        // By now the first album is the one shown longest ago and has been let go, so it is read
        // again. That makes albums + 1 reads in the loop plus this one, 7 in the example.
        MusicUtils.getCachedArtwork(context, first, null);
        assertEquals(albums + 2, reads[0]);
    }
}
