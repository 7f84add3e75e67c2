/*
 * Converts a list of audio files to one chosen format with FFmpeg, one file at a time. The list
 * arrives through the "List" intent extra. The user can add files through the media picker, delete
 * rows, and pick a target type from a three-column grid. Tapping save counts the files whose path
 * lacks the target extension. If none need converting it shows a tip; otherwise it shows an ad.
 * Closing the ad starts the chain in which convertNextItem and each job's onFinish advance the
 * shared cmdIndex, and the activity finishes after the last item.
 */
package com.jaldedex.ringtone.jfsued.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zendarel.media.picker.utils.MediaUtils
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.model.MediaPickerParameter
import com.zendarel.media.picker.result.MediaPickerResult
import com.zendarel.media.picker.result.contract.MediaPickerContract
import com.jaldedex.ringtone.jfsued.App
import com.jaldedex.ringtone.jfsued.BR
import com.jaldedex.ringtone.jfsued.ads.AdActivity
import com.jaldedex.ringtone.jfsued.adapter.BaseAdapterDataBinding
import com.jaldedex.ringtone.jfsued.adapter.TransformTypeAdapter
import com.jaldedex.ringtone.jfsued.entity.TransformTypeModel
import com.jaldedex.ringtone.jfsued.math.FileUtils
import com.qmuiteam.qmui.arch.SwipeBackLayout
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import java.util.Locale
import kotlinx.android.synthetic.main.activity_transform.*
import phygros.hodjfvnf.com.jfsued.www.R

@SuppressLint("SetTextI18n")
class TransformActivity : AdActivity() {

    /**
     * Increased once for each file that needs converting on every save tap; it is only read by the
     * log line in onFinish.
     */
    private var pendingCount = 0

    /**
     * 转换格式
     */
    private lateinit var transformType: TransformTypeModel

    /**
     * 截取的开始时间
     */
    private var startTime = 0

