/*
 * Test screen with four buttons, each launching the media picker with its own request code and
 * limits. The callback registered in onAttach reports the pick in the top bar. Code 1 shows the
 * first path. Codes 2 to 4 show a count of the chosen items, with messages reading "selected N
 * images", "videos" or "audios".
 */
package com.jaldedex.ringtone.jfsued.fragment

import android.content.Context
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import com.zendarel.media.picker.model.MediaPickerParameter
import com.zendarel.media.picker.result.MediaPickerResult
import com.zendarel.media.picker.result.contract.MediaPickerContract
import com.jaldedex.ringtone.jfsued.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_test.*
import phygros.hodjfvnf.com.jfsued.www.R

class TestFragment : BaseFragment() {
    /**
     * Assigned in onAttach, before the click handlers set up in lazyInit can use it.
     */
    private lateinit var pickerMedia: ActivityResultLauncher<MediaPickerParameter>

    override fun lazyInit() {
        topBar.setTitle(R.string.app_name)
        btn_picker1.setOnClickListener {
            // Code 1 uses the picker defaults, and its tip shows firstPath.
            pickerMedia.launch(MediaPickerParameter().requestCode(1))
        }
        btn_picker2.setOnClickListener {
            // Code 2 allows up to nine items; its tip calls them images, although no media type is
            // set here.
            pickerMedia.launch(MediaPickerParameter().max(9).requestCode(2))
        }
        btn_picker3.setOnClickListener {
            // Code 3 picks videos only, from two to nine.
            pickerMedia.launch(MediaPickerParameter().video().min(2).max(9).requestCode(3))
        }
        btn_picker4.setOnClickListener {
            // Code 4 picks audio only, from two to nine, with a span count of 1.
            pickerMedia.launch(MediaPickerParameter().audio().min(2).max(9).spanCount(1).requestCode(4))
        }
    }

    override fun getLayoutId() = R.layout.fragment_test

    override fun onAttach(context: Context) {
        super.onAttach(context)
        pickerMedia = registerForActivityResult(MediaPickerContract(), object : ActivityResultCallback<MediaPickerResult> {
            override fun onActivityResult(result: MediaPickerResult) {
                // A result not flagged isPicker shows no tip.
                if (result.isPicker) {
                    when (result.requestCode) {
                        1 -> {
                            showInfoTip(topBar, result.firstPath)
                        }
                        2 -> {
                            showInfoTip(topBar, "选择了${result.size()}张图片")
                        }
                        3 -> {
                            showInfoTip(topBar, "选择了${result.size()}个视频")
                        }
                        4 -> {
                            showInfoTip(topBar, "选择了${result.size()}个音频")
                        }
                    }
                }
            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
