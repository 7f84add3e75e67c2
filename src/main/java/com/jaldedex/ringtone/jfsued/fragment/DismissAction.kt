package com.jaldedex.ringtone.jfsued.fragment

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.b

/**
 * Shared button action that only dismisses its QMUIDialog.
 */
object DismissAction : b.b_2 {
        override fun a(dialog: QMUIDialog?, index: Int) {
            dialog?.dismiss()

        }
    }
