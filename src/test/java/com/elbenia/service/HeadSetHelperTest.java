/*
 * Checks that HeadSetHelper tells a single headset-button press from two quick ones. After open,
 * the test reads the helper's private media-session callback by reflection and sends it key
 * events, then advances the Robolectric main looper so the helper's timing can settle. The
 * listener appends each result to presses, and close after each test undoes the open.
 */
package com.elbenia.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.media.session.MediaSession;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HeadSetHelperTest {
	/**
	 * Results in the order they arrive; its toString, such as "[click, double]", is what the
	 * assertions compare.
	 */
	private final List<String> presses = new ArrayList<String>();

	@After
	public void close() {
		// Pairs with the open(app) in the test, using the same Application.
		HeadSetHelper.getInstance().close(RuntimeEnvironment.getApplication());
	}

	/** The headset button pressed and let go, as the media session hands it on. */
	private void press(MediaSession.Callback callback) {
		// Down then up together make one press; each is wrapped in an ACTION_MEDIA_BUTTON intent
		// the way the session would deliver it.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			callback.onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON)
					.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK)));
		}
	}

	@Test
	public void tellsSingleFromDoublePresses() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		HeadSetHelper helper = HeadSetHelper.getInstance();
		helper.setOnHeadSetListener(new HeadSetHelper.OnHeadSetListener() {
			public void onClick() {
				presses.add("click");
			}

			public void onDoubleClick() {
				presses.add("double");
			}
		});
		helper.open(app);
		// The field is private, so a rename in HeadSetHelper makes getDeclaredField throw
		// NoSuchFieldException and fails this test.
		Field field = HeadSetHelper.class.getDeclaredField("buttonCallback");
		field.setAccessible(true);
		MediaSession.Callback session = (MediaSession.Callback) field.get(helper);

		press(session);
		// Nothing is reported at once: the helper holds a press until the looper runs, in case a
		// second press follows.
		assertEquals(0, presses.size());
		// After 500 ms of looper time with no second press, the held press is reported as one
		// click.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals("[click]", presses.toString());

		// Two presses 200 ms apart must count as one double, not two clicks, so only "double" is
		// added once the 1000 ms idle flushes what is pending.
		press(session);
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		press(session);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals("[click, double]", presses.toString());
	}
}
