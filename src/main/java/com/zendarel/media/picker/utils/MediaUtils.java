/*
 * Finds picker media by walking folders and typing each file by its extension, then sorts the hits
 * newest first and reads audio and video lengths with MediaMetadataRetriever. In findMedia,
 * collect gathers files into a shared list and a set of seen paths, and the caller chooses which
 * folders are walked with their subfolders. The other helpers format lengths, ask the media
 * scanner to index a file, and find or add an audio file's MediaStore entry.
 */
package com.zendarel.media.picker.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.FragmentActivity;

import com.zendarel.media.picker.model.MediaModel;
import com.zendarel.media.picker.model.MediaPickerParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MediaUtils {
    /**
     * Entries are lowercase and extension() lowercases before lookup; a file matching no list gets
     * type -1 and is never collected.
     */
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "m4a", "aac", "flac", "ogg", "amr", "wma", "opus");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "mov", "avi", "webm", "flv", "m4v");

    public interface Callback {
        void onLoaded(ArrayList<MediaModel> list);
    }

    /** "mm:ss" from milliseconds. */
    public static String formatTime(long ms) {
        // Worked example: 125000 ms is 125 s, giving 02:05; minutes are not wrapped into hours, so
        // 3725 s gives 62:05.
        long seconds = ms / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Tells the system's media scanner about a new or changed file. */
    public static void scanFile(Context context, String path) {
        // No MIME types and no completion callback are passed, so the scan's outcome is not
        // reported back.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** The MediaStore content Uri of an audio file; one not in MediaStore yet is added (from Android 10 as a copy in Ringtones/). */
    public static Uri getContentUri(Context context, String path) throws IOException {
        Uri table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        // An existing entry is matched by its DATA path, and its id is appended to the audio table
        // Uri.
        try (Cursor cursor = resolver.query(table, new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(table, cursor.getLong(0));
            }
        }
        File file = new File(path);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(file.getName()));
        ContentValues values = new ContentValues();
        // Before Android 10 the new entry points at the file where it is; from Android 10 it gets
        // a new item under Ringtones/ whose bytes are copied in below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) values.put(MediaStore.Audio.Media.DATA, path);
        else values.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        // The title drops only the last extension: a.b.mp3 becomes a.b.
        values.put(MediaStore.Audio.Media.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
        values.put(MediaStore.Audio.Media.MIME_TYPE, mime == null ? "audio/*" : mime);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        Uri uri = resolver.insert(table, values);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // try-with-resources closes both streams even when the copy fails; the IOException
            // goes to the caller.
            try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
                android.os.FileUtils.copy(in, out);
            }
        }
        return uri;
    }

    /** The audio files of one folder, newest first, handed to the callback on the main thread. */
    public static void loadAudioFiles(FragmentActivity activity, String dir, Callback callback) {
        new Thread(() -> {
            // No deep folders are passed, so only the folder's own files are read, not its
            // subfolders.
            ArrayList<MediaModel> list = findMedia(MediaPickerParameter.TYPE_AUDIO, new File(dir));
            activity.runOnUiThread(() -> callback.onLoaded(list));
        }).start();
    }

    /** Files of one MediaPickerParameter type in a folder and in other folders with their subfolders, newest first. */
    public static ArrayList<MediaModel> findMedia(int type, File dir, File... deepDirs) {
        ArrayList<File> files = new ArrayList<>();
        // Paths already added are skipped, so a file reached twice, such as through a folder
        // passed twice or one nested in another, is listed once.
        Set<String> seen = new HashSet<>();
        collect(dir, type, false, seen, files);
        for (File deepDir : deepDirs) {
            collect(deepDir, type, true, seen, files);
        }
        // Newest first by modification time; a file whose time cannot be read reports 0 and sorts
        // last.
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        ArrayList<MediaModel> list = new ArrayList<>();
        for (File file : files) {
            long duration = type == MediaPickerParameter.TYPE_IMAGE ? 0 : duration(file.getAbsolutePath());
            list.add(new MediaModel(file.getName(), file.getAbsolutePath(), duration));
        }
        return list;
    }

    private static void collect(File dir, int type, boolean deep, Set<String> seen, List<File> out) {
        // listFiles gives null for a missing or unreadable folder, which is treated as empty.
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            // Names starting with a dot are skipped, for folders as well as files.
            if (file.getName().startsWith(".")) continue;
            if (file.isDirectory()) {
                if (deep) collect(file, type, true, seen, out);
            } else if (typeOf(file.getName()) == type && seen.add(file.getAbsolutePath())) {
                out.add(file);
            }
        }
    }

    private static int typeOf(String name) {
        String ext = extension(name);
        if (AUDIO.contains(ext)) return MediaPickerParameter.TYPE_AUDIO;
        if (VIDEO.contains(ext)) return MediaPickerParameter.TYPE_VIDEO;
        return IMAGE.contains(ext) ? MediaPickerParameter.TYPE_IMAGE : -1;
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        // Only the part after the last dot counts, lowercased in the root locale: Clip.MP4 gives
        // mp4, while a name with no dot gets an extension that no list holds.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static long duration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration key gives 0, and so does any failure in setDataSource or parsing;
            // release runs in every case and its own errors are dropped.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
