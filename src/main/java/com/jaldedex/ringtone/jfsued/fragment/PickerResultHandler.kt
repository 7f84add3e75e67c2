/*
 * Routes media picker results to the editing screen that matches the request code set by
 * HomeFragment. Codes 1, 3, 4, 5 and 6 pass only the first picked model. Codes 2, 9 and 10 pass
 * the whole result list. A result not flagged isPicker, or one with any other code, starts
 * nothing.
 */
package com.jaldedex.ringtone.jfsued.fragment

import android.content.Context
import androidx.activity.result.ActivityResultCallback
import com.zendarel.media.picker.result.MediaPickerResult
import com.jaldedex.ringtone.jfsued.activity.AudioActivity
import com.jaldedex.ringtone.jfsued.activity.CropActivity
import com.jaldedex.ringtone.jfsued.activity.MergeActivity
import com.jaldedex.ringtone.jfsued.activity.MixActivity
import com.jaldedex.ringtone.jfsued.activity.SpeedActivity
import com.jaldedex.ringtone.jfsued.activity.TextActivity
import com.jaldedex.ringtone.jfsued.activity.TransformActivity
import com.jaldedex.ringtone.jfsued.activity.VoiceActivity

internal class PickerResultHandler(private val context: Context) : ActivityResultCallback<MediaPickerResult> {

    override fun onActivityResult(result: MediaPickerResult) {
        // Only results flagged isPicker are routed; all others are dropped.
        if (result.isPicker){
            // Read before the when for every code, though codes 2, 9 and 10 use result.data
            // instead.
            val mediaModel = result.first
            when (result.requestCode) {
                1 ->{
                    CropActivity.start(context, mediaModel)
                }
                2 ->{
                    TransformActivity.start(context, result.data)
                }
                3 ->{
                    TextActivity.start(context, mediaModel)
                }
                4 ->{
                    AudioActivity.start(context, mediaModel)
                }

                5 ->{
                    VoiceActivity.start(context, mediaModel)
                }
                6 ->{
                    SpeedActivity.start(context, mediaModel)
                }
                9 ->{
                    MixActivity.start(context, result.data)
                }
                10 ->{
                    MergeActivity.start(context, result.data)
                }
            }
        }
    }

}
