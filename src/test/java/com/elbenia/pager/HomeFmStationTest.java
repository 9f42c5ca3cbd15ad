package com.elbenia.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.widget.GridView;

import com.elbenia.R;
import com.elbenia.StartRun;
import com.elbenia.service.PlayerService;
import com.elbenia.stub.MusicApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A home-page FM station plays once its tracks have arrived. */
@RunWith(RobolectricTestRunner.class)
public class HomeFmStationTest {

    @After
    public void stopPlayer() throws Exception {
        StartRun.stopPlayerAndCloseDatabase();
    }

    @Test
    public void theFirstTapOnAStationPlaysItsFirstTrack() throws Exception {
        MusicApiServer server = MusicApiServer.startForTests();
        server.reset();
        StartRun start = new StartRun();
        Activity main = start.launchMain();
        StartRun.network(ConnectivityManager.TYPE_WIFI);
        GridView stations = (GridView) main.findViewById(R.id.gv_fm_pager);
        stations.performItemClick(stations.getChildAt(1), 1, 1);
        main = start.run(main, 1500);
        assertTrue(server.requests().toString(), server.requests().toString().contains("action=fm&"));
        String first = PlayerService.serviceMusicList.get(0).getMusicName();
        assertEquals(0, PlayerService.servicePosition);
        assertTrue(StartRun.texts(main.findViewById(R.id.player_mini_ctrl)).startsWith(first + " | "));
    }
}
