package com.elbenia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

/**
 * The comment editor for a song (extra "type" 0) or a reply to a comment (type 1), whose id is the
 * extra "id". The tree holds no comment request, so the text is not sent anywhere.
 */
public class EditCommentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText editText = new EditText(this);
        editText.setHint(getIntent().getIntExtra("type", 0) == 1 ? "回复评论" : "写评论");
        setContentView(editText);
    }
}
