/*
 * Closes the given bottom sheet on click, calling cancel only while it is still showing.
 */
package com.jaldedex.ringtone.jfsued.fragment

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class CancelClickListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (dialog.isShowing) {
            dialog.cancel()
        }
    }
}
