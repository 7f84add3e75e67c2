/*
 * Lets the user trim and set the volume of several picked audio clips, then joins them into one
 * MP3 with FFmpeg. Each clip gets a row with its own MediaPlayer, crop view and volume bar. The
 * row listeners write the chosen range and volume into the matching MergeModel. Saving checks
 * every range and shows an ad. After the ad closes, the clips are trimmed one at a time into temp
 * files and then concatenated in list order. Rows in ll_music_list and entries in mergeList share
 * indexes, and the pause logic relies on that.
 */
package com.jaldedex.ringtone.jfsued.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.utils.MediaUtils
import com.jaldedex.ringtone.jfsued.App
import phygros.hodjfvnf.com.jfsued.www.R
import com.jaldedex.ringtone.jfsued.ads.AdActivity
import com.jaldedex.ringtone.jfsued.entity.MergeModel
import com.jaldedex.ringtone.jfsued.math.FileUtils
import com.jaldedex.ringtone.jfsued.view.CropView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.arch.SwipeBackLayout
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import kotlinx.android.synthetic.main.activity_merge.*
import kotlin.concurrent.thread

@SuppressLint("SetTextI18n")
class MergeActivity : AdActivity() {
    /**
     * Clips passed in by start(); the whole list is replaced when the intent extra is read.
     */
    private var mediaList = ArrayList<MediaModel>()
    /**
     * One model per clip, in the same order as the rows of ll_music_list; internal so
     * PlayClickListener can pause the other clips.
     */
    internal val mergeList = ArrayList<MergeModel>()
    /**
     * Temp files written by trimSegment, in clip order, which become the concat inputs.
     */
    private val pathList = ArrayList<String>()
    /**
     * Holds the FFmpeg job now running so onDestroy can dispose it; each trim or merge step
     * replaces it.
     */
    private var subscriber: RxFFmpegSubscriber? = null