    /**
     * 音频的时长
     */
    private  var duration = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_transform
    }

    private var subscriber: RxFFmpegSubscriber? = null

    /**
     * 音频列表
     */
    private var mediaList: ArrayList<MediaModel>? = null

    /**
     * 标记媒体选择器注册
     */
    private lateinit var pickerLauncher: ActivityResultLauncher<MediaPickerParameter>

    private var adapter: BaseAdapterDataBinding<MediaModel,ViewDataBinding>? = null

    override fun init() {
        topBar.setTitle("格式转换")
        topBar.addLeftBackImageButton()
            .setOnClickListener {
                this@TransformActivity.finish()
            }
        topBar.addRightImageButton(R.mipmap.icon_add_white, R.id.top_bar_right_image)
            .setOnClickListener {
                // The picker limit is 5 minus the current count, so 3 listed files allow 2 more;
                // with no list the limit is 5.
                pickerLauncher.launch(
                    App.defaultPickerParameter()
                    .max(5-(mediaList?.size ?: 0))
                    .requestCode(2))
            }

        tvSave.text =  "开始转换"

        //注册回调
        pickerLauncher=registerForActivityResult(MediaPickerContract(), object : ActivityResultCallback<MediaPickerResult> {
            override fun onActivityResult(result: MediaPickerResult) {
                if (result.isPicker) {
                    val data = result.data
                    if (data!!.size > 0) {
                        mediaList?.addAll(data)
                        // After appending the picked items, the list is copied into a new
                        // ArrayList before being handed to the adapter.
                        mediaList = ArrayList(mediaList?.toList())
                        adapter?.setList(mediaList)
                    }
                }
            }
        })

        mediaList = intent.getParcelableArrayListExtra("List")
        // An empty list closes the screen at once, while a missing extra leaves mediaList null and
        // the screen stays open with nothing to convert.
        if(mediaList!=null && mediaList!!.size==0)
        {
            finish()
            return
        }

        setupViews()

        val contentView = findViewById<View>(android.R.id.content) as? ViewGroup
        // If the content root's first child is a SwipeBackLayout, its swipe-back gesture is turned
        // off, so swiping cannot close the screen.
        if (contentView?.getChildAt(0) is SwipeBackLayout) {
            val swipeBackLayout = contentView?.getChildAt(0) as SwipeBackLayout
            swipeBackLayout.setEnableSwipeBack(false)
        }

    }


    private fun setupViews() {
        adapter= BaseAdapterDataBinding<MediaModel,ViewDataBinding>(R.layout.item_music_info, BR.data)
        rvMusic?.adapter=adapter
        rvMusic?.layoutManager = LinearLayoutManager(this)
        adapter?.setList(mediaList)
        adapter?.addChildClickViewIds(R.id.ivDelete)
        adapter?.setOnItemChildClickListener { baseAdapter, view, position ->
            if(view.id==R.id.ivDelete)
            {
                // The row is removed by adapter position and the whole list is set again.
                mediaList?.removeAt(position)
                adapter?.setList(mediaList)
            }
        }

        val typeAdapter = TransformTypeAdapter()
        // Starts from the adapter's pre-checked type so save works before any grid tap; a tap only
        // switches type when updateCheckPosition reports a change.
        transformType=typeAdapter.checkData()
        typeAdapter.setOnItemClickListener { baseAdapter, itemView, position ->
            if(typeAdapter.updateCheckPosition(position)){
                transformType=typeAdapter.getItem(position)
            }
        }
        recycler_transform.layoutManager = GridLayoutManager(this, 3)
        (recycler_transform.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_transform.adapter = typeAdapter

        tvSave.setOnClickListener {
            mediaList?.let {
                if(!it.isNullOrEmpty())
                {
                    var allSkip=true
                    it.forEach { item->
                        if(!item.path!!.endsWith(transformType.type,true)) {
                            allSkip = false
                            pendingCount++
                        }
                    }

                    if (allSkip) {
                        showInfoTip(topBar, "未改变格式，无需转换")
                        return@let
                    }
                    // Conversion does not start here; adCloseCallBack starts it once the ad is
                    // closed.
                    showLaunchAd()
                }
            }
        }
    }


    /**
     * Index into mediaList shared by convertNextItem and onFinish, marking the item currently
     * being converted.
     */
    private var  cmdIndex=0
    /**
     * Skips files already in the target format by recursion, then starts one FFmpeg job and
     * returns. The job's onFinish calls this again, and once the index reaches the list size it
     * does nothing.
     */
    private fun convertNextItem() {
        if (cmdIndex < (mediaList?.size?:0)) {
            val item = mediaList?.get(cmdIndex)
            if ( item!=null && !item.path!!.endsWith(transformType.type,true)  ) {
                transcodeItem(item)
            }else{
                cmdIndex++
                convertNextItem()
            }
        }
    }

    private fun transcodeItem(item: MediaModel)
    {
        // The output goes to the app audio folder under a timestamp name, with the type
        // lowercased; for example, type "MP3" gives ".mp3".
        val outputPath = App.getInstance().getAudioPath() + "/" + FileUtils.getTimestampName() + "." + transformType.type.toLowerCase(Locale.CHINA)
        duration = item.duration.toInt()

        val commands = RxFFmpegCommandList()
        commands.append("-i")
        commands.append(item.path)
        commands.append("-ss")
        commands.append((startTime/1000.0).toString())
        commands.append("-t")
        // Times are in milliseconds and become seconds with the fraction kept. For example,
        // duration 95500 and startTime 0 give "-ss 0.0 -t 95.5".
        commands.append(((duration-startTime)/1000.0).toString())
        // Extra encoder arguments from the type are split on single spaces and placed between the
        // -t value and the output path; a null cmd adds none.
        transformType.cmd?.split(" ")?.forEach {
            commands.append(it)
        }
        commands.append(outputPath)

        subscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                println("Transform-onFinish")
                // Registers the new file with the media scanner so other apps can see it.
                MediaUtils.scanFile(activity, outputPath)
                // The index is advanced and the next job started before the completion check, so
                // the check passes only when no item remains.
                cmdIndex += 1
                convertNextItem()

                println("---cmdIndex:${cmdIndex}    ---cmdTotal:${pendingCount}")
                // all items are handled once the index has passed the end of the list
                if (cmdIndex >= (mediaList?.size ?: 0)) {
                    dismissTip()
                    Toast.makeText(
                        this@TransformActivity,
                        "已保存",
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Transform-progress: $progress")
            }

            override fun onCancel() {
                println("Transform-onCancel")
            }

            // On error the index is not advanced, so the remaining items are not converted and the
            // screen stays open.
            override fun onError(message: String?) {
                dismissTip()
                showFailTip(topBar, "音频有误或已被处理过！")
            }
        }
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(commands.build())
            .subscribe(subscriber!!)
    }

    private fun startConversion()
    {
        // This loading view cannot be cancelled; it stays until dismissTip runs in onFinish or
        // onError.
        showLoadingUncancelable("转换中")
        convertNextItem()
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Posting to the top bar's queue starts conversion after the ad-close callback has
        // returned.
        topBar.post {
            startConversion()
        }
    }

    companion object {
        /**
         * Builds the intent whose "List" extra init reads back.
         */
        fun start(context: Context?, list: ArrayList<MediaModel>) {
            val starter = Intent(context, TransformActivity::class.java)
                .putParcelableArrayListExtra("List",list)
            context?.startActivity(starter)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriber?.dispose()
    }

}
