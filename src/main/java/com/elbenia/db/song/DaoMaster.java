/*
 * Registers the greenDAO DAOs for SONG and DETAIL on an open database and hands out DaoSessions
 * that share the master's DAO configurations. DevOpenHelper opens the file at SCHEMA_VERSION and
 * builds the tables through createAllTables.
 */
package com.elbenia.db.song;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of schema version 1 (tables SONG and DETAIL): opens the database and makes sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes DevOpenHelper.onUpgrade run, which drops and recreates every table and so
     * deletes all stored rows.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists false, creating a table that already exists fails, so onCreate calls this
     * only on a fresh database.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        SongDao.createTable(db, ifNotExists);
        DetailDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        SongDao.dropTable(db, ifExists);
        DetailDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(SongDao.class);
        registerDaoClass(DetailDao.class);
    }

    /**
     * Uses the Session identity scope, so one session returns the same entity object for the same
     * key.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on first open; an upgrade drops and recreates them.
     */
    public static class DevOpenHelper extends SQLiteOpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
