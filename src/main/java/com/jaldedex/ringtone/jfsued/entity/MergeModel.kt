/*
 * Holds one picked media item with its volume, time range and per-item player state.
 */
package com.jaldedex.ringtone.jfsued.entity

import android.media.MediaPlayer
import com.zendarel.media.picker.model.MediaModel

class MergeModel(val mediaModel: MediaModel) {
    var volume = 1f
    var startTime = 0
    var endTime = 0
    var mediaPlayer: MediaPlayer? = null
    var isPrepared = false
}
