/*
 * Runs the launcher activity to its resumed state, waits until it has started another activity,
 * and builds that intent as MainActivity. Each pager page is then shown without animation, given
 * time on the main looper, and drawn from the window's decor view into a bitmap saved as a PNG.
 */
package com.jaldedex.ringtone.jfsued;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jaldedex.ringtone.jfsued.activity.LauncherActivity;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import phygros.hodjfvnf.com.jfsued.www.R;

/**
 * Starts the app as the launcher would and writes a PNG of each main tab under target/screenshots.
 * Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        // Comes first so the backend URL, permissions and MediaPlayer durations are in place
        // before any activity starts.
        Host.setUp();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        // Polls the main looper for up to 10 s until the launcher has an intent queued for the
        // next activity.
        Host.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null, 10000);
        MainActivity main = Host.follow(launcher, MainActivity.class).get();
        QMUIViewPager pager = main.findViewById(R.id.pager);
        File dir = new File("target/screenshots");
        dir.mkdirs();
        String[] names = {"1-home", "2-works", "3-mine"};
        for (int i = 0; i < names.length; i++) {
            pager.setCurrentItem(i, false);
            // The condition is never true, so this just runs the main looper for about 1.5 s while
            // the page loads and lays out.
            Host.waitFor(() -> false, 1500);
            View root = main.getWindow().getDecorView();
            // The qualifiers give a 360x640 dp screen at xhdpi, so the decor view is about
            // 720x1280 px.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, names[i] + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
