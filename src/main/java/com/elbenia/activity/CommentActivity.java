/*
 * Builds the whole screen in code: an ExpandableListView over a CommentAdapter that is filled from
 * the Intent's extras.
 */
package com.elbenia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.elbenia.adapter.CommentAdapter;
import com.elbenia.entry.Comment;
import com.elbenia.entry.Song;

import java.util.List;

/**
 * The comments (extra "list") on a song (extra "song"), each with its replies.
 */
public class CommentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starter must put a Song under "song"; without it, song is null and getTitle fails
        // before anything is shown.
        Song song = (Song) getIntent().getSerializableExtra("song");
        setTitle(song.getTitle());
        CommentAdapter adapter = new CommentAdapter(this);
        // The extra is cast unchecked, so it must hold Comment objects.
        adapter.setList((List<Comment>) getIntent().getSerializableExtra("list"));
        ExpandableListView listView = new ExpandableListView(this);
        listView.setAdapter(adapter);
        setContentView(listView);
    }
}
