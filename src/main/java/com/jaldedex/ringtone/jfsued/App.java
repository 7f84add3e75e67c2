/*
 * Application subclass that stores itself in a static field when created, then starts the HTTP
 * helper, the LitePal database and the analytics pre-init, in that order. It also offers a default
 * audio picker setup, clipboard copying and two directory paths. Each path has its directory
 * created through FileUtils.createDir and is logged before it is returned.
 */
package com.jaldedex.ringtone.jfsued;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Environment;
import android.util.Log;

import com.zendarel.media.picker.base.BaseApplication;
import com.zendarel.media.picker.model.MediaPickerParameter;
import com.jaldedex.ringtone.jfsued.ads.AdConfig;
import com.jaldedex.ringtone.jfsued.math.FileUtils;
import com.jaldedex.ringtone.jfsued.math.HttpInitializer;
import com.umeng.commonsdk.UMConfigure;

import org.litepal.LitePal;

import phygros.hodjfvnf.com.jfsued.www.R;

@SuppressLint("SdCardPath")
public class App extends BaseApplication {
    private static final String TAG = App.class.getSimpleName();
    /**
     * Set in onCreate, so getInstance returns null until then, and getCacheTempPath reads this
     * field directly.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }


    public static MediaPickerParameter defaultPickerParameter() {
        return new MediaPickerParameter().statusThemeDark().spanCount(1).audio();
    }

    /**
     * Joins all parts with no separator into one debug log line, and null or empty varargs log an
     * empty message. Callers pass the String returned by FileUtils.createDir as the last part.
     */
    private void logParts(String... contents) {
        StringBuilder build = new StringBuilder();
        if (contents != null && contents.length > 0) {
            for (String content : contents) {
                build.append(content);
            }
        }
        Log.d(TAG, build.toString());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the initializers below so that getInstance is already non-null while
        // they run.
        instance = this;
        HttpInitializer.init(this);
        LitePal.initialize(this);
        UMConfigure.preInit(this, AdConfig.umengAppKey, getString(R.string.channel));
    }

    public void copyToClipboard(String textStr) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", textStr);
        clipboardManager.setPrimaryClip(clipData);
    }

    public String getAudioPath() {
        // The result is the public Music directory plus "/" and the app name label, for example
        // ".../Music/<app name>".
        String audioDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/" + getText(R.string.app_name);
        logParts("getAudioPath(): ", audioDir, FileUtils.createDir(audioDir));
        return audioDir;
    }

    public String getCacheTempPath() {
        String tempDir = "/data/data/" + App.instance.getPackageName() + "/cache" + "/temp";
        logParts("getCacheTempPath(): ", tempDir, FileUtils.createDir(tempDir));
        return tempDir;
    }
}
