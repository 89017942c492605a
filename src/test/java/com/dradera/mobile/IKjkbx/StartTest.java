/*
 * Runs the app's launch path under Robolectric against a MockBackend that is started before each
 * test and stopped after it. On a first launch the splash screen must show a four-page ViewPager
 * whose OK button clears the first-launch flag and opens ACT_DraderaMainTabNew with its four tab
 * modules. A later launch in the same process must leave the pager without an adapter, show the
 * welcome layout, and move on to the main tab once time has passed.
 */
package com.dradera.mobile.IKjkbx;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dradera.mobile.IKjkbx.act.ACT_DraderaMainTabNew;
import com.dradera.mobile.IKjkbx.act.ACT_Splash;
import com.dradera.mobile.IKjkbx.fmt.FMT_TabFirstPagePullListView;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.server.AppHost;
import com.dradera.mobile.server.MockBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J1: launch, guide pages on the first launch, the main tab with its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Assigned by AppHost.startBackend() in setUp and stopped in tearDown, so each test makes its
     * own start call.
     */
    private MockBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Activity launch() throws Exception {
        // Builds the MAIN/LAUNCHER intent a home screen would send, aimed explicitly at
        // ACT_Splash, so both launches in the test go through the splash activity's normal start.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), ACT_Splash.class.getName());
        return AppHost.start(intent);
    }

    @Test
    public void firstLaunchShowsGuideThenMainTabAndSecondLaunchFadesIntoMainTab() throws Exception {
        Activity splash = launch();
        ViewPager vp = splash.findViewById(R.id.vp);
        assertEquals(4, vp.getAdapter().getCount());
        // Index 3 is the last of the four pages; AppHost.settle(0) runs between the page change
        // and the click on bt_ok.
        vp.setCurrentItem(3);
        AppHost.settle(0);
        splash.findViewById(R.id.bt_ok).performClick();
        // Clicking OK must clear the first-launch flag in UserSession; the second launch below
        // depends on that flag being false.
        assertFalse(UserSession.getInstance(splash).isFirstLaunch());

        Activity main = AppHost.next(splash);
        assertTrue(main instanceof ACT_DraderaMainTabNew);
        for (int id : new int[]{R.id.rl_first_page_module, R.id.rl_recommended_module, R.id.rl_find_module, R.id.rl_my_module}) {
            assertNotNull(main.findViewById(id));
        }
        // Fragments are looked up by the id of the tab's view, so the first-page tab's fragment is
        // fetched with rl_first_page_module.
        Fragment first = ((ACT_DraderaMainTabNew) main).getFragmentByTag(R.id.rl_first_page_module);
        assertTrue(first instanceof FMT_TabFirstPagePullListView);
        // No fragment is asserted for the "my" tab before this click; the assertion after the
        // click is that it then exists.
        main.findViewById(R.id.rl_my_module).performClick();
        AppHost.settle(0);
        assertNotNull(((ACT_DraderaMainTabNew) main).getFragmentByTag(R.id.rl_my_module));

        // The first-launch flag is now false, so this launch is expected to skip the guide pages
        // and show only the welcome layout; settle(2500) gives the delayed switch time to run
        // before the next activity is checked.
        Activity again = launch();
        assertNull(((ViewPager) again.findViewById(R.id.vp)).getAdapter());
        assertEquals(View.VISIBLE, again.findViewById(R.id.llayout_welcome).getVisibility());
        AppHost.settle(2500);
        assertTrue(AppHost.next(again) instanceof ACT_DraderaMainTabNew);
    }
}
