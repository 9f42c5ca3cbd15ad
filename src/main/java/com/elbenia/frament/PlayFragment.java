/*
 * Shows a playback screen with two square images sized from the display width, and keeps the inner
 * image in step with the player through a broadcast receiver. onCreateView binds the views, loads
 * operatingAnim, sizes the images, builds a RemoteImage loader and registers the receiver. It then
 * calls onPlayPrepared itself so the current song's album art shows at once. Interval events start
 * the animation on the inner image. Stop, pause, error and complete clear it, and completion also
 * resets the image to d0.
 */
package com.elbenia.frament;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.broadcast.PlayerBroadcasetReceiver;
import com.elbenia.entry.Song;
import com.elbenia.service.PlayerList;
import com.elbenia.utils.PreferencesUtils;

public class PlayFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private FragmentActivity mActivity;
    @Bind(R.id.image_circle)
    ImageView mStartImage;
    @Bind(R.id.play_image)
    ImageView mPlayImage;
    private RemoteImage remoteImage;
    private Animation operatingAnim;

    public PlayFragment() {
        // Required empty public constructor
    }

    /**
     * Both strings go into the arguments bundle so they survive fragment re-creation, and onCreate
     * reads them back.
     */
    public static PlayFragment newInstance(String param1, String param2) {
        PlayFragment fragment = new PlayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof Context) {
            // The host must be a FragmentActivity, and any other Context makes this cast throw
            // ClassCastException.
            mActivity = (FragmentActivity) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mPlayerBroadcasetReceiver.unregister();
    }

    /**
     * onCreateView registers this receiver and onDetach unregisters it. Its callbacks touch
     * mPlayImage, so they rely on the views being bound.
     */
    private PlayerBroadcasetReceiver mPlayerBroadcasetReceiver = new PlayerBroadcasetReceiver() {

        @Override
        public void onPlayStart() {
        }

        @Override
        public void onPlayStop() {
            mPlayImage.clearAnimation();
        }

        @Override
        public void onPlayPause() {
            mPlayImage.clearAnimation();
        }

        @Override
        public void onPlayError() {
            mPlayImage.clearAnimation();
        }

        @Override
        public void onPlayInterval() {
            // Starts operatingAnim only when none is attached, so repeated interval events do not
            // restart it from the beginning.
            Animation animation = mPlayImage.getAnimation();
            if (animation == null) {
                mPlayImage.startAnimation(operatingAnim);
            }
        }

        @Override
        public void onPlayComplete() {
            mPlayImage.clearAnimation();
            mPlayImage.setImageResource(R.mipmap.d0);
        }

        @Override
        public void onPlayPrepared() {
            // Does nothing when no song is current, leaving whatever image is already shown.
            if (PlayerList.instance().getCurrentSong() != null) {
                Song song = PlayerList.instance().getCurrentSong();
                remoteImage.displayImage(song.getAlbpic(), mPlayImage);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play, container, false);
        ButterKnife.bind(this, view);

        // 加载动画
        operatingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.tip);
        // Linear interpolation keeps the animation at a constant speed instead of easing in and
        // out.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        initView();
        // The loader must exist before the direct onPlayPrepared call below, which uses it.
        remoteImage = new RemoteImage(mActivity);
        remoteImage.initOptionTwo(R.mipmap.d0);
        // Registered only after operatingAnim and the loader are ready, since onPlayInterval and
        // onPlayPrepared use them.
        mPlayerBroadcasetReceiver.register(mActivity);
        mPlayerBroadcasetReceiver.onPlayPrepared();
        return view;
    }

    // 初始化
    private void initView() {
        Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
        int width = mDisplay.getWidth();
        int height = mDisplay.getHeight();
        int dp60 = PreferencesUtils.dip2px(getActivity(), 60.0f);
        int dp70 = PreferencesUtils.dip2px(getActivity(), 70.0f);
        // Both images are square, sized from the display width minus twice a margin. With a 1080
        // px wide display and dp60 at 180 px, the outer image is 1080 - 360 = 720 px a side. With
        // dp70 at 210 px, the inner one is 660 px.
        mStartImage.getLayoutParams().width = width - 2 * dp60;
        mStartImage.getLayoutParams().height = width - 2 * dp60;
        mPlayImage.getLayoutParams().width = width - 2 * dp70;
        mPlayImage.getLayoutParams().height = width - 2 * dp70;
    }

}
