/*
 * A standalone greenDAO generator program. main builds a schema with a Song entity and a Detail
 * entity, and turns on keep sections so hand-written code inside generated files survives
 * regeneration. It then writes the entity and DAO sources under ./app/src/main/java.
 */
package com.elbenia.db;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

public class SongDaoGenerator {
    public static void main(String[] args) throws Exception {
        // Schema version 1. Entities go in com.elbenia.entry and DAOs in com.elbenia.db.song.
        Schema schema = new Schema(1, "com.elbenia.entry");
        schema.setDefaultJavaPackageDao("com.elbenia.db.song");

        schema.enableKeepSectionsByDefault();
        addEntity(schema);
        // The output path is relative to the working directory, so main must be run from the
        // directory that contains app.
        new DaoGenerator().generateAll(schema, "./app/src/main/java");
    }

    private static void addEntity(Schema schema) {
        Entity song = schema.addEntity("Song");
        // sonid is the non-null string primary key of each entity. Song and Detail use the same
        // column name, but no relation between them is declared.
        song.addStringProperty("sonid").primaryKey().notNull();
        song.addStringProperty("title");
        song.addStringProperty("artname");
        song.addStringProperty("mp3");
        song.addStringProperty("albid");
        song.addStringProperty("albpic");
        song.addStringProperty("local");
        song.addIntProperty("duration");
        song.addIntProperty("current");
        song.addIntProperty("percent");
        song.addBooleanProperty("history");
        song.addBooleanProperty("like");
        song.addBooleanProperty("download");

        Entity detail = schema.addEntity("Detail");
        detail.addStringProperty("sonid").primaryKey().notNull();
        detail.addStringProperty("title");
        detail.addStringProperty("lyrics");
        detail.addStringProperty("lyricii");
        detail.addStringProperty("memo");
        detail.addStringProperty("caution");
        detail.addStringProperty("artname");
        detail.addStringProperty("artid");
        detail.addStringProperty("albtitle");
        detail.addStringProperty("albid");
        detail.addIntProperty("enjoy");
    }
}
