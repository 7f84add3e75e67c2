package com.jaldedex.ringtone.jfsued;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.jaldedex.ringtone.jfsued.entity.MergeModel;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import backend.BackendServer;

/** The host's part for tests and the start runner: backend, permissions, media durations, waiting. */
public final class Host {
    private static BackendServer backend;

    private Host() {
    }

    /** Starts the backend stand-in once, grants the app's permissions (all-files, write-settings too), tells MediaPlayer durations. */
    public static void setUp() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(0, new File("stubs/backend/backend.json"));
            System.setProperty("backend.url", backend.url());
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppOpsManager ops = shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE));
        ops.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowMediaPlayer.setMediaInfoProvider(Host::mediaInfo);
    }

    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        int duration = 0;
        try {
            // DataSource has no toString(): the path is its private field.
            java.lang.reflect.Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            String path = (String) field.get(source);
            duration = (int) millis(new File(path.startsWith("file:") ? path.substring(5) : path));
        } catch (Exception ignored) {
        }
        return new ShadowMediaPlayer.MediaInfo(duration, 0);
    }

    /** What ffprobe says of the given entries of a file, e.g. "format=duration". */
    public static String probe(File f, String entries) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", f.getPath()).start();
        return new String(p.getInputStream().readAllBytes()).trim();
    }

    private static long millis(File f) throws Exception {
        return Math.round(Double.parseDouble(probe(f, "format=duration")) * 1000);
    }

    /** The names in the app's cache temp folder. */
    public static List<String> temps() {
        return Arrays.asList(new File(App.getInstance().getCacheTempPath()).list());
    }

    /** Makes an audio (or, with a video extension, a video) file of the given seconds with ffmpeg; MediaMetadataRetriever is told its length. */
    public static File makeMedia(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        String ext = file.getName().substring(file.getName().lastIndexOf('.') + 1);
        ProcessBuilder pb = ext.equals("mp4")
                ? new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=f=440", "-t", String.valueOf(seconds), "-pix_fmt", "yuv420p", file.getPath())
                : new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=f=440",
                "-t", String.valueOf(seconds), file.getPath());
        if (pb.inheritIO().start().waitFor() != 0) throw new IllegalStateException("ffmpeg failed for " + file);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis(file)));
        return file;
    }

    /** Runs the main looper (and its delayed posts) until the condition holds or the time is over. */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** A private field's value, for what a screen holds and does not show (players, the recorder). */
    public static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The MediaPlayers a screen holds: in its own fields and in its list of clips. */
    public static List<MediaPlayer> players(Object owner) throws Exception {
        List<MediaPlayer> found = new ArrayList<>();
        for (Field f : owner.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            Object v = f.get(owner);
            if (v instanceof MediaPlayer) found.add((MediaPlayer) v);
            if (v instanceof List) {
                for (Object item : (List<?>) v) if (item instanceof MergeModel) found.add(((MergeModel) item).getMediaPlayer());
            }
        }
        return found;
    }

    /** The live threads of default-named pools, such as the screens' progress timers. */
    public static Set<Thread> poolThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("pool-")).collect(Collectors.toSet());
    }

    /** Lets the screens' 50 ms progress timers tick on the main looper, the playing clock left as it is. */
    public static void tick() throws InterruptedException {
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one started last, as the system would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, next).setup();
    }

    /** The first text of the dialog shown last (a QMUITipDialog's tip word), or null. */
    public static String tip() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : text(d.getWindow().getDecorView());
    }

    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String s = text(((ViewGroup) v).getChildAt(i));
            if (s != null) return s;
        }
        return null;
    }
}
