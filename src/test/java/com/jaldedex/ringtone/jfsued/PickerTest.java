/*
 * Exercises the media picker from three sides: opening it through MediaPickerContract and parsing
 * its result back, its min and max limits, and the MainActivity button that picks one file for
 * VoiceActivity. It also tests PermissionRequester's info dialog and how that dialog reacts to
 * refused, partly granted and granted replies. setUp creates two one-second audio files and a
 * picture, and ages the older file so the list order is fixed. openPicker waits for the
 * RecyclerView rows and click taps rows and then the confirm button. The permission tests fake the
 * system screen by feeding an intent of permission names and results back into MainActivity
 * through receiveResult.
 */
package com.jaldedex.ringtone.jfsued;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldedex.ringtone.jfsued.activity.VoiceActivity;
import com.zendarel.media.picker.MediaPickerActivity;
import com.zendarel.media.picker.model.MediaModel;
import com.zendarel.media.picker.permission.PermissionRequester;
import com.zendarel.media.picker.result.MediaPickerResult;
import com.zendarel.media.picker.result.contract.MediaPickerContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import phygros.hodjfvnf.com.jfsued.www.R;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /**
     * older sits in the app's audio folder and newer in the public ringtones folder; the tests
     * compare result paths with both.
     */
    private File older, newer;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        // One file in the app's own audio folder, one in a public folder, and a picture that an audio pick leaves out.
        older = Host.makeMedia(new File(App.getInstance().getAudioPath(), "a.mp3"), 1);
        newer = Host.makeMedia(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "b.wav"), 1);
        // Moving older's timestamp far into the past puts newer in row 0 and older in row 1.
        older.setLastModified(1_000_000_000_000L);
        // The picture is not audio, so an audio pick must leave it out and show only two rows.
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "c.jpg");
        picture.getParentFile().mkdirs();
        assertTrue(picture.createNewFile());
    }

    private MediaPickerActivity openPicker(Intent intent, int rows) throws Exception {
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.picker_list);
        // Rows load asynchronously, so the count is polled for up to 5 s; any count other than
        // rows fails the test.
        assertTrue(Host.waitFor(() -> list.getChildCount() == rows, 5000));
        return picker;
    }

    /**
     * Each row must already be laid out, because findViewHolderForAdapterPosition returns null for
     * a row without a view.
     */
    private static void click(Activity picker, int... rows) throws Exception {
        RecyclerView list = picker.findViewById(R.id.picker_list);
        for (int row : rows) {
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
            // Idling after every tap lets the selection update before the next row is tapped.
            shadowOf(Looper.getMainLooper()).idle();
        }
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the label; the first match is
        // taken as the confirm button.
        picker.getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void twoAudioFilesComeBackThroughTheContract() throws Exception {
        MediaPickerContract contract = new MediaPickerContract();
        MediaPickerActivity picker = openPicker(contract.createIntent(RuntimeEnvironment.getApplication(),
                App.defaultPickerParameter().min(2).max(5).requestCode(9)), 2);
        ArrayList<View> lengths = new ArrayList<>();
        picker.getWindow().getDecorView().findViewsWithText(lengths, "00:01", View.FIND_VIEWS_WITH_TEXT);
        // Both rows show a length of 00:01, one label for each one-second file.
        assertEquals(2, lengths.size());
        click(picker, 0, 1);
        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        // parseResult turns the picker's result code and intent back into a MediaPickerResult.
        MediaPickerResult result = contract.parseResult(shadow.getResultCode(), shadow.getResultIntent());
        assertTrue(result.isPicker());
        assertEquals(9, result.getRequestCode());
        assertEquals(2, result.size());
        // Row 0 holds newer and row 1 holds older, so tapping 0 then 1 gives newer first and older
        // second.
        assertEquals(newer.getPath(), result.getFirstPath());
        assertEquals(1000, result.getFirst().getDuration());
        assertEquals(older.getPath(), result.getData().get(1).getPath());
        assertEquals("a.mp3", result.getData().get(1).getName());
    }

    @Test
    public void tooFewOrTooManyAreRefused() throws Exception {
        // A third file gives the three rows needed to go past the maximum of two.
        Host.makeMedia(new File(App.getInstance().getAudioPath(), "d.mp3"), 1);
        MediaPickerActivity picker = openPicker(new MediaPickerContract().createIntent(RuntimeEnvironment.getApplication(),
                App.defaultPickerParameter().min(2).max(2).requestCode(10)), 3);
        // One file is below the minimum of two, so confirming shows a toast.
        click(picker, 0);
        assertEquals("请至少选择2个文件", ShadowToast.getTextOfLatestToast());
        // Row 0 stays selected after the refusal, so adding rows 1 and 2 makes three, one above
        // the maximum.
        click(picker, 1, 2);
        assertEquals("最多只能选择2个文件", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        // A refused confirm sets no result at all.
        assertNull(shadowOf(picker).getResultIntent());
    }

    @Test
    public void homeButtonOpensVoiceWithThePickedFile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> main.findViewById(R.id.ivAudioVoice) != null, 3000);
        main.findViewById(R.id.ivAudioVoice).performClick();
        Host.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null, 3000);
        // getNextStartedActivityForResult removes the request from the queue; its intent is then
        // used to deliver the reply.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        MediaPickerActivity picker = openPicker(asked.intent, 2);
        // One file allowed: the second pick replaces the first.
        click(picker, 0, 1);
        // receiveResult hands the picker's reply to MainActivity as if the picker had returned,
        // and MainActivity then starts VoiceActivity.
        shadowOf(main).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent tool = shadowOf(main).getNextStartedActivity();
        assertEquals(VoiceActivity.class.getName(), tool.getComponent().getClassName());
        MediaModel model = tool.getParcelableExtra("Model");
        // older was the second pick, in row 1, so it is the file handed to VoiceActivity.
        assertEquals(older.getPath(), model.getPath());
    }

    @Test
    public void partlyGrantedOpensTheSettingsOfTheDeniedOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two permissions are asked for, but only RECORD_AUDIO is refused; the reply below reports
        // it with -1, PackageManager.PERMISSION_DENIED.
        PermissionRequester.requestPermissionsWithInfo(main.getSupportFragmentManager(), main, "设置", () -> { },
                Manifest.permission.WRITE_SETTINGS, Manifest.permission.RECORD_AUDIO);
        shadowOf(Looper.getMainLooper()).idle();
        // The info dialog is found by its fragment tag; tapping user_know starts the permission
        // request.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("requestPermissionsTurnHaveDialog");
        dialog.getView().findViewById(R.id.user_know).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.RECORD_AUDIO})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{-1}));
        shadowOf(Looper.getMainLooper()).idle();
        // A partial grant leads to the app-details settings page and not to a second request.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void infoDialogRestoredAfterRecreationOnlyCloses() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // The controller is kept so that the activity can be recreated with its FragmentManager
        // state.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        PermissionRequester.requestPermissionsWithInfo(c.get().getSupportFragmentManager(), c.get(), "录音", () -> { },
                Manifest.permission.RECORD_AUDIO);
        shadowOf(Looper.getMainLooper()).idle();
        c.recreate(); // e.g. a rotation
        shadowOf(Looper.getMainLooper()).idle();
        String tag = "requestPermissionsTurnHaveDialog";
        // After recreation the FragmentManager restores the dialog under the same tag, and the
        // test reaches it through the new activity.
        DialogFragment dialog = (DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getView().findViewById(R.id.user_know).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On the restored dialog, tapping user_know only removes the dialog: it starts nothing and
        // asks for nothing.
        assertNull(c.get().getSupportFragmentManager().findFragmentByTag(tag));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void permissionAskedThroughTheInfoDialog() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array lets the callback lambda change the count, since a captured local
        // variable must be effectively final.
        int[] granted = {0};
        // Refused once: only remembered; refused again: the settings page; then granted: called back.
        String[] after = {"android.content.pm.action.REQUEST_PERMISSIONS", Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                "android.content.pm.action.REQUEST_PERMISSIONS"};
        for (int round = 0; round < 3; round++) {
            PermissionRequester.requestPermissionsWithInfo(main.getSupportFragmentManager(), main, "录音", () -> granted[0]++,
                    Manifest.permission.RECORD_AUDIO);
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("requestPermissionsTurnHaveDialog");
            dialog.getView().findViewById(R.id.user_know).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // In the last round the permission is granted before the reply, and the reply itself
            // reports 0, PackageManager.PERMISSION_GRANTED.
            if (round == 2) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
            shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.RECORD_AUDIO})
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{round == 2 ? 0 : -1}));
            shadowOf(Looper.getMainLooper()).idle();
            // The action of the next started activity tells the rounds apart: a repeated request,
            // then the settings page, then a request that succeeds.
            assertEquals(after[round], shadowOf(main).getNextStartedActivity().getAction());
            // The callback runs once, and only in the granted round.
            assertEquals(round == 2 ? 1 : 0, granted[0]);
        }
        // Already granted: called back at once, no dialog.
        shadowOf(main).clearNextStartedActivities();
        PermissionRequester.requestPermissionsWithInfo(main.getSupportFragmentManager(), main, "录音", () -> granted[0]++,
                Manifest.permission.RECORD_AUDIO);
        // The count rises without idling the looper, so the callback runs synchronously inside the
        // request call.
        assertEquals(2, granted[0]);
        // The queue was cleared just before, so any started activity here would come from this
        // last request.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
