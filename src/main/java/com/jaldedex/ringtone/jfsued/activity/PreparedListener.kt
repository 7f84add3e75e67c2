/*
 * Fills in a clip row once its player is prepared. It shows the full duration, selects the whole
 * clip and wires up the crop view, so dragging updates the model's range and the time labels.
 */
package com.jaldedex.ringtone.jfsued.activity

import android.media.MediaPlayer
import android.view.View
import android.widget.TextView
import com.zendarel.media.picker.utils.MediaUtils
import phygros.hodjfvnf.com.jfsued.www.R
import com.jaldedex.ringtone.jfsued.entity.MergeModel
import com.jaldedex.ringtone.jfsued.view.CropView

internal class PreparedListener(private val model: MergeModel, private val itemView: View) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(player: MediaPlayer?) {
        // isPrepared makes this setup run only once per model.
        if (model.isPrepared)
            return
        val time = MediaUtils.formatTime(player!!.duration.toLong())
        itemView.findViewById<TextView>(R.id.tvCheckStartTime).text = "00:00"
        itemView.findViewById<TextView>(R.id.tvCropTime).text = time
        itemView.findViewById<TextView>(R.id.tvCheckEndTime).text = time
        itemView.findViewById<CropView>(R.id.crop_view1).setListener(player.duration, object : CropView.Listener {
            override fun onUpdateTime(startTime: Int, endTime: Int) {
                if (model.startTime != startTime) {
                    model.startTime = startTime
                    // Moving the start seeks the player, so play resumes at the new start.
                    model.mediaPlayer?.seekTo(model.startTime)
                }
                if (model.endTime != endTime) {
                    model.endTime = endTime
                }
                itemView.findViewById<TextView>(R.id.tvCheckStartTime).text = MediaUtils.formatTime(startTime.toLong())
                // The selected length is end minus start; for example, 2000 to 9000 ms formats
                // 7000 ms.
                itemView.findViewById<TextView>(R.id.tvCropTime).text = MediaUtils.formatTime((endTime - startTime).toLong())
                itemView.findViewById<TextView>(R.id.tvCheckEndTime).text = time

            }

        })
        // By default the whole clip is selected, from 0 to the duration.
        model.endTime = player.duration
        model.isPrepared = true
    }
}
