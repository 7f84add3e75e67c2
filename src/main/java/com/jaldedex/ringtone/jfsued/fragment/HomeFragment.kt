/*
 * Home screen that shows a banner ad and opens each tool only after an ad. Each button click
 * stores a code in pickType and calls showAd. When onAdFinished runs, it reads that code and
 * either starts RecordActivity or launches the media picker with the same code as its request
 * code. The picker result goes to PickerResultHandler, which chooses the editing screen by that
 * request code.
 */
package com.jaldedex.ringtone.jfsued.fragment

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import com.zendarel.media.picker.model.MediaPickerParameter
import com.zendarel.media.picker.result.contract.MediaPickerContract
import com.jaldedex.ringtone.jfsued.App
import com.jaldedex.ringtone.jfsued.activity.RecordActivity
import com.jaldedex.ringtone.jfsued.ads.AdFragment
import kotlinx.android.synthetic.main.fragment_home.*
import org.jetbrains.anko.startActivity
import phygros.hodjfvnf.com.jfsued.www.R

class HomeFragment : AdFragment() {

    /**
     * Assigned in onAttach, so it exists before any click handler can launch it; activity result
     * registration has to happen before the fragment is started.
     */
    private lateinit var pickerMedia: ActivityResultLauncher<MediaPickerParameter>
    // Tool chosen by the user; opened once the ad has finished
    private var pickType=-1
    /**
     * Each button overwrites pickType, so the last click before the ad finishes decides what
     * opens.
     */
    override fun lazyInit() {
        showBannerAd(fl_feed)
        menu_record.setOnClickListener {
            pickType=0
            showAd()
        }
        ivAudioCut.setOnClickListener {
            pickType=1
            showAd()
        }
        ivAudioMix.setOnClickListener {
            pickType=9
            showAd()
        }
        ivAudioMerge.setOnClickListener {
            pickType=10
            showAd()
        }
        ivAudioExtraction.setOnClickListener {
            pickType=4
            showAd()
        }
        ivAudioFormat.setOnClickListener {
            pickType=2
            showAd()
        }
        ivAudioSpeed.setOnClickListener {
            pickType=6
            showAd()
        }
        ivAudioText.setOnClickListener {
            pickType=3
            showAd()
        }
        ivAudioVoice.setOnClickListener {
            pickType=5
            showAd()
        }
    }

    override fun onAdFinished() {
        super.onAdFinished()
        // Posting to the banner container runs the launch later on the main thread, after the ad
        // callback has returned.
        fl_feed.post {
            when (pickType) {
                -1 -> {

                }
                0 -> requireActivity().startActivity<RecordActivity>()
                1 -> pickerMedia.launch(App.defaultPickerParameter().requestCode(1))
                // Code 2 accepts up to five items, which the handler passes on as a list to
                // TransformActivity.
                2 -> pickerMedia.launch(App.defaultPickerParameter().max(5).requestCode(2))
                3 -> pickerMedia.launch(App.defaultPickerParameter().requestCode(3))
                // Code 4 builds a new video-only parameter set instead of the app defaults; its
                // result goes to AudioActivity.
                4 -> pickerMedia.launch(
                    MediaPickerParameter()
                        .statusThemeDark()
                        .video()
                        .requestCode(4)
                )
                5 -> pickerMedia.launch(App.defaultPickerParameter().requestCode(5))
                6->pickerMedia.launch(App.defaultPickerParameter().requestCode(6))
                // Code 9 needs two to five items and code 10 exactly two; both lists go to the
                // handler whole.
                9->pickerMedia.launch(
                    App.defaultPickerParameter().min(2).max(5).requestCode(9)
                )
                10->pickerMedia.launch(
                    App.defaultPickerParameter().min(2).max(2).requestCode(10)
                )
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_home

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The handler keeps the context from attach and uses it later to start the chosen editing
        // screen.
        pickerMedia = registerForActivityResult(MediaPickerContract(), PickerResultHandler(context))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
