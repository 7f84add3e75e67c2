package com.jaldedex.ringtone.jfsued.view

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.JzvdStd

/** JzvdStd that tells its listener when the video starts; Jzvd clones it through the (Context) constructor. */
class CustomJzvdStd @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : JzvdStd(context, attrs) {

    interface IVideoStatus {
        fun onStartVideo()
    }

    private var videoStatusListener: IVideoStatus? = null

    fun setVideoStatusListener(listener: IVideoStatus) {
        videoStatusListener = listener
    }

    override fun startVideo() {
        videoStatusListener?.onStartVideo()
        super.startVideo()
    }
}
