/*
 * Turns a MediaPickerParameter into the intent that opens MediaPickerActivity, and turns the
 * activity's reply into a MediaPickerResult for ActivityResultLauncher callers.
 */
package com.zendarel.media.picker.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendarel.media.picker.MediaPickerActivity;
import com.zendarel.media.picker.model.MediaModel;
import com.zendarel.media.picker.model.MediaPickerParameter;
import com.zendarel.media.picker.result.MediaPickerResult;

import java.util.ArrayList;

public class MediaPickerContract extends ActivityResultContract<MediaPickerParameter, MediaPickerResult> {
    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, MediaPickerParameter input) {
        return new Intent(context, MediaPickerActivity.class).putExtra(MediaPickerActivity.EXTRA_PARAMETER, input);
    }

    @Override
    public MediaPickerResult parseResult(int resultCode, @Nullable Intent intent) {
        // A null intent, as when the screen closes without a result, gives no data and request
        // code 0.
        ArrayList<MediaModel> data = intent == null ? null : intent.getParcelableArrayListExtra(MediaPickerActivity.EXTRA_DATA);
        int requestCode = intent == null ? 0 : intent.getIntExtra(MediaPickerActivity.EXTRA_REQUEST_CODE, 0);
        // isPicker needs both RESULT_OK and a list; a back press sends RESULT_CANCELED without
        // one, so isPicker is false while the request code still comes through.
        return new MediaPickerResult(resultCode == Activity.RESULT_OK && data != null, requestCode, data == null ? new ArrayList<>() : data);
    }
}
