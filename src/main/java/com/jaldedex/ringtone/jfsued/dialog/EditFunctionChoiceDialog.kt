/*
 * Shows a two-column grid of six fixed function labels inside the close-button shell and reports
 * taps by position through itemChosenListener. The adapter binds each String to the item layout
 * through its data variable. The list is filled once in onInitViews, after the content binding
 * exists.
 */
package com.jaldedex.ringtone.jfsued.dialog

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jaldedex.ringtone.jfsued.BR
import com.jaldedex.ringtone.jfsued.adapter.BaseAdapterDataBinding
import com.jaldedex.ringtone.jfsued.base.BaseCommonCloseDialog
import com.jaldedex.ringtone.jfsued.databinding.DialogGridViewBinding
import phygros.hodjfvnf.com.jfsued.www.R

class EditFunctionChoiceDialog:  BaseCommonCloseDialog<DialogGridViewBinding>() {

    private var adapter:BaseAdapterDataBinding<String,ViewDataBinding>? = null

    /**
     * When it is null, taps on grid items are ignored, so set it before the dialog is shown.
     */
    var itemChosenListener: OnItemChosenListener? = null

    override val contentLayoutId: Int
        get() = R.layout.dialog_grid_view

    override fun onInitViews() {
        super.onInitViews()
        // The item layout is item_function_choice; the second argument is the item's binding
        // variable id.
        adapter = BaseAdapterDataBinding<String,ViewDataBinding>(R.layout.item_function_choice,BR.data)
        contentBinding?.recyclerView?.adapter = adapter
        contentBinding?.recyclerView?.layoutManager = GridLayoutManager(context,2)

        // Order here defines the positions passed to onItemChosen, from 0 for the first label to 5
        // for the last, so reordering changes what callers receive.
        val list = ArrayList<String>()
        list.add("音频剪裁")
        list.add("音频拼接")
        list.add("音频调节")
        list.add("音频提取")
        list.add("音频混音")
        list.add("音频变音")
        adapter?.setList(list)

        adapter?.setOnItemClickListener(object: OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only the position is passed on, not the label, so callers map it back
                // themselves.
                itemChosenListener?.onItemChosen(position)
            }
        })
    }

    interface OnItemChosenListener{
        fun onItemChosen(pos:Int)
    }
}
