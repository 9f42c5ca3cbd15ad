/*
 * Checks that the application built from the manifest is a BaseApplication reachable through both
 * static accessors, and that it set up the shared image loader at start.
 */
package com.elbenia.manager;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elbenia.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void manifestApplicationStartsWithImageLoaderAndBothAccessors() {
        // The cast fails if the manifest names another application class.
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getApplication());
        assertSame(app, MyApplication.instance());
        assertTrue(ImageLoader.getInstance().isInited());
        assertSame(ImageLoader.getInstance(), BaseApplication.imageLoader);
    }
}
