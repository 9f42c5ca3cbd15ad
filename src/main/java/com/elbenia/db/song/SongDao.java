/*
 * Maps Song objects to rows of the SQLite table SONG through greenDAO's AbstractDao, keyed by the
 * text column SONID. The Properties ordinals, the column order in createTable, the bind indices in
 * bindValues and the cursor offsets in both readEntity methods all follow one fixed column order.
 * A bind index is therefore always the ordinal plus one, and a cursor column is always the offset
 * plus the ordinal. Nullable fields travel as SQL NULL in both directions, and the three Boolean
 * fields are stored as INTEGER 1 or 0, so reordering or adding a column means changing all these
 * places together.
 */
package com.elbenia.db.song;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.elbenia.entry.Song;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SONG".
*/
public class SongDao extends AbstractDao<Song, String> {

    /**
     * Name of the table; createTable and dropTable spell it literally as "SONG" inside their SQL,
     * so renaming the table means changing those strings too.
     */
    public static final String TABLENAME = "SONG";

    /**
     * Properties of entity Song.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal that bindValues and readEntity rely on, the boolean
         * marks the primary key (true only for Sonid), and the last argument is the column name
         * used in the CREATE statement.
         */
        public final static Property Sonid = new Property(0, String.class, "sonid", true, "SONID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Artname = new Property(2, String.class, "artname", false, "ARTNAME");
        public final static Property Mp3 = new Property(3, String.class, "mp3", false, "MP3");
        public final static Property Albid = new Property(4, String.class, "albid", false, "ALBID");
        public final static Property Albpic = new Property(5, String.class, "albpic", false, "ALBPIC");
        public final static Property Local = new Property(6, String.class, "local", false, "LOCAL");
        /**
         * Duration, Current and Percent are Integer rather than int so a NULL column can come back
         * as null; for example Duration has ordinal 7, so it is bound at index 8 and read from
         * cursor column offset + 7.
         */
        public final static Property Duration = new Property(7, Integer.class, "duration", false, "DURATION");
        public final static Property Current = new Property(8, Integer.class, "current", false, "CURRENT");
        public final static Property Percent = new Property(9, Integer.class, "percent", false, "PERCENT");
        /**
         * The three Boolean properties map to INTEGER columns holding 1 or 0; readEntity treats
         * any non-zero value as true.
         */
        public final static Property History = new Property(10, Boolean.class, "history", false, "HISTORY");
        public final static Property Like = new Property(11, Boolean.class, "like", false, "LIKE");
        public final static Property Download = new Property(12, Boolean.class, "download", false, "DOWNLOAD");
    };


    public SongDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the single-argument constructor but also passes the owning DaoSession to the base
     * class.
     */
    public SongDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "SONG" (...), so
        // running it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every identifier is double-quoted, which lets SQL keywords such as LIKE and CURRENT
        // serve as column names; SONID is the only NOT NULL column, so every other column may hold
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SONG\" (" +
                "\"SONID\" TEXT PRIMARY KEY NOT NULL ," + // 0: sonid
                "\"TITLE\" TEXT," + // 1: title
                "\"ARTNAME\" TEXT," + // 2: artname
                "\"MP3\" TEXT," + // 3: mp3
                "\"ALBID\" TEXT," + // 4: albid
                "\"ALBPIC\" TEXT," + // 5: albpic
                "\"LOCAL\" TEXT," + // 6: local
                "\"DURATION\" INTEGER," + // 7: duration
                "\"CURRENT\" INTEGER," + // 8: current
                "\"PERCENT\" INTEGER," + // 9: percent
                "\"HISTORY\" INTEGER," + // 10: history
                "\"LIKE\" INTEGER," + // 11: like
                "\"DOWNLOAD\" INTEGER);"); // 12: download
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true the statement is DROP TABLE IF EXISTS "SONG", which avoids an error
        // when the table is already gone; all rows are lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SONG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Song entity) {
        // Clearing first matters because null fields below are skipped rather than bound; without
        // it a reused statement would keep the previous entity's value at that index instead of
        // NULL.
        stmt.clearBindings();
 
        // Index 1 is the SONID key; SQLite parameter indices start at 1, so each field is bound at
        // its Property ordinal plus one, up to index 13 for download.
        stmt.bindString(1, entity.getSonid());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String artname = entity.getArtname();
        if (artname != null) {
            stmt.bindString(3, artname);
        }
 
        String mp3 = entity.getMp3();
        if (mp3 != null) {
            stmt.bindString(4, mp3);
        }
 
        String albid = entity.getAlbid();
        if (albid != null) {
            stmt.bindString(5, albid);
        }
 
        String albpic = entity.getAlbpic();
        if (albpic != null) {
            stmt.bindString(6, albpic);
        }
 
        String local = entity.getLocal();
        if (local != null) {
            stmt.bindString(7, local);
        }
 
        // Integer values are widened to long for bindLong; for example a duration of 215 is bound
        // as 215L at index 8.
        Integer duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(8, duration);
        }
 
        Integer current = entity.getCurrent();
        if (current != null) {
            stmt.bindLong(9, current);
        }
 
        Integer percent = entity.getPercent();
        if (percent != null) {
            stmt.bindLong(10, percent);
        }
 
        Boolean history = entity.getHistory();
        if (history != null) {
            // true is stored as 1 and false as 0, matching the getShort(...) != 0 test used when
            // reading the row back.
            stmt.bindLong(11, history ? 1l: 0l);
        }
 
        Boolean like = entity.getLike();
        if (like != null) {
            stmt.bindLong(12, like ? 1l: 0l);
        }
 
        Boolean download = entity.getDownload();
        if (download != null) {
            stmt.bindLong(13, download ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the row window that starts at offset, so a query joining
        // SONG after other columns passes a non-zero offset.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Song readEntity(Cursor cursor, int offset) {
        // Arguments must follow the order of Song's 13-argument constructor; the isNull checks
        // keep SQL NULL as null instead of reading it as a number or false, and for flags a stored
        // 1 becomes true and 0 becomes false.
        Song entity = new Song(
            cursor.getString(offset + 0), // sonid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // artname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mp3
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // albid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // albpic
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // local
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // duration
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // current
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // percent
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // history
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // like
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0 // download
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Song entity, int offset) {
        // Fills an existing Song in place instead of allocating a new one, overwriting every
        // field, including the key, from the row starting at offset; null and flag handling match
        // the constructing variant above.
        entity.setSonid(cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setArtname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMp3(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlbid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAlbpic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocal(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDuration(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setCurrent(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setPercent(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setHistory(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setLike(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setDownload(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Song entity, long rowId) {
        // The key is the SONID text the entity already carries, not SQLite's rowid, so rowId is
        // ignored and the entity's own key is returned.
        return entity.getSonid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Song entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getSonid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Song has a setter for every column, so the base class is told that its entities may be
        // changed in place, as readEntity(Cursor, Song, int) does.
        return true;
    }
    
}
