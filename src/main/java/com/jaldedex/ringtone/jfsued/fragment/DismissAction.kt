/*
 * Dialog action that just dismisses the QMUI dialog it belongs to, doing nothing when that dialog
 * is null.
 */
package com.jaldedex.ringtone.jfsued.fragment

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

object DismissAction : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog?, index: Int) {
            dialog?.dismiss()

        }
    }