    override fun init() {
        topBar.setTitle("合并")
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // Swipe-back is turned off when the content root is a SwipeBackLayout, so a swipe cannot
        // dismiss the screen while clips are being edited.
        if ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) is SwipeBackLayout) {
            val mSwipeBackLayout = (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as SwipeBackLayout
            mSwipeBackLayout.setEnableSwipeBack(false)
        }

        loadMediaList()
    }

    override fun getLayoutId(): Int = R.layout.activity_merge

    override fun onDestroy() {
        super.onDestroy()
        // Stops any running trim or concat job and frees every clip's player.
        subscriber?.dispose()
        mergeList.forEach { it.mediaPlayer?.release() }
    }

    override fun onPause() {
        super.onPause()
        // Row index equals list index, so the icon of the paused clip is reset on the right row.
        mergeList.forEachIndexed { index, model ->
            if (model.mediaPlayer != null && model.mediaPlayer!!.isPlaying) {
                model.mediaPlayer?.pause()
                val itemView = ll_music_list.getChildAt(index)
                itemView.findViewById<QMUIAlphaImageButton>(R.id.qib_play1).setImageResource(R.mipmap.icon_play)
            }
        }
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Merging starts only after the ad closes; post defers it to the next UI message.
        topBar.post {
            startMerging()
        }
    }

    private fun loadMediaList() {
        mediaList = intent.getParcelableArrayListExtra<MediaModel>("List") as ArrayList<MediaModel>
        // With no clips there is nothing to merge, so the screen closes at once.
        if (mediaList.isEmpty()) {
            finish()
            return
        }
        mergeList.clear()
        mediaList.forEach {
            mergeList.add(MergeModel(it))
        }
        refreshMergeList()
        tvSave.setOnClickListener {
            var canMerge = true
            mergeList.forEach {
                // Every clip must keep at least 1000 ms; for example, start 3000 and end 3800 give
                // 800, which blocks saving.
                if (it.endTime - it.startTime < 1000) {
                    canMerge = false
                }
            }
            if (canMerge) {
                showLaunchAd()
            } else {
                showInfoTip(topBar, "裁剪时长最短1秒钟")
            }
        }
    }

    private fun refreshMergeList() {
        // Old rows are cleared first so that rows and models stay one to one.
        ll_music_list.removeAllViews()
        for (model in mergeList) {
            val itemView = LayoutInflater.from(this).inflate(R.layout.item_music1, ll_music_list, false)
            // Posted so the crop view refreshes once the row is attached.
            itemView.findViewById<CropView>(R.id.crop_view1).post(RefreshCropRunnable(itemView))
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title1)
            tvTitle.text = model.mediaModel.name
            val mediaPlayer = MediaPlayer()
            mediaPlayer.setDataSource(model.mediaModel.path)
            mediaPlayer.isLooping = false
            // prepare() is synchronous, so each player is ready on the UI thread before its row is
            // added.
            mediaPlayer.prepare()
            mediaPlayer.setOnPreparedListener(PreparedListener(model, itemView))
            mediaPlayer.setOnCompletionListener(CompletionListener(itemView))
            model.mediaPlayer = mediaPlayer

            itemView.findViewById<QMUIAlphaImageButton>(R.id.qib_play1).setOnClickListener(PlayClickListener(model, itemView, this@MergeActivity))

            itemView.findViewById<SeekBar>(R.id.sb_volume1).setOnSeekBarChangeListener(VolumeChangeListener(model, itemView))
            ll_music_list.addView(itemView)
        }
    }

    private fun startMerging() {
        // The loading tip cannot be cancelled, so the user waits for the whole chain.
        showLoadingUncancelable("合并中")
        pathList.clear()
        trimSegment(0)
    }

    // Cuts each clip to its selected range and volume one after another, then concatenates them.
    @SuppressLint("CheckResult")
    private fun trimSegment(index: Int) {
        // Each index writes its own temp file, so clips do not overwrite each other.
        val targetPath = App.getInstance().cacheTempPath + "/temp$index.mp3"
        val model = mergeList[index]
        val commandList = RxFFmpegCommandList().apply {
            append("-i")
            append(model.mediaModel.path)
            append("-ss")
            // Milliseconds become seconds with the fraction kept. For example, start 2500 and
            // end 7900 give -ss 2.5 and -t 5.4.
            append("${model.startTime / 1000.0}")
            append("-t")
            append("${(model.endTime - model.startTime) / 1000.0}")
            append("-af")
            // The factor comes from VolumeChangeListener, e.g. 0.8 for 80%.
            append("volume=${model.volume}")
            append(targetPath)
        }
        subscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                pathList.add(targetPath)
                // Trims run strictly in sequence, and concatenation starts only after the last
                // clip finishes, so pathList order matches clip order.
                if (index + 1 >= mergeList.size) {
                    mergeAudioFiles()
                } else {
                    trimSegment(index + 1)
                }
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Merge-change-progress: $progress")
            }

            override fun onCancel() {
                println("Merge-change-onCancel")
            }

            override fun onError(message: String) {
                // An error ends the chain: no later clip is trimmed and no merge runs.
                dismissTip()
                showFailTip(topBar, "音频有误或已被处理过！")
            }
        }
        RxFFmpegInvoke.getInstance().runCommandRxJava(commandList.build()).subscribe(subscriber)
    }

    @SuppressLint("CheckResult")
    private fun mergeAudioFiles() {
        // The output goes to the audio folder under a timestamp name.
        val path = App.getInstance().audioPath + "/" + FileUtils.getTimestampName() + ".mp3"
        val commandList = RxFFmpegCommandList().apply {
            append("-i")
            // For temp0 and temp1 the loop builds concat:temp0|temp1| and the substring drops the
            // trailing bar; pathList holds at least one path because a trim has finished.
            val inputs = StringBuffer("concat:")
            for (input in pathList) {
                inputs.append(input);inputs.append("|")
            }
            val content = inputs.toString().substring(0, inputs.length - 1)
            append(content)
            append("-acodec")
            // Stream copy joins the MP3 data without re-encoding it.
            append("copy")
            append(path)
        }
        subscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                // Temp files are deleted off the UI thread, and the UI is then updated back on it.
                thread {
                    pathList.forEach {
                        FileUtils.deleteFile(it)
                    }
                    runOnUiThread {
                        dismissTip()
                        // The new file is handed to MediaUtils.scanFile before the screen closes.
                        MediaUtils.scanFile(activity, path)
                        Toast.makeText(this@MergeActivity, "已保存", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Merge-progress: $progress")
            }

            override fun onCancel() {
                println("Merge-onCancel")
            }

            override fun onError(message: String) {
                // Temp files are also removed in the background on error.
                thread {
                    pathList.forEach {
                        FileUtils.deleteFile(it)
                    }
                }
                dismissTip()
                showFailTip(topBar, "音频有误或已被处理过！")
            }
        }
        RxFFmpegInvoke.getInstance().runCommandRxJava(commandList.build()).subscribe(subscriber)
    }

    companion object {
        /**
         * Puts the list under the List key that loadMediaList reads.
         */
        fun start(context: Context?, list: ArrayList<MediaModel>) {
            val intent = Intent(context, MergeActivity::class.java)
            intent.putParcelableArrayListExtra("List", list)
            context?.startActivity(intent)
        }
    }
}
