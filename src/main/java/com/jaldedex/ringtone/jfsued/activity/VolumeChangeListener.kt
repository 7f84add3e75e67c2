/*
 * Keeps a clip's volume factor and percentage label in step with its seek bar.
 */
package com.jaldedex.ringtone.jfsued.activity

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import phygros.hodjfvnf.com.jfsued.www.R
import com.jaldedex.ringtone.jfsued.entity.MergeModel

class VolumeChangeListener(private val model: MergeModel, private val itemView: View) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress is a percent turned into a factor; for example, 80 gives 0.8, which trimSegment
        // passes to the FFmpeg volume filter.
        model.volume = progress.toFloat() / 100.0f
        itemView.findViewById<TextView>(R.id.tv_volume_p1).text = "$progress%"
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
