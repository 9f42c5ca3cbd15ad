/*
 * Reads table_folder as FolderInfo rows sorted by folder name, and deletes a folder row by its
 * exact path.
 */
package com.elbenia.localmusic;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders holding local songs, filled by MusicUtils.queryFolder.
 */
public class FolderInfoDao {
    private static final String TABLE_FOLDER = "table_folder";
    private Context context;

    public FolderInfoDao(Context context) {
        this.context = context;
    }

    /**
     * The path is the key, so two folders sharing a shown name are kept apart here.
     */
    public void deletefolderInfo(String folderPath) {
        DatabaseHelper.getInstance(context).delete(TABLE_FOLDER, "folder_path = ?", new String[] { folderPath });
    }

    /**
     * Package-private. Folders with equal names sit next to each other in unspecified order, and
     * the cursor is closed before the list is returned.
     */
    List<FolderInfo> getFolderInfo() {
        Cursor cursor = DatabaseHelper.getInstance(context).query(TABLE_FOLDER, null, null, null, null,
                null, "folder_name");
        List<FolderInfo> list = new ArrayList<FolderInfo>();
        while (cursor.moveToNext()) {
            FolderInfo info = new FolderInfo();
            info.folder_name = cursor.getString(cursor.getColumnIndex("folder_name"));
            info.folder_path = cursor.getString(cursor.getColumnIndex("folder_path"));
            list.add(info);
        }
        cursor.close();
        return list;
    }
}
