/*
 * Wraps a subclass's own layout inside a shared shell that has a close button, so each dialog
 * supplies only a content layout and its binding type D. The base onCreateView inflates the shell
 * once and calls initView here, which inflates the content layout, adds it to the shell's content
 * area and wires the close button. onActivityCreated then hands the content root to onBindView and
 * calls onInitViews. Subclasses reach the shell through binding and their content through
 * contentBinding.
 */
package com.jaldedex.ringtone.jfsued.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.jaldedex.ringtone.jfsued.databinding.DialogCommonCloseBinding
import phygros.hodjfvnf.com.jfsued.www.R

/**
 * 代表BaseCommonCloseDialog
 *
 */
abstract class BaseCommonCloseDialog<D:ViewDataBinding> : BaseDialog<DialogCommonCloseBinding>(){

    /**
     * contentView holds the subclass content view. The inherited binding/rootView belong to the
     * shared close-button shell.
     */
    private var contentView:View? = null
    /**
     * Content binding of type D, non-null once initView has run, so subclasses can use it in
     * onBindView and onInitViews.
     */
    var  contentBinding:D? = null
        private set
    var closeListener: OnCloseListener? = null
        private set

    fun setCloseListener(closeListener: OnCloseListener) {
        this.closeListener = closeListener
    }

    override val layoutId: Int
        get() = R.layout.dialog_common_close

    protected abstract val contentLayoutId: Int

    override fun initView() {
        super.initView()
        val layoutInflater = LayoutInflater.from(activity)
        // Inflated with a null parent, so the XML root's layout params are dropped; that is why
        // params are set by hand below.
        contentBinding = DataBindingUtil.inflate(layoutInflater, contentLayoutId, null, false)
        contentBinding?.setLifecycleOwner(this)
        contentView = contentBinding?.root
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        contentView?.layoutParams = params

        binding?.viewContent?.addView(contentView)
        binding?.ivClose?.setOnClickListener {
            // When a subclass makes isDismissOnClose return false, the click still reaches
            // listener but the dialog stays open.
            if(isDismissOnClose()){
                dismissSafely()
            }
            // listener is null unless a subclass overrides it, and then this call does nothing.
            listener?.onResult(this,null)
        }
    }

    protected open fun isDismissOnClose(): Boolean {
        return true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateView, so contentView and contentBinding exist. onBindView always
        // runs before onInitViews.
        onBindView(contentView)
        onInitViews()
    }

    protected open fun onInitViews(){

    }

    protected open fun onBindView(rootView:View?){

    }

    /**
     * 关闭点击监听器
     */
    interface OnCloseListener {
        fun onCloseClicked(v:View)
    }
}
