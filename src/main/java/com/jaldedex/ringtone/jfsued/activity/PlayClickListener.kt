/*
 * Toggles play and pause for one clip row while pausing any other clip that is playing, so
 * playback stays on a single clip.
 */
package com.jaldedex.ringtone.jfsued.activity

import android.view.View
import phygros.hodjfvnf.com.jfsued.www.R
import com.jaldedex.ringtone.jfsued.entity.MergeModel
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import kotlinx.android.synthetic.main.activity_merge.*

internal class PlayClickListener(private val model: MergeModel, private val itemView: View, private val activity: MergeActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // mergeList indexes match the children of ll_music_list, so index finds the row whose icon
        // must show play again.
        activity.mergeList.forEachIndexed { index, mergeModel ->
            if (mergeModel != model) {
                if (mergeModel.mediaPlayer != null && mergeModel.mediaPlayer!!.isPlaying) {
                    mergeModel.mediaPlayer?.pause()
                    val otherItemView = activity.ll_music_list.getChildAt(index)
                    otherItemView.findViewById<QMUIAlphaImageButton>(R.id.qib_play1).setImageResource(R.mipmap.icon_play)
                }
            }
        }
        // A playing clip is paused; otherwise it starts from its current position, which
        // PreparedListener moves to the crop start.
        if (model.mediaPlayer != null && model.mediaPlayer!!.isPlaying) {
            model.mediaPlayer?.pause()
            itemView.findViewById<QMUIAlphaImageButton>(R.id.qib_play1).setImageResource(R.mipmap.icon_play)
        } else {
            model.mediaPlayer?.start()
            itemView.findViewById<QMUIAlphaImageButton>(R.id.qib_play1).setImageResource(R.mipmap.icon_pause)
        }
    }
}
