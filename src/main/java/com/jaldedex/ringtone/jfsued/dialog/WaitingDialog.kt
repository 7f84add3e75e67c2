/*
 * Waiting dialog on the close-button shell: it sets the shell's title image and loads an animated
 * GIF into the content's image view with Glide.
 */
package com.jaldedex.ringtone.jfsued.dialog

import com.bumptech.glide.Glide
import com.jaldedex.ringtone.jfsued.base.BaseCommonCloseDialog
import com.jaldedex.ringtone.jfsued.databinding.DialogWaitingBinding
import phygros.hodjfvnf.com.jfsued.www.R

class WaitingDialog : BaseCommonCloseDialog<DialogWaitingBinding>() {


    override val contentLayoutId: Int
        get() = R.layout.dialog_waiting

    companion object{
        fun create():WaitingDialog {
            return WaitingDialog()
        }
    }

    override fun onInitViews() {
        super.onInitViews()
        binding?.ivTitle?.setImageResource(R.mipmap.icon_waiting_title)
        // Loading is skipped when appContext or the image view is null, so the GIF starts only
        // once the fragment is attached and its content is inflated.
        appContext?.let{
            contentBinding?.ivGif?.let { imageView ->
                Glide.with(it).asGif().load(R.drawable.gif_waiting).into(imageView)
            }
        }
    }


}
