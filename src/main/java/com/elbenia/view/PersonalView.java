/*
 * Inflates the person layout and keeps its PlayProgress indicator and the pp view in step with
 * playback through a player broadcast receiver. The indicator is shown and started, with pp
 * hidden, when a prepared or restart event arrives and the current play id is the literal
 * "personal". Pause and error hide the indicator and show pp again. Callers add the tree from
 * getView.
 */
package com.elbenia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.elbenia.R;
import com.elbenia.YunApplication;
import com.elbenia.broadcast.PlayerBroadcasetReceiver;

public class PersonalView extends View {

    private LayoutInflater mInflater;

    private View mView;

    private PlayProgress mProgress;

    private PlayerBroadcasetReceiver mPlayerBroadcasetReceiver = new PlayerBroadcasetReceiver() {
        @Override
        public void onPlayStart() {
        }

        @Override
        public void onPlayError() {
            mProgress.setVisibility(View.GONE);
            mProgress.stop();
            mView.findViewById(R.id.pp).setVisibility(View.VISIBLE);
        }

        @Override
        public void onPlayPrepared() {
            // Any other non-empty id hides the indicator and shows pp; a null or empty id changes
            // nothing.
            String id = YunApplication.instance().getCurPlayId();
            if (id != null && id.length() != 0) {
                if (id.equals("personal")) {
                    mProgress.setVisibility(View.VISIBLE);
                    mProgress.start(true);
                    mView.findViewById(R.id.pp).setVisibility(View.GONE);
                } else {
                    mProgress.setVisibility(View.GONE);
                    mProgress.stop();
                    mView.findViewById(R.id.pp).setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPlayPause() {
            mProgress.setVisibility(View.GONE);
            mProgress.stop();
            mView.findViewById(R.id.pp).setVisibility(View.VISIBLE);
        }

        @Override
        public void onPlayInterval() {
        }

        @Override
        public void onPlayRestart() {
            // Unlike prepared, a restart with a different id leaves both views as they were.
            String id = YunApplication.instance().getCurPlayId();
            if (id != null && id.length() != 0) {
                if (id.equals("personal")) {
                    mProgress.setVisibility(View.VISIBLE);
                    mProgress.start(true);
                    mView.findViewById(R.id.pp).setVisibility(View.GONE);
                }
            }
        }
    };

    public PersonalView(Context context) {
        super(context);

        mInflater = LayoutInflater.from(context);
        mView = mInflater.inflate(R.layout.view_person, null);
        ButterKnife.bind(this, mView);

        mProgress = (PlayProgress) mView.findViewById(R.id.play_status);

        // Registration is given mView, the tree callers add to the screen, rather than this View
        // object.
        mPlayerBroadcasetReceiver.registerWhileAttached(context, mView);

    }

    public View getView() {
        return mView;
    }

}
