/*
 * One tile of the recommendation row. It shows a Like's title and a 75dp square picture, and a
 * player receiver keeps a play-status indicator in step with playback of that item. Two special
 * tids, "0000" and "1111", use built-in images and call startHart or startDownload on the
 * activity. Every other tid loads the remote picture and asks RemoteSong for the item by tid and
 * type.
 */
package com.elbenia.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.YunApplication;
import com.elbenia.activity.TabRecommendActivity;
import com.elbenia.broadcast.PlayerBroadcasetReceiver;
import com.elbenia.entry.Like;
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.utils.RemoteSong;

public class OftenChildView extends View {

    private LayoutInflater mInflater;

    private View mView;

    private Like mLike;

    private TabRecommendActivity mActivity;

    private MyProgressBar2 mProgress;

    /**
     * Playback events drive the indicator. Pause and error hide and stop it. Prepared and restart
     * show and start it only when the current play id equals this tile's tid, and hide it for any
     * other id. Start and interval events change nothing.
     */
    private PlayerBroadcasetReceiver mPlayerBroadcasetReceiver = new PlayerBroadcasetReceiver() {
        @Override
        public void onPlayStart() {
        }

        @Override
        public void onPlayError() {
            mProgress.setVisibility(View.GONE);
            mProgress.stop();
        }

        @Override
        public void onPlayPrepared() {
            String curPlayId = YunApplication.instance().getCurPlayId();
            // A null or empty current id leaves the indicator as it was rather than hiding it.
            if (curPlayId == null || curPlayId.length() == 0) {
                return;
            }
            if (curPlayId.equals(mLike.getTid())) {
                mProgress.setVisibility(View.VISIBLE);
                mProgress.start(true);
            } else {
                mProgress.setVisibility(View.GONE);
                mProgress.stop();
            }
        }

        @Override
        public void onPlayPause() {
            mProgress.setVisibility(View.GONE);
            mProgress.stop();
        }

        @Override
        public void onPlayInterval() {
        }

        @Override
        public void onPlayRestart() {
            String curPlayId = YunApplication.instance().getCurPlayId();
            if (curPlayId == null || curPlayId.length() == 0) {
                return;
            }
            if (curPlayId.equals(mLike.getTid())) {
                mProgress.setVisibility(View.VISIBLE);
                mProgress.start(true);
            } else {
                mProgress.setVisibility(View.GONE);
                mProgress.stop();
            }
        }
    };

    public OftenChildView(TabRecommendActivity activity, Like like) {
        super(activity);

        this.mActivity = activity;
        this.mLike = like;

        mInflater = LayoutInflater.from(activity);

        mView = mInflater.inflate(R.layout.item_often, null);
        ButterKnife.bind(this, mView);

        mProgress = (MyProgressBar2) mView.findViewById(R.id.play_status);

        // Registration is given mView, the tree that OftenView adds to its row, rather than this
        // View object.
        mPlayerBroadcasetReceiver.registerWhileAttached(activity, mView);

        TextView textView = (TextView) mView.findViewById(R.id.title);
        textView.setText(like.getT1());

        ImageView imageView = (ImageView) mView.findViewById(R.id.image);
        // The picture is forced to 75dp square, whatever size the item layout sets.
        imageView.getLayoutParams().width = PreferencesUtils.dip2px(mActivity, 75);
        imageView.getLayoutParams().height = PreferencesUtils.dip2px(mActivity, 75);

        // The special tids skip the network image; the click listener below repeats the same tid
        // tests to choose its action.
        if (like.getTid().equals("0000")) {
            imageView.setImageResource(R.mipmap.diantai_hart);
        } else if (like.getTid().equals("1111")) {
            imageView.setImageResource(R.mipmap.diantai_download);
        } else {
            RemoteImage.getInstance().displayImage(like.getPic(), imageView);
        }

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLike.getTid().equals("0000")) {
                    mActivity.startHart();
                } else if (mLike.getTid().equals("1111")) {
                    mActivity.startDownload();
                } else {
                    new RemoteSong(mActivity).getLikeFm(mLike.getTid(), mLike.getType());
                }
            }
        });
    }

    public View getView() {
        return mView;
    }

}
