/*
 * Smoke-tests a normal start: the launcher icon's intent must lead to MainActivity, which is then
 * created from that intent through Host.follow and must show three tabs.
 */
package com.jaldedex.ringtone.jfsued;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jaldedex.ringtone.jfsued.activity.LauncherActivity;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import phygros.hodjfvnf.com.jfsued.www.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void launcherEndsInMainWithThreeTabs() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        // The handover waits on the launch work, so it is polled for up to 10 s; peek leaves the
        // intent in place for the checks that follow.
        assertTrue(Host.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null, 10000));
        assertEquals(MainActivity.class.getName(),
                shadowOf(launcher).peekNextStartedActivity().getComponent().getClassName());
        // Host.follow creates the MainActivity the launcher started, so its tabs can be counted.
        MainActivity main = Host.follow(launcher, MainActivity.class).get();
        QMUITabSegment tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
    }
}
