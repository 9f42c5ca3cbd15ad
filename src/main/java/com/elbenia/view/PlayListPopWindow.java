/*
 * Shows the player's queue from PlayerList in a full-width ListView popup with a white background.
 * Tapping a row asks PlayControl to play that row's song and then closes the popup.
 */
package com.elbenia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elbenia.adapter.PlayAdapter;
import com.elbenia.service.PlayControl;
import com.elbenia.service.PlayerList;

/**
 * The play queue in a popup; a tap plays that song.
 */
public class PlayListPopWindow extends PopupWindow {

    public PlayListPopWindow(final Context context) {
        // The popup is made focusable, so it takes key events such as Back while it is open.
        super(new ListView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        final PlayAdapter adapter = new PlayAdapter(context);
        adapter.setList(PlayerList.instance().getPlayList());
        ListView listView = (ListView) getContentView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the adapter's list, which is the queue given to it
                // above.
                PlayControl.play(context, adapter.getList().get(position));
                dismiss();
            }
        });
    }
}
