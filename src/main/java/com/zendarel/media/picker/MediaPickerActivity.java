/*
 * Reads a MediaPickerParameter from its intent, builds the top bar and a grid, then fills the grid
 * from a background scan. The scan's result replaces items on the main thread, where the adapter
 * and toggle also run, so items and selected are only touched there. Taps add or remove a row's
 * MediaModel in selected and refresh the count on the confirm button. Confirming returns the
 * picked files with the request code when their count is within min..max. Backing out returns
 * RESULT_CANCELED with the request code.
 */
package com.zendarel.media.picker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zendarel.media.picker.model.MediaModel;
import com.zendarel.media.picker.model.MediaPickerParameter;
import com.zendarel.media.picker.utils.MediaUtils;

import java.io.File;
import java.util.ArrayList;

/** Lists the files of the asked kind found in shared storage's public folders; the user picks min..max of them. */
public class MediaPickerActivity extends AppCompatActivity {
    public static final String EXTRA_PARAMETER = "parameter", EXTRA_DATA = "data", EXTRA_REQUEST_CODE = "requestCode";
    private static final String[] PUBLIC_DIRS = {Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_RINGTONES,
            Environment.DIRECTORY_ALARMS, Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_PODCASTS,
            Environment.DIRECTORY_RECORDINGS, Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_DOCUMENTS,
            Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES};
    private MediaPickerParameter parameter;
    private final ArrayList<MediaModel> items = new ArrayList<>();
    private final ArrayList<MediaModel> selected = new ArrayList<>();
    private final RecyclerView.Adapter<Holder> adapter = new Adapter();
    private Button confirm;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_picker);
        // The intent must carry a parameter, as MediaPickerContract.createIntent puts it; every
        // later step reads it.
        parameter = getIntent().getParcelableExtra(EXTRA_PARAMETER);
        // statusThemeDark asks for dark status bar icons and text, which is what QMUI's light mode
        // gives.
        if (parameter.isStatusThemeDark()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        QMUITopBar topBar = findViewById(R.id.picker_top_bar);
        int type = parameter.getType();
        // Any type other than audio or video gets the image title.
        topBar.setTitle(type == MediaPickerParameter.TYPE_AUDIO ? "选择音频" : type == MediaPickerParameter.TYPE_VIDEO ? "选择视频" : "选择图片");
        topBar.addLeftBackImageButton().setOnClickListener(v -> onBackPressed());
        confirm = topBar.addRightTextButton("确定", View.generateViewId());
        confirm.setOnClickListener(v -> confirm());
        // Called only after confirm is set, so the button starts at a count of 0.
        updateConfirm();
        emptyView = findViewById(R.id.picker_empty);
        RecyclerView list = findViewById(R.id.picker_list);
        list.setLayoutManager(new GridLayoutManager(this, parameter.getSpanCount()));
        list.setAdapter(adapter);
        load();
    }

    private void load() {
        // The public folders are resolved here and handed into the thread as a finished array.
        File[] dirs = new File[PUBLIC_DIRS.length];
        for (int i = 0; i < dirs.length; i++) {
            dirs[i] = Environment.getExternalStoragePublicDirectory(PUBLIC_DIRS[i]);
        }
        // Listing folders and reading each file's duration can be slow, so it runs off the main
        // thread; only the UI-thread block below writes items.
        new Thread(() -> {
            // The storage root is read without its subfolders; the public folders with them.
            ArrayList<MediaModel> found = MediaUtils.findMedia(parameter.getType(), Environment.getExternalStorageDirectory(), dirs);
            runOnUiThread(() -> {
                items.clear();
                items.addAll(found);
                adapter.notifyDataSetChanged();
                emptyView.setText("没有找到文件");
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            });
        }).start();
    }

    private void updateConfirm() {
        // The label shows the picked count over max: with 2 picked and max 5 it ends in (2/5).
        confirm.setText("确定(" + selected.size() + "/" + parameter.getMax() + ")");
    }

    private void confirm() {
        // With min 1 and nothing picked, the first branch shows a toast and the screen stays open
        // until the count fits.
        if (selected.size() < parameter.getMin()) {
            Toast.makeText(this, "请至少选择" + parameter.getMin() + "个文件", Toast.LENGTH_SHORT).show();
        } else if (selected.size() > parameter.getMax()) {
            Toast.makeText(this, "最多只能选择" + parameter.getMax() + "个文件", Toast.LENGTH_SHORT).show();
        } else {
            // The result list is a new ArrayList holding the picked models.
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_DATA, new ArrayList<>(selected))
                    .putExtra(EXTRA_REQUEST_CODE, parameter.getRequestCode()));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the screen, so the caller gets the
        // request code back even on cancel.
        setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_REQUEST_CODE, parameter.getRequestCode()));
        super.onBackPressed();
    }

    /**
     * MediaModel defines no equals, so remove, contains and indexOf match by object identity; this
     * holds because selected only takes objects from items.
     */
    private void toggle(int position) {
        MediaModel model = items.get(position);
        // If remove returns true, the row was picked and is now unpicked; otherwise it is added.
        // With max above 1 the list may grow past max, and confirm() then refuses it.
        if (!selected.remove(model)) {
            // With one file allowed, a new pick replaces the old one.
            if (parameter.getMax() == 1 && !selected.isEmpty()) {
                // Example with max 1: with A picked, tapping B removes A, redraws A's row, then
                // adds B.
                adapter.notifyItemChanged(items.indexOf(selected.remove(0)));
            }
            selected.add(model);
        }
        adapter.notifyItemChanged(position);
        updateConfirm();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name, duration;
        final CheckBox check;

        Holder(View view) {
            super(view);
            thumb = view.findViewById(R.id.picker_thumb);
            name = view.findViewById(R.id.picker_name);
            duration = view.findViewById(R.id.picker_duration);
            check = view.findViewById(R.id.picker_check);
        }
    }

    private class Adapter extends RecyclerView.Adapter<Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_picker, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            MediaModel model = items.get(position);
            // Audio rows have no thumbnail; image rows hide the duration, which findMedia leaves
            // at 0 for images.
            boolean audio = parameter.getType() == MediaPickerParameter.TYPE_AUDIO;
            holder.thumb.setVisibility(audio ? View.GONE : View.VISIBLE);
            if (!audio) Glide.with(holder.thumb).load(new File(model.getPath())).into(holder.thumb);
            holder.name.setText(model.getName());
            holder.duration.setVisibility(parameter.getType() == MediaPickerParameter.TYPE_IMAGE ? View.GONE : View.VISIBLE);
            holder.duration.setText(MediaUtils.formatTime(model.getDuration()));
            holder.check.setChecked(selected.contains(model));
            // The position is read at click time, so it follows the row if the list changed since
            // binding.
            holder.itemView.setOnClickListener(v -> toggle(holder.getBindingAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
