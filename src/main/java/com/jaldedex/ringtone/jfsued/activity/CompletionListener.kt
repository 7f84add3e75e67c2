/*
 * Resets the row's play button to the play icon when that clip's player finishes, so the icon
 * matches a stopped player.
 */
package com.jaldedex.ringtone.jfsued.activity

import android.media.MediaPlayer
import android.view.View
import phygros.hodjfvnf.com.jfsued.www.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

internal class CompletionListener(private val itemView: View) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        itemView.findViewById<QMUIAlphaImageButton>(R.id.qib_play1).setImageResource(R.mipmap.icon_play)
    }
}
