/*
 * Runs each audio tool screen under Robolectric from its companion starter to the file it saves.
 * Media are generated with Host.makeMedia, the tool is opened from a plain Activity, and views are
 * clicked or dragged. The save helper then checks that exactly one file lands in the app's audio
 * folder, with the expected format and with the duration read back through Host.probe. Other tests
 * check the tips for refused input and failed FFmpeg runs, temp file cleanup, that a paused bar
 * holds its position, and that destroying a tool ends its media players and leaves no new pool
 * threads.
 */
package com.jaldedex.ringtone.jfsued;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldedex.ringtone.jfsued.activity.AudioActivity;
import com.jaldedex.ringtone.jfsued.activity.CropActivity;
import com.jaldedex.ringtone.jfsued.activity.MergeActivity;
import com.jaldedex.ringtone.jfsued.activity.MixActivity;
import com.jaldedex.ringtone.jfsued.activity.SpeedActivity;
import com.jaldedex.ringtone.jfsued.activity.TextActivity;
import com.jaldedex.ringtone.jfsued.activity.TransformActivity;
import com.jaldedex.ringtone.jfsued.activity.VoiceActivity;
import com.zendarel.media.picker.model.MediaModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import phygros.hodjfvnf.com.jfsued.www.R;

/** Each FFmpeg tool from its starter to the file it writes into the app's audio folder. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void cropRefusesUnderOneSecondThenCutsTheDraggedRange() throws Exception {
        MediaModel m = media("a.mp3", 5);
        CropActivity a = open(CropActivity.class, c -> CropActivity.Companion.start(c, m));
        View crop = a.findViewById(R.id.crop_view);
        // At 0.9 of 5 s the start sits at 4.5 s, leaving 0.5 s, under the one-second minimum the
        // tip names, so nothing is saved.
        dragStartTo(crop, 0.9f);
        a.findViewById(R.id.tvSave).performClick();
        assertEquals("裁剪时长最短1秒钟", Host.tip());
        dragStartTo(crop, 0.48f);
        save(a, "mp3", 2.6); // from 2.4 s to the end, the fraction kept
    }

    @Test
    public void extractWritesTheVideoSoundAsWav() throws Exception {
        MediaModel m = media("v.mp4", 4);
        AudioActivity a = open(AudioActivity.class, c -> AudioActivity.Companion.start(c, m));
        // Picks the list's second format; save then demands a .wav output of the same 4 s.
        pick(a.findViewById(R.id.recycler_transform), 1);
        File out = save(a, "wav", 4);
        // The probe of stream codec types lists no video, so the output holds only sound.
        assertFalse(Host.probe(out, "stream=codec_type").contains("video"));
    }

    @Test
    public void transformSkipsFilesInTheTargetFormat() throws Exception {
        ArrayList<MediaModel> list = new ArrayList<>(Arrays.asList(media("a.mp3", 3), media("b.wav", 2)));
        // Of a 3 s mp3 and a 2 s wav, only the wav is converted to mp3, so the one output lasts 2
        // s.
        save(open(TransformActivity.class, c -> TransformActivity.Companion.start(c, list)), "mp3", 2);
    }

    @Test
    public void ffmpegFailureShowsItsTipAndWritesNothing() throws Exception {
        File bad = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bad.wav");
        // Plain text under a .wav name makes the FFmpeg run fail.
        java.nio.file.Files.write(bad.toPath(), "not audio".getBytes());
        ArrayList<MediaModel> list = new ArrayList<>(Arrays.asList(new MediaModel("bad", bad.getPath(), 3000)));
        TransformActivity a = open(TransformActivity.class, c -> TransformActivity.Companion.start(c, list));
        a.findViewById(R.id.tvSave).performClick();
        assertTrue(Host.waitFor(() -> "音频有误或已被处理过！".equals(Host.tip()), 20000));
        // On failure the screen stays open and the audio folder stays empty.
        assertFalse(a.isFinishing());
        assertEquals(0, new File(App.getInstance().getAudioPath()).list().length);
    }

    @Test
    public void speedChangesPitchThenSpeedThroughATempFile() throws Exception {
        // The source is 44.1 kHz (Host.makeMedia); the pitch step must keep its length all the same.
        MediaModel m = media("s.mp3", 6);
        SpeedActivity a = open(SpeedActivity.class, c -> SpeedActivity.Companion.start(c, m));
        // With both bars at their starting positions, save refuses with a tip.
        a.findViewById(R.id.tvSave).performClick();
        assertEquals("未改变，无需保存", Host.tip());
        ((SeekBar) a.findViewById(R.id.sbTone)).setProgress(12);
        ((SeekBar) a.findViewById(R.id.sbSpeed)).setProgress(3);
        // The temp list is taken after the bars move and must match after save, so the temp file
        // between the two steps is removed.
        List<String> temps = Host.temps();
        // 4 s out of 6 s means the speed step plays 1.5 times as fast.
        save(a, "mp3", 4);
        assertEquals(temps, Host.temps());
    }

    @Test
    public void voicePreviewsTheEffectThenSavesIt() throws Exception {
        MediaModel m = media("a.mp3", 4);
        VoiceActivity a = open(VoiceActivity.class, c -> VoiceActivity.Companion.start(c, m));
        List<String> temps = Host.temps();
        // Picking an effect renders a preview into one new temp file behind a dialog; the wait
        // ends when that dialog is no longer showing.
        pick(a.findViewById(R.id.recyclerMusic), 2);
        assertTrue(Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000));
        assertEquals(temps.size() + 1, Host.temps().size());
        save(a, "wav", 4);
        // Saving removes the preview temp file as well.
        assertEquals(temps, Host.temps());
    }

    @Test
    public void mixStopsAtTheShortestTrack() throws Exception {
        ArrayList<MediaModel> list = new ArrayList<>(Arrays.asList(media("a.mp3", 3), media("b.mp3", 5)));
        MixActivity a = open(MixActivity.class, c -> MixActivity.Companion.start(c, list));
        View first = ((ViewGroup) a.findViewById(R.id.ll_music_list)).getChildAt(0);
        dragStartTo(first.findViewById(R.id.crop_view1), 0.5f); // the first track from 1.5 s on
        // The rb_mix2 mode ends at the shortest track: 1.5 s left of the first against 5 s of the
        // second gives 1.5 s.
        a.findViewById(R.id.rb_mix2).performClick();
        save(a, "mp3", 1.5);
        // No temp0.mp3 may remain in the cache temp folder after saving.
        assertFalse(new File(App.getInstance().getCacheTempPath(), "temp0.mp3").exists());
    }

    @Test
    public void mergeJoinsTheTracks() throws Exception {
        ArrayList<MediaModel> list = new ArrayList<>(Arrays.asList(media("a.mp3", 3), media("b.mp3", 2)));
        // 3 s + 2 s joined gives one 5 s mp3, and temp1.mp3 must not remain.
        save(open(MergeActivity.class, c -> MergeActivity.Companion.start(c, list)), "mp3", 5);
        assertFalse(new File(App.getInstance().getCacheTempPath(), "temp1.mp3").exists());
    }

    @Test
    public void voiceKeepsTheSourceWhenAnEffectFailsAfterTheNoEffectItem() throws Exception {
        MediaModel m = media("a.mp3", 3);
        VoiceActivity a = open(VoiceActivity.class, c -> VoiceActivity.Companion.start(c, m));
        RecyclerView effects = a.findViewById(R.id.recyclerMusic);
        // A first effect preview is made, so a temp file is in play before the no-effect item is
        // chosen.
        pick(effects, 2);
        assertTrue(Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000));
        pick(effects, 0); // plays the source itself
        // The cache folder is moved aside and a plain file takes its name; the finally block swaps
        // them back so the save below and later tests get the folder again.
        File temp = new File(App.getInstance().getCacheTempPath()), aside = new File(temp.getPath() + ".aside");
        assertTrue(temp.renameTo(aside) && temp.createNewFile()); // the cache folder can't be written: the next effect fails
        try {
            pick(effects, 3);
            assertTrue(Host.waitFor(() -> "音频有误或已被处理过！".equals(Host.tip()), 20000));
        } finally {
            temp.delete();
            aside.renameTo(temp);
        }
        save(a, "wav", 3);
        // Save still writes a 3 s wav, and the source file is still in place after the failed
        // effect.
        assertTrue(new File(m.getPath()).exists());
    }

    @Test
    public void pausedPlaybackStaysWhereItStopped() throws Exception {
        MediaModel video = media("v.mp4", 5), audio = media("a.mp3", 5);
        // Each tool has its own play button id, while the progress bar is sbMusic in all three.
        pausesInPlace(open(AudioActivity.class, c -> AudioActivity.Companion.start(c, video)), R.id.qib_play);
        pausesInPlace(open(SpeedActivity.class, c -> SpeedActivity.Companion.start(c, audio)), R.id.ivMusicPlay);
        pausesInPlace(open(VoiceActivity.class, c -> VoiceActivity.Companion.start(c, audio)), R.id.ivMusicPlay);
    }

    /** Plays a second, pauses, and lets the progress timer tick: the bar stays at the paused position. */
    static void pausesInPlace(Activity a, int play) throws Exception {
        SeekBar bar = a.findViewById(R.id.sbMusic);
        a.findViewById(play).performClick();
        // One second of main-looper time passes, then Host.tick lets the progress timer update the
        // bar before the pause click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.tick();
        a.findViewById(play).performClick();
        int at = bar.getProgress();
        // A reading of at least 900 after one second treats the bar as counting milliseconds, with
        // 100 ms of slack.
        assertTrue(a.getClass().getSimpleName() + " at " + at, at >= 900);
        Host.tick();
        // A further tick after the pause must leave the bar exactly where it was.
        assertEquals(a.getClass().getSimpleName(), at, bar.getProgress());
    }

    @Test
    public void leavingAToolReleasesItsPlayersAndStopsItsTimer() throws Exception {
        MediaModel m = media("a.mp3", 3);
        ArrayList<MediaModel> list = new ArrayList<>(Arrays.asList(m, media("b.mp3", 2)));
        // Pool threads alive before any tool starts; at the end every pool thread must be one of
        // these.
        Set<Thread> before = Host.poolThreads();
        List<ActivityController<? extends Activity>> tools = Arrays.asList(
                start(CropActivity.class, c -> CropActivity.Companion.start(c, m)),
                start(SpeedActivity.class, c -> SpeedActivity.Companion.start(c, m)),
                start(VoiceActivity.class, c -> VoiceActivity.Companion.start(c, m)),
                start(TextActivity.class, c -> TextActivity.Companion.start(c, m)),
                start(MergeActivity.class, c -> MergeActivity.Companion.start(c, list)));
        for (ActivityController<? extends Activity> tool : tools) {
            View play = tool.get().findViewById(R.id.ivMusicPlay);
            // Tools without ivMusicPlay are not played, but each is still ticked and torn down.
            if (play != null) play.performClick();
            Host.tick();
            // Players are collected while the tool is alive; after pause, stop and destroy each
            // must be in END, the state MediaPlayer.release() leaves it in.
            List<MediaPlayer> players = Host.players(tool.get());
            tool.pause().stop().destroy();
            for (MediaPlayer p : players) {
                assertEquals(tool.get().getClass().getSimpleName(), ShadowMediaPlayer.State.END, shadowOf(p).getState());
            }
        }
        // Pool threads may take a moment to finish, so up to 3 s is allowed.
        assertTrue(Host.waitFor(() -> before.containsAll(Host.poolThreads()), 3000));
    }

    /** Starts the tool from a screen through its starter, as PickerResultHandler does. */
    private static <T extends Activity> T open(Class<T> type, Consumer<Activity> starter) {
        return start(type, starter).get();
    }

    /**
     * Starts the tool from a fresh Activity and takes the controller Host.follow returns for that
     * launch. It then idles the main looper so work posted during creation runs before the test
     * touches views.
     */
    private static <T extends Activity> ActivityController<T> start(Class<T> type, Consumer<Activity> starter) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(from);
        ActivityController<T> tool = Host.follow(from, type);
        shadowOf(Looper.getMainLooper()).idle();
        return tool;
    }

    private static MediaModel media(String name, int seconds) throws Exception {
        File f = Host.makeMedia(new File(RuntimeEnvironment.getApplication().getFilesDir(), name), seconds);
        // The MediaModel takes its duration in milliseconds, seconds × 1000.
        return new MediaModel(name, f.getPath(), seconds * 1000L);
    }

    /** Clicks save, waits for 已保存 and the close, and checks the one file written: format and length. */
    private static File save(Activity a, String format, double seconds) throws Exception {
        a.findViewById(R.id.tvSave).performClick();
        // The tool finishes itself once saved; up to 30 s is allowed for the FFmpeg run.
        assertTrue(Host.waitFor(a::isFinishing, 30000));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        File[] out = new File(App.getInstance().getAudioPath()).listFiles();
        // Exactly one file: the result and nothing else in the audio folder.
        assertEquals(1, out.length);
        assertTrue(out[0].getName().endsWith("." + format));
        assertEquals(format, Host.probe(out[0], "format=format_name"));
        // The extension, the probed container name and the probed duration (within 0.15 s either
        // way) must all match.
        assertEquals(seconds, Double.parseDouble(Host.probe(out[0], "format=duration")), 0.15);
        return out[0];
    }

    private static void pick(RecyclerView list, int position) {
        // Works only for positions already laid out; otherwise findViewHolderForAdapterPosition
        // returns null and this throws.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Drags the crop view's start handle from the left end to the given fraction of the track. */
    private static void dragStartTo(View crop, float fraction) {
        // r is 8 dp in pixels, the handle's inset at each end, and the target is r plus the
        // fraction of the width between the insets. For example, width 1000 px at density 2 gives
        // r = 16, and 0.5 goes to 16 + 968 × 0.5 = 500.
        float r = 8 * crop.getResources().getDisplayMetrics().density, y = crop.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // No ACTION_UP follows; the tests rely on the move alone to set the start.
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r, y, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, r + (crop.getWidth() - 2 * r) * fraction, y, 0));
    }
}
