/*
 * Checks the works tab of MainActivity under Robolectric against real files in the app's audio
 * folder. setUp writes an older a.mp3 and a newer b.mp3 with fixed modification times, launches
 * MainActivity and taps tab 1. The helpers tap tabs by touch, wait for rows, search dialog views
 * by type and text, and run an action from a row's long-press sheet. The tests check ordering by
 * time, reloading on return, rename, delete until empty, and setting a file as the default
 * ringtone.
 */
package com.jaldedex.ringtone.jfsued;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldedex.ringtone.jfsued.fragment.WorkFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Locale;

import phygros.hodjfvnf.com.jfsued.www.R;

/** The 作品 tab of MainActivity: list, rename, delete, set as ringtone. */
@RunWith(RobolectricTestRunner.class)
public class WorkTest {
    /**
     * Modification times one hour (3,600,000 ms) apart, so b.mp3 is newer and lists first.
     */
    private static final long OLD = 1700000000000L, NEW = 1700003600000L;
    private MainActivity main;
    private File dir;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        dir = new File(App.getInstance().getAudioPath());
        // The times are set after writing, since writing a file stamps it with the current time.
        Host.makeMedia(new File(dir, "a.mp3"), 1).setLastModified(OLD);
        Host.makeMedia(new File(dir, "b.mp3"), 1).setLastModified(NEW);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        visit(1);
    }

    private void visit(int tab) throws Exception {
        // The tab strip's first child holds one view per tab, so getChildAt(tab) is that tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        View view = tabs.getChildAt(tab);
        long now = SystemClock.uptimeMillis();
        // A DOWN then UP at the tab's centre is a tap the tab view handles as a user's.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        }
        // The condition never holds, so this only lets up to 500 ms pass for the switch and load.
        Host.waitFor(() -> false, 500);
        // The list is looked up again after each visit, since the page may have built a new view.
        list = main.findViewById(R.id.recycler_work);
    }

    private View row(int position) throws Exception {
        // Rows exist only once the adapter has loaded and laid them out, so this polls up to 5 s.
        assertTrue(Host.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 5000));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View find(View view, Class<?> type, String text) {
        // Depth-first: the first view of the type, and whose text matches when text is given. A
        // non-null text needs a TextView type, because the match casts to TextView.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Long-presses the row and clicks the action in the sheet dialog. After 300 ms it returns the
     * newest dialog, such as the input or confirm dialog the action opened.
     */
    private Dialog sheetAction(int position, int action) throws Exception {
        row(position).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        Host.waitFor(() -> false, 300);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsFilesAndReloadsOnEachVisit() throws Exception {
        // Rows show the modification time to the minute in this pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        assertEquals("b.mp3", text(row(0), R.id.tv_item1));
        assertEquals(format.format(NEW), text(row(0), R.id.tv_item2));
        assertEquals("a.mp3", text(row(1), R.id.tv_item1));
        assertEquals(format.format(OLD), text(row(1), R.id.tv_item2));
        assertEquals(View.GONE, main.findViewById(R.id.viewEmpty).getVisibility());
        Host.makeMedia(new File(dir, "c.mp3"), 1);
        visit(2);
        // Leaving for tab 2 and returning must reload the list and pick up the new file.
        visit(1);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 3, 5000));
        // c.mp3 carries the current time, later than NEW, so it lists first.
        assertEquals("c.mp3", text(row(0), R.id.tv_item1));
    }

    @Test
    public void pageMadeVisibleBeforeItsViewLoadsOnceTheViewIsThere() throws Exception {
        WorkFragment page = new WorkFragment();
        page.setUserVisibleHint(true); // as a pager does for its first page, before adding it
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView rows = page.getView().findViewById(R.id.recycler_work);
        // Once the view exists the list must still load: two files, two rows.
        assertTrue(Host.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2, 5000));
    }

    @Test
    public void renameRefusesEmptyNameAndKeepsExtension() throws Exception {
        Dialog input = sheetAction(1, R.id.tv_rename);
        EditText edit = (EditText) find(input.getWindow().getDecorView(), EditText.class, null);
        // The field opens with the name minus its extension.
        assertEquals("a", edit.getText().toString());
        edit.setText("");
        find(input.getWindow().getDecorView(), TextView.class, "确定").performClick();
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        // An empty name keeps the dialog open and renames nothing.
        assertTrue(input.isShowing());
        assertTrue(new File(dir, "a.mp3").exists());
        byte[] other = Files.readAllBytes(new File(dir, "b.mp3").toPath());
        edit.setText("b"); // the other work's name
        find(input.getWindow().getDecorView(), TextView.class, "确定").performClick();
        // A taken name fails with a tip, and b.mp3's bytes stay as they were.
        assertEquals("重命名失败", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(dir, "a.mp3").exists());
        assertArrayEquals(other, Files.readAllBytes(new File(dir, "b.mp3").toPath()));
        // A fresh rename dialog from the sheet for the valid name.
        input = sheetAction(1, R.id.tv_rename);
        edit = (EditText) find(input.getWindow().getDecorView(), EditText.class, null);
        edit.setText("ring");
        find(input.getWindow().getDecorView(), TextView.class, "确定").performClick();
        // ring becomes ring.mp3, so the extension is kept.
        assertFalse(new File(dir, "a.mp3").exists());
        assertTrue(new File(dir, "ring.mp3").exists());
        // ring.mp3 stays at position 1, since the renamed file keeps a.mp3's older time.
        assertTrue(Host.waitFor(() -> "ring.mp3".equals(text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tv_item1)), 3000));
    }

    @Test
    public void deleteAfterConfirmingUntilEmpty() throws Exception {
        // Row 0 is the newer b.mp3; it is deleted only after the confirm button in the dialog.
        sheetAction(0, R.id.tv_delete).findViewById(R.id.tv_confirm).performClick();
        assertFalse(new File(dir, "b.mp3").exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.viewEmpty).getVisibility());
        sheetAction(0, R.id.tv_delete).findViewById(R.id.tv_confirm).performClick();
        assertFalse(new File(dir, "a.mp3").exists());
        assertEquals(0, list.getAdapter().getItemCount());
        // With no rows left, the empty view shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewEmpty).getVisibility());
    }

    @Test
    public void setsFileAsDefaultRingtone() throws Exception {
        // Row 1 is a.mp3.
        row(1).findViewById(R.id.tvSetRingtone).performClick();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE);
        // The ringtone uri points into the media content provider, and reading it gives back the
        // bytes of a.mp3.
        assertEquals("media", uri.getAuthority());
        try (InputStream in = main.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(new File(dir, "a.mp3").toPath()), in.readAllBytes());
        }
    }
}
