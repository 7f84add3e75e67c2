/*
 * Drives RecordActivity's record button through its states, along with reset, playback and save,
 * and checks its labels, tips and files. The output file is named by the tvFileName label inside
 * the app's audio folder, and recording creates it at once. Since the test recorder writes no
 * sound, each test fills the file with Host.makeMedia before the second tap stops recording. Two
 * tests reach private fields of the activity by name through Host.field, so renaming those fields
 * breaks them; text() reads a label's current text.
 */
package com.jaldedex.ringtone.jfsued;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.TextView;

import com.jaldedex.ringtone.jfsued.activity.RecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.util.Set;

import phygros.hodjfvnf.com.jfsued.www.R;

/** Recording into the app's audio folder, playing it back and keeping it. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void recordStopAndSave() throws Exception {
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class).setup().get();
        // The name is read before recording starts, so the test can see that the file appears as
        // soon as recording begins.
        File file = new File(App.getInstance().getAudioPath(), text(a, R.id.tvFileName));
        a.findViewById(R.id.tvRecord).performClick();
        assertEquals("暂停录制", text(a, R.id.tvRecord));
        // The file exists as soon as recording starts, before any sound is written.
        assertTrue(file.exists());
        // Back is refused while recording: a tip is shown and the activity stays open.
        a.onBackPressed();
        assertEquals("当前正在录音，请先停止录音", Host.tip());
        assertFalse(a.isFinishing());
        Host.makeMedia(file, 2); // the host's microphone
        a.findViewById(R.id.tvRecord).performClick();
        // The player view appears only after recording has stopped and the file is loaded, so it
        // is polled for up to 3 s.
        assertTrue(Host.waitFor(() -> a.findViewById(R.id.viewMusic).getVisibility() == View.VISIBLE, 3000));
        assertEquals("录制结束", text(a, R.id.tvRecord));
        // The two-second file gives a total time of 00:02.
        assertEquals("00:02", text(a, R.id.tvTotalTime));
        a.findViewById(R.id.tvSave).performClick();
        assertEquals("录音已保存，可在我的作品查看", Host.tip());
        // Closing may happen after a delay, so it is polled rather than checked at once.
        assertTrue(Host.waitFor(a::isFinishing, 3000));
        assertTrue(file.length() > 0);
    }

    @Test
    public void resetWhileRecordingStopsTheRecorder() throws Exception {
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class).setup().get();
        File file = new File(App.getInstance().getAudioPath(), text(a, R.id.tvFileName));
        a.findViewById(R.id.tvRecord).performClick();
        // The MediaRecorder is reached through two private fields, audioRecorder and then its
        // recorder.
        MediaRecorder recorder = (MediaRecorder) Host.field(Host.field(a, "audioRecorder"), "recorder");
        a.findViewById(R.id.tvReset).performClick();
        // Reset during recording releases the recorder, deletes the partial file and puts the
        // label back to its start text.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertFalse(file.exists());
        assertEquals("开始录制", text(a, R.id.tvRecord));
    }

    @Test
    public void playbackPausesInPlaceAndLeavingReleasesThePlayer() throws Exception {
        // A snapshot of the pool threads taken before the activity exists; after destroy, every
        // thread still running must be in this set.
        Set<Thread> before = Host.poolThreads();
        ActivityController<RecordActivity> c = Robolectric.buildActivity(RecordActivity.class).setup();
        RecordActivity a = c.get();
        File file = new File(App.getInstance().getAudioPath(), text(a, R.id.tvFileName));
        a.findViewById(R.id.tvRecord).performClick();
        Host.makeMedia(file, 3); // the host's microphone
        a.findViewById(R.id.tvRecord).performClick();
        assertTrue(Host.waitFor(() -> a.findViewById(R.id.viewMusic).getVisibility() == View.VISIBLE, 3000));
        // The pause check is shared with ToolsTest and runs against this activity's play button.
        ToolsTest.pausesInPlace(a, R.id.ivMusicPlay);
        MediaPlayer player = (MediaPlayer) Host.field(a, "mediaPlayer");
        // Running pause, stop and destroy in order must take the player to END, the released
        // state.
        c.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(Host.waitFor(() -> before.containsAll(Host.poolThreads()), 3000));
    }

    @Test
    public void saveBeforeRecordingIsRefused() {
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class).setup().get();
        a.findViewById(R.id.tvSave).performClick();
        // Saving before any recording shows a tip and keeps the activity open.
        assertEquals("暂无录音文件", Host.tip());
        assertFalse(a.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backArrowShowsOnTheWhiteBarAndCloses() {
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class).setup().get();
        View back = a.findViewById(R.id.qmui_topbar_item_left_back);
        // setup() has already laid out the bar; createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(back.getWidth(), back.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        back.draw(new Canvas(bitmap));
        int darkest = 255;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            // Only the red channel is read: a white pixel gives 255 and black gives 0, so a value
            // below 128 means the arrow is dark enough to see on the white bar.
            for (int y = 0; y < bitmap.getHeight(); y++) darkest = Math.min(darkest, Color.red(bitmap.getPixel(x, y)));
        }
        assertTrue(darkest < 128);
        back.performClick();
        assertTrue(a.isFinishing());
    }

    private static String text(RecordActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
