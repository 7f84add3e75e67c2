/*
 * Delete confirmation built on the close-button shell: it sets the shell's title image and, when
 * the content's confirm button is tapped, notifies closeListener with the clicked view and then
 * dismisses.
 */
package com.jaldedex.ringtone.jfsued.dialog

import com.jaldedex.ringtone.jfsued.base.BaseCommonCloseDialog
import com.jaldedex.ringtone.jfsued.databinding.DialogConfirmDeleteBinding
import phygros.hodjfvnf.com.jfsued.www.R

class ConfirmDeleteDialog : BaseCommonCloseDialog<DialogConfirmDeleteBinding>() {

    companion object{
        fun create():ConfirmDeleteDialog {
            return ConfirmDeleteDialog()
        }
    }

    override val contentLayoutId: Int
        get() = R.layout.dialog_confirm_delete

    override fun onInitViews() {
        super.onInitViews()
        // The title image is part of the shell layout (binding), not of the content
        // (contentBinding).
        binding?.ivTitle?.setImageResource(R.mipmap.icon_confirm_delete_title)
        // closeListener is called before dismissSafely, and nothing is reported if no listener was
        // set.
        contentBinding?.tvConfirm?.setOnClickListener {
            closeListener?.onCloseClicked(it)
            dismissSafely()
        }
    }
}
