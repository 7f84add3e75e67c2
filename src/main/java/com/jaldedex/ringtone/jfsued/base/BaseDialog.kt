/*
 * Base for data-bound dialog fragments: it inflates the layout given by layoutId once, keeps the
 * root view for reuse, and resizes the window each time the dialog starts. Showing goes through
 * show, which skips when the fragment manager has saved its state and otherwise adds the fragment
 * in a transaction that allows state loss. Lifecycle callbacks log under a per-class tag, and
 * onDestroy drops any EventBus registration tracked by eventBusRegistered.
 */
package com.jaldedex.ringtone.jfsued.base

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import org.greenrobot.eventbus.EventBus
import phygros.hodjfvnf.com.jfsued.www.R

/**
 * 代表BaseDialog
 *
 */
abstract class BaseDialog<T : ViewDataBinding> : DialogFragment() {
    /**
     * The runtime class's simple name in brackets, so each subclass logs under its own name.
     */
    private val TAG = "【${javaClass.simpleName}】"


    var binding: T? = null
        private set
    /**
     * Set in onAttach and exposed as appContext; applyWindowParams uses it for screen size and dp
     * conversion.
     */
    private var context: Context? = null
    private var rootView: View? = null
    protected open val listener: OnResultListener? = null

    private var eventBusRegistered = false


    val appContext: Context?
        get() = context

    protected fun isStateSaved(mng: FragmentManager?): Boolean {
        // A null manager counts as saved, so show does nothing without a manager.
        return mng?.isStateSaved ?: true
    }

    fun dismissSafely() {
        dismissAllowingStateLoss()
    }




    /**
     * Layout ID
     */
    protected abstract val layoutId: Int

    /**
     * Init all views in the view.
     */
    protected open fun initView() {
        Log.d(TAG,"============initView============")

    }

    fun applyDefaultLayout() {
        applyDefaultWindowParams()
    }

    fun setFullScreenStyle() {
        setStyle(STYLE_NO_TITLE, R.style.FullScreeDialogStyle)
    }

    /**
     * Prepare data
     */
    protected fun prepareData() {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.d(TAG,"============onActivityCreated============")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG,"============onCreate============")


        // setStyle only takes effect before the dialog is created, so it has to run here in
        // onCreate.
        setFullScreenStyle()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d(TAG, "============onCreateView============")

        prepareData()
        // rootView survives onDestroyView, so a recreated view returns the same tree without
        // running initView again; the old parent is removed below because a view can have only one
        // parent.
        if (rootView == null) {
            //Inflate the layout for this fragment
            binding = DataBindingUtil.inflate(inflater, layoutId, container, false)
            binding?.setLifecycleOwner(this)
            rootView = binding?.root
            initView()
        }
        val parent = rootView?.parent
        if (parent is ViewGroup) {
            parent.removeView(rootView)
        }

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "============onDestroy============")
        unregisterEventBus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d(TAG, "============onDestroyView============")
    }

    override fun onDetach() {
        super.onDetach()
        Log.d(TAG, "============onDetach============")
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the window is reset to the default size and position each time.
        applyDefaultLayout()
    }

    override fun onStop() {
        super.onStop()
        Log.d(TAG, "============onStop============")
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Log.d(TAG, "============onViewStateRestored============")
    }

    /**
     * 应用窗口参数（externalMarginH、externalMarginV单位为像素）
     *
     * @param externalMarginH 水平外边距
     * @param externalMarginV 垂直外边距
     * @param animations 对话框动画
     * @param gravity 位置
     */
    fun applyWindowParams(gravity: Int, externalMarginH: Int, externalMarginV: Int, animations: Int) {
        val dialogWindow = dialog?.window
        val lp = dialogWindow?.attributes
        lp?.gravity = gravity
        // Screen width minus both margins, e.g. a 1080 px screen with a 120 px margin gives 840
        // px; a margin of 0 means MATCH_PARENT.
        val width =  if(externalMarginH != 0) QMUIDisplayHelper.getScreenWidth(context) - externalMarginH * 2 else LayoutParams.MATCH_PARENT
        val screenHeight = QMUIDisplayHelper.getScreenHeight(context)
        // MATCH_PARENT as the vertical margin means full screen height, 0 means WRAP_CONTENT, and
        // any other value subtracts twice the margin from the screen height.
        val height: Int = if(externalMarginV == LayoutParams.MATCH_PARENT) screenHeight else if(externalMarginV != 0) screenHeight - externalMarginV * 2 else LayoutParams.WRAP_CONTENT
        lp?.width = width
        lp?.height = height
        if (animations != -1) {
            lp?.windowAnimations = animations
        }
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        dialog?.window?.attributes = lp

    }

    /**
     * 应用默认的窗口参数（水平外边距：40dp，屏幕居中显示）
     */
    fun applyDefaultWindowParams() {
        // 40 dp horizontally converted to pixels; a vertical margin of 0 lets the height wrap
        // content, and -1 keeps the current animations.
        applyWindowParams(Gravity.CENTER, QMUIDisplayHelper.dp2px(context, 40), 0, -1)
    }

    /**
     * 显示对话框
     */
    fun showDialog(activity: FragmentActivity) {
        try {
            // With no dialog yet, the fragment is added through show; a dialog that exists but is
            // hidden is shown again directly.
            if (dialog == null) {
                val fm = activity.supportFragmentManager
                show(fm, javaClass.simpleName)

            } else if (dialog?.isShowing == false) {
                dialog?.show()
            }
        }catch (e: Exception){

        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (isStateSaved(manager)) {
            return
        }

        try {
            // The fragment is added with its own transaction instead of the superclass show, so
            // these private DialogFragment flags are set by reflection to the values that show
            // would set; if a field is missing, the error is only printed.
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed.set(this, false)
            val shown = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shown.isAccessible = true
            shown.set(this, true)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * 注销EventBus
     */
    protected fun unregisterEventBus() {
        // Unregisters only while the flag is set, so a second call does nothing.
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this)
            eventBusRegistered = false
        }
    }

    /**
     * Listener of result
     */
    interface OnResultListener {
        fun onResult(dialog: BaseDialog<*>, data: Any?)
    }
}
