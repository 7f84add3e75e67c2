/*
 * Lists the audio files under the app's audio path and reloads them each time the page becomes
 * visible and the storage permission check passes. setUserVisibleHint builds the adapter once
 * through initAdapter, then loadAudioFiles fills it and updateEmptyView shows or hides the empty
 * layout by item count. Tapping a row's ringtone button asks for WRITE_SETTINGS and then makes
 * that file the system default ringtone. Long-pressing opens a bottom sheet whose rename and
 * delete choices change the file on disk and then its row, each finding the item by the position
 * captured at the long press.
 */
package com.jaldedex.ringtone.jfsued.fragment

import android.Manifest
import android.media.RingtoneManager
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zendarel.media.picker.permission.PermissionRequester
import com.zendarel.media.picker.utils.MediaUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jaldedex.ringtone.jfsued.App
import phygros.hodjfvnf.com.jfsued.www.R
import com.jaldedex.ringtone.jfsued.adapter.WorkAdapter
import com.jaldedex.ringtone.jfsued.base.BaseCommonCloseDialog
import com.jaldedex.ringtone.jfsued.base.BaseFragment
import com.jaldedex.ringtone.jfsued.dialog.ConfirmDeleteDialog
import com.jaldedex.ringtone.jfsued.math.FileUtils
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.hjq.permissions.XXPermissions

/**
 * 作品页
 */
class WorkFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_work

    /**
     * Nothing happens here; loading is driven by setUserVisibleHint instead.
     */
    override fun lazyInit() {}

    /**
     * A visible hint that came before the view existed is acted on once the view is there.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (userVisibleHint) setUserVisibleHint(true)
    }

    /**
     * Assigned once by initAdapter; updateEmptyView checks isInitialized before reading it,
     * because it can run before the adapter exists.
     */
    private lateinit var workAdapter: WorkAdapter

    private fun initAdapter() {
        workAdapter = WorkAdapter()
        //子项点击
        workAdapter.addChildClickViewIds(R.id.tvSetRingtone)
        // Only taps on the ids registered with addChildClickViewIds reach this listener, so the id
        // check picks out the ringtone button.
        workAdapter.setOnItemChildClickListener { baseAdapter, view, position ->
            if (view.id == R.id.tvSetRingtone) {
                // onGranted runs only after the user grants WRITE_SETTINGS, which
                // setActualDefaultRingtoneUri needs in order to write the system setting.
                PermissionRequester.requestPermissionsWithInfo(
                    childFragmentManager,
                    mActivity,
                    "为了使用手机铃声设置功能，我们需要您的【系统设置权限】",
                    object : PermissionRequester.GrantedCallback {
                        override fun onGranted() {
                            //请求成功回调
                            val mediaModel = workAdapter.getItem(position)
                            // The file path is turned into a content Uri because the ringtone
                            // setting stores a Uri, not a path.
                            val currentUri = MediaUtils.getContentUri(mActivity, mediaModel.path)
                            RingtoneManager.setActualDefaultRingtoneUri(
                                context,
                                RingtoneManager.TYPE_RINGTONE,
                                currentUri
                            )
                            Toast.makeText(requireActivity(), "设置成功", Toast.LENGTH_SHORT).show()
                        }
                    },
                    Manifest.permission.WRITE_SETTINGS
                )
            }
        }
        //子项长按（弹出底部弹窗）
        workAdapter.setOnItemLongClickListener { baseAdapter, view, position ->
            val dialog = BottomSheetDialog(mActivity, R.style.CustomDialog)
            dialog.setContentView(R.layout.dialog_work)
            dialog.setDismissWithAnimation(true)
            // findViewById returns null if dialog_work lacks the view, and the let then skips
            // wiring that choice.
            dialog.findViewById<TextView>(R.id.tv_rename)?.let {
                it.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The sheet is closed before the rename dialog opens, so the two are never
                        // on screen together.
                        if (dialog.isShowing) {
                            dialog.cancel()
                            val mediaModel = workAdapter.getItem(position)
                            val builder = QMUIDialog.EditTextDialogBuilder(mActivity)
                            //设置弹窗控制
                            builder.run {
                                // Expects the name to contain a dot and cuts at the first one, so
                                // "song.mp3" gives the default text "song" and "a.b.mp3" gives
                                // "a".
                                setDefaultText(mediaModel.name.substring(0, mediaModel.name.indexOf(".")))
                                addAction("取消", DismissAction)
                                addAction("确定", object : QMUIDialogAction.ActionListener {
                                    override fun onClick(dialog: QMUIDialog?, index: Int) {
                                        val editText = getEditText()
                                        val name = editText.text.toString()
                                        // Only an empty string is refused, and a blank name made
                                        // of spaces passes. The dialog stays open so the user can
                                        // type again.
                                        if (name.isEmpty()) {
                                            Toast.makeText(
                                                requireActivity(),
                                                "请输入名称",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                            return
                                        }
                                        // The dialog is dismissed only once the name is accepted.
                                        dialog?.dismiss()
                                        val path = mediaModel.path
                                        // The target is built in the app audio folder, not the
                                        // file's own folder, keeping the original extension from
                                        // the first dot: typing "tune" for "song.mp3" gives
                                        // audioPath + "/tune.mp3".
                                        val renamedFile =
                                            FileUtils.renameFile(
                                                path,
                                                "${App.getInstance().audioPath}/${name}${
                                                    mediaModel.name.substring(
                                                        mediaModel.name.indexOf(
                                                            "."
                                                        )
                                                    )
                                                }"
                                            )
                                        // A name that another work has, or a failed rename,
                                        // leaves both files and the row as they were.
                                        if (renamedFile == null) {
                                            Toast.makeText(
                                                requireActivity(),
                                                "重命名失败",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                            return
                                        }
                                        // The same model object is updated in place and then
                                        // handed to setData, so that row alone is redrawn.
                                        mediaModel.name = renamedFile.name
                                        mediaModel.path = renamedFile.absolutePath
                                        workAdapter.setData(position, mediaModel)
                                    }
                                })
                                show()
                            }
                        }
                    }
                })
            }
            dialog.findViewById<TextView>(R.id.tv_delete)?.let {
                it.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (dialog.isShowing) {
                            dialog.cancel()
                            val dialogFragment = ConfirmDeleteDialog.create()
                            // The dialog is shown only while the fragment has an activity. The
                            // close listener is attached afterwards and fires on the confirm
                            // action.
                            activity?.let { dialogFragment.showDialog(it) }
                            dialogFragment.setCloseListener(object : BaseCommonCloseDialog.OnCloseListener {
                                override fun onCloseClicked(v: View) {
                                    // The item is looked up again when deletion is confirmed,
                                    // using the position from the long press.
                                    val mediaModel = workAdapter.getItem(position)
                                    FileUtils.deleteFile(mediaModel.path)
                                    // Removing by item rather than position, then rechecking the
                                    // count, lets the empty layout appear when the last work is
                                    // deleted.
                                    workAdapter.remove(mediaModel)
                                    updateEmptyView()
                                }
                            })
                        }
                    }
                })
            }
            dialog.findViewById<TextView>(R.id.tv_cancel)?.let { it.setOnClickListener(CancelClickListener(dialog)) }
            dialog.show()
            false
        }
        //设置 RecyclerView
        val rv = view?.findViewById<RecyclerView>(R.id.recycler_work)
        rv?.layoutManager = LinearLayoutManager(mActivity)
        (rv?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rv?.adapter = workAdapter
    }

    private fun updateEmptyView() {
        // With no adapter yet there is nothing to count, so the page is treated as empty.
        if (!::workAdapter.isInitialized) {
            val viewEmpty = view?.findViewById<LinearLayout>(R.id.viewEmpty)
            viewEmpty?.visibility = View.VISIBLE
            return
        }
        // One item is enough to hide the empty layout, and zero items show it.
        if (workAdapter.itemCount > 0) {
            val viewEmpty = view?.findViewById<LinearLayout>(R.id.viewEmpty)
            viewEmpty?.visibility = View.GONE
        } else {
            val viewEmpty = view?.findViewById<LinearLayout>(R.id.viewEmpty)
            viewEmpty?.visibility = View.VISIBLE
        }
    }

    /**
     * Runs each time the page becomes visible, so the list is reloaded on every visit. Before the
     * view exists nothing is done; onViewCreated catches up.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The view check keeps initAdapter and loading from touching views that do not exist yet.
        if (isVisibleToUser && view != null) {
            if (!::workAdapter.isInitialized) { // adapter还没被初始化
                initAdapter()
            }
            // Files load only when XXPermissions.isGranted passes for MANAGE_EXTERNAL_STORAGE.
            if (XXPermissions.isGranted(mActivity,
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
                )
            ) {
                loadAudioFiles()
            } else {
                // Without the permission nothing is read from storage. The QMUI empty view is
                // hidden and the plain empty layout is shown in its place.
                val emptyView = view?.findViewById<QMUIEmptyView>(R.id.empty_work)
                emptyView?.hide()
                val viewEmpty = view?.findViewById<LinearLayout>(R.id.viewEmpty)
                viewEmpty?.visibility = View.VISIBLE
            }
        }
    }
    // 文件选择器获取音频
    private fun loadAudioFiles() {
        // 获取所有音频文件
        MediaUtils.loadAudioFiles(mActivity,
            App.getInstance().audioPath
        ) {
            // setNewInstance replaces the whole list with the loaded result, so repeat visits do
            // not append duplicates.
            workAdapter.setNewInstance(it)
            val emptyView = view?.findViewById<QMUIEmptyView>(R.id.empty_work)
            emptyView?.hide()
            // The empty layout is decided only after the new list is in place, so it reflects the
            // fresh count.
            updateEmptyView()
        }
    }
}
