package com.elbenia.localmusic;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Asks the media scanner to scan paths; the listener hears when each path is done.
 */
public class MediaScannerFile {

    public void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener listener) {
        MediaScannerConnection.scanFile(context, paths, mimeTypes, listener);
    }
}
