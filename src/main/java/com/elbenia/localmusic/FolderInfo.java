package com.elbenia.localmusic;

/**
 * A folder holding local songs: a row of table_folder.
 */
public class FolderInfo {
    /** Last part of the path, as shown. */
    public String folder_name;
    public String folder_path;
}
