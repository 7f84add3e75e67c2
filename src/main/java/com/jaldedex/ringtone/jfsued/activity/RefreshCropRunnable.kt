/*
 * Refreshes the crop view in a clip row; refreshMergeList posts it so it runs after the row is
 * attached.
 */
package com.jaldedex.ringtone.jfsued.activity

import android.view.View
import phygros.hodjfvnf.com.jfsued.www.R
import com.jaldedex.ringtone.jfsued.view.CropView

internal class RefreshCropRunnable(private val itemView: View) : Runnable {
    override fun run() {
        itemView.findViewById<CropView>(R.id.crop_view1).refreshView()
    }
}
