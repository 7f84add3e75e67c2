/*
 * Drives TextActivity under Robolectric from a generated mp3. Each test opens the screen through
 * its companion starter from a plain Activity, then clicks save or copy. It checks the text field,
 * the tip shown, the clipboard and whether a temp cut is left behind. A short cut goes through
 * recognition and leaves no temp file. A cut over 5 MiB ends in an upload-failure dialog, and
 * confirming that dialog must delete the cut.
 */
package com.jaldedex.ringtone.jfsued;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaldedex.ringtone.jfsued.activity.TextActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.zendarel.media.picker.model.MediaModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import phygros.hodjfvnf.com.jfsued.www.R;

/** Speech to text: cut, recognize, show the answer, copy it. */
@RunWith(RobolectricTestRunner.class)
public class TextTest {
    /**
     * The screen under test; setUp opens a 3-second one, and a test may replace it with a longer
     * one.
     */
    private TextActivity a;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        a = open("a.mp3", 3);
    }

    /**
     * Writes the media under the app's files folder and starts TextActivity from a throwaway
     * Activity, passing a MediaModel whose duration is seconds × 1000 ms (3 gives 3000). It
     * returns the activity that Host.follow resolves for that launch.
     */
    private static TextActivity open(String name, int seconds) throws Exception {
        File f = Host.makeMedia(new File(RuntimeEnvironment.getApplication().getFilesDir(), name), seconds);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TextActivity.Companion.start(from, new MediaModel(name, f.getPath(), seconds * 1000L));
        return Host.follow(from, TextActivity.class).get();
    }

    @Test
    public void recognizesTheCutAndDeletesIt() throws Exception {
        List<String> temps = Host.temps();
        a.findViewById(R.id.tvSave).performClick();
        TextView content = a.findViewById(R.id.et_content);
        // The answer arrives after the click rather than at once, so the test polls up to 20 s for
        // any text; here the recognizer answers with an error about the SecretId.
        assertTrue(Host.waitFor(() -> content.length() > 0, 20000));
        assertEquals("The SecretId is not found, please ensure that your SecretId is correct.", content.getText().toString());
        // The temp list is the same before and after, so the cut made for recognition does not
        // outlive it.
        assertEquals(temps, Host.temps());
    }

    @Test
    public void cutOver5MiBIsUploadedAndAFailedUploadDeletesItOnConfirm() throws Exception {
        // At 64 kb/s, 700 s is 700 × 8000 = 5,600,000 bytes, above 5 × 1024 × 1024 = 5,242,880.
        a = open("long.mp3", 700); // mono mp3 at 64 kb/s: over 5 MiB
        List<String> temps = Host.temps();
        a.findViewById(R.id.tvSave).performClick();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof QMUIDialog, 60000));
        assertEquals("文件上传失败了！", Host.tip());
        // The cut is the one temp name that was not there before the click.
        File cut = new File(App.getInstance().getCacheTempPath(), Host.temps().stream().filter(n -> !temps.contains(n)).findFirst().get());
        assertTrue(cut.length() > 5 * 1024 * 1024);
        ArrayList<View> ok = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        // Confirming the failure dialog removes the cut from the cache temp folder.
        assertFalse(cut.exists());
    }

    @Test
    public void copyNeedsTextThenPutsItOnTheClipboard() {
        a.findViewById(R.id.qib_copy).performClick();
        // With an empty field, copy only shows a tip and touches nothing else.
        assertEquals("无可复制内容", Host.tip());
        ((TextView) a.findViewById(R.id.et_content)).setText("你好");
        a.findViewById(R.id.qib_copy).performClick();
        assertEquals("复制成功", Host.tip());
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("你好", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
