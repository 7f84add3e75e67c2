/*
 * Lets the user trim, set the volume of, preview and mix several audio files into one MP3. The
 * media list arrives through the intent and is wrapped one-to-one in MergeModel entries, which
 * hold each clip's trim range, volume and preview player. The save button checks every clip's
 * length and then calls showLaunchAd. adCloseCallBack then starts the merge: mergeSegment trims
 * the clips one at a time, each FFmpeg onFinish starting the next. After the last clip, mixTracks
 * mixes the temp files, deletes them and closes the screen.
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
import com.zendarel.media.picker.utils.MediaUtils
import com.zendarel.media.picker.model.MediaModel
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
import kotlinx.android.synthetic.main.activity_mix.*
import kotlin.concurrent.thread

@SuppressLint("SetTextI18n")
class MixActivity : AdActivity() {

    /**
     * Replaced in initMediaList by the list passed under the "List" extra.
     */
    private var mediaList: ArrayList<MediaModel> = arrayListOf()
    /**
     * Same order as the rows in ll_music_list, so an index into this list also finds that clip's
     * row view.
     */
    private val mergeList: ArrayList<MergeModel> = arrayListOf()
    /**
     * Holds only the most recent FFmpeg subscriber; each step overwrites it, so onDestroy disposes
     * whichever command is running.
     */
    private var subscriber: RxFFmpegSubscriber? = null
    /**
     * Trimmed clip files in clip order; they become the amix inputs and are deleted after a
     * successful mix.
     */
    private val tempPaths: ArrayList<String> = arrayListOf()

    companion object {
        // The list goes under the key "List", which initMediaList reads; with a null context
        // nothing is started.
        fun start(context: Context?, list: ArrayList<MediaModel>) {
            val starter = Intent(context, MixActivity::class.java)
            starter.putParcelableArrayListExtra("List", list)
            context?.startActivity(starter)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mix
    }

    override fun init() {
        topBar.setTitle("混合")
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // When the content root's first child is a SwipeBackLayout, the swipe-back gesture is
        // turned off for this screen.
        if ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) is SwipeBackLayout) {
            (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
                .let { it as SwipeBackLayout }
                .setEnableSwipeBack(false)
        }
        tvSave.setText("混合音频")
        initMediaList()
    }


    private fun initMediaList() {
        mediaList = intent.getParcelableArrayListExtra<MediaModel>("List") as ArrayList<MediaModel>
        // An empty list closes the screen before any rows or players are built.
        if (mediaList.isEmpty()) {
            finish()
            return
        }
        mergeList.clear()
        mediaList.forEach {
            mergeList.add(MergeModel(it))
        }
        buildMusicList()
        tvSave.setOnClickListener {
            //判断片段大小
            var isLong = true
            // Every clip must be at least 1000 ms long; for example, start 2000 and end 2800 gives
            // 800, which shows the tip and starts nothing.
            mergeList.forEach {
                if ((it.endTime - it.startTime) < 1000) {
                    isLong = false
                }
            }
            if (isLong) {
                showLaunchAd()
            } else {
                showInfoTip(topBar,"裁剪时长最短1秒钟")
            }
        }
    }


    /**
     * The merge only starts here, after the ad closes; post runs it on a later pass of the UI
     * message loop.
     */
    override fun adCloseCallBack() {
        super.adCloseCallBack()
        topBar.post {
            startMergeProcess()
        }
    }


    /**
     *构建音轨
     */
    private fun buildMusicList(){
        // Rows are rebuilt from scratch, so row index i always belongs to mergeList[i].
        ll_music_list.removeAllViews()
        mergeList.forEach { model ->
            val v = LayoutInflater.from(this).inflate(R.layout.item_music1, ll_music_list, false)
            v.findViewById<CropView>(R.id.crop_view1).post {
                v.findViewById<CropView>(R.id.crop_view1).refreshView()
            }
            v.findViewById<TextView>(R.id.tv_title1).text = model.mediaModel.name
            // Each row owns its own player, stored in the model and released in onDestroy.
            val outPlayer = MediaPlayer()
            outPlayer.setDataSource(model.mediaModel.path)
            outPlayer.isLooping = false
            outPlayer.prepare()
            var originTime = ""
            outPlayer.setOnPreparedListener {
                // The isPrepared flag makes the crop view and time labels get set up only once per
                // model.
                if (!model.isPrepared) {
                    //填充时长数据
                    originTime = MediaUtils.formatTime(it.duration.toLong())
                    v.findViewById<TextView>(R.id.tvCheckStartTime).text = "00:00"
                    v.findViewById<TextView>(R.id.tvCropTime).text = originTime
                    v.findViewById<TextView>(R.id.tvCheckEndTime).text = originTime
                    // The crop view gets the duration in milliseconds and reports the chosen start
                    // and end in milliseconds.
                    v.findViewById<CropView>(R.id.crop_view1).setListener(
                        it.duration, object : CropView.Listener {
                            override fun onUpdateTime(startTime: Int, endTime: Int) {
                                // Only a changed start seeks the preview player, so playback jumps
                                // to the new start; a changed end is only stored.
                                if (model.startTime != startTime) {
                                    model.startTime = startTime
                                    model.mediaPlayer?.seekTo(model.startTime)
                                }
                                if (model.endTime != endTime) {
                                    model.endTime = endTime
                                }
                                v.findViewById<TextView>(R.id.tvCheckStartTime).text =
                                    MediaUtils.formatTime(startTime.toLong())
                                v.findViewById<TextView>(R.id.tvCropTime).text =
                                    MediaUtils.formatTime((endTime - startTime).toLong())
                                v.findViewById<TextView>(R.id.tvCheckEndTime).text = originTime
                            }
                        }
                    )
                    // The end defaults to the full duration, so an untouched clip is used whole
                    // from its start time.
                    model.endTime = it.duration
                    model.isPrepared = true
                }
            }
            outPlayer.setOnCompletionListener {
                v.findViewById<QMUIAlphaImageButton>(R.id.qib_play1)
                    .setImageResource(R.mipmap.icon_play)
            }
            model.mediaPlayer = outPlayer
            v.findViewById<QMUIAlphaImageButton>(R.id.qib_play1).setOnClickListener {
                //停止其他的
                mergeList.forEachIndexed { index, other ->
                    if (other != model) {
                        if (other.mediaPlayer?.isPlaying == true) {
                            other.mediaPlayer?.pause()
                            val otherView = ll_music_list.getChildAt(index)
                            otherView.findViewById<QMUIAlphaImageButton>(R.id.qib_play1)
                                .setImageResource(R.mipmap.icon_play)
                        }
                    }
                }
                if (model.mediaPlayer?.isPlaying == true) {
                    model.mediaPlayer?.pause()
                    v.findViewById<QMUIAlphaImageButton>(R.id.qib_play1)
                        .setImageResource(R.mipmap.icon_play)
                } else {
                    model.mediaPlayer?.start()
                    v.findViewById<QMUIAlphaImageButton>(R.id.qib_play1)
                        .setImageResource(R.mipmap.icon_pause)
                }
            }
            v.findViewById<SeekBar>(R.id.sb_volume1).setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(
                        seekBar: SeekBar?,
                        progress: Int,
                        fromUser: Boolean,
                    ) {
                        // Turns percent into a factor, for example 80 into 0.8, which mergeSegment
                        // puts into FFmpeg's volume filter.
                        model.volume = progress.div(100.0f)
                        v.findViewById<TextView>(R.id.tv_volume_p1).text = "$progress%"
                    }

                    override fun onStartTrackingTouch(bar: SeekBar) {

                    }

                    override fun onStopTrackingTouch(bar: SeekBar) {

                    }
                }
            )

            ll_music_list.addView(v)
        }
    }



    /**
     * 启动Fmpeg裁剪
     */
    private fun mergeSegment(position: Int) {
        // Named by clip index, for example position 2 gives temp2.mp3 in the cache temp directory.
        val tempFile: String =
            App.getInstance().getCacheTempPath() + "/temp" + position + ".mp3"
        tempPaths.add(tempFile)
        val model = mergeList[position]
        val command: RxFFmpegCommandList = RxFFmpegCommandList()
        // Times are turned into seconds; for example, start 1500, end 6500 and volume 0.8 give -ss
        // 1.5 -t 5.0 -af volume=0.8.
        command.append("-i")
                .append(model.mediaModel.path)
                .append("-ss").append((model.startTime / 1000.0).toString())
                .append("-t").append(((model.endTime - model.startTime) / 1000.0).toString())
                .append("-af").append("volume=" + model.volume)
                .append(tempFile)
        // onFinish chains the steps: it trims the next index, or runs mixTracks after the last
        // one, so clips are processed strictly in order.
        subscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                val nextPosition: Int = position + 1
                if (nextPosition >= mergeList.size) {
                    mixTracks()
                } else {
                    mergeSegment(nextPosition)
                }
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Mix-change-progress: $progress")
            }

            override fun onCancel() {
                println("Mix-change-onCancel")
            }

            // An error ends the chain: no later clip is trimmed and no mix runs, and the loading
            // tip is replaced by a failure tip.
            override fun onError(message: String?) {
                dismissTip()
                showFailTip(topBar, "音频有误或已被处理过！")
            }
        }
        RxFFmpegInvoke.getInstance().runCommandRxJava(command.build()).subscribe(subscriber)
    }

    /**
     * 开始混合裁剪音轨
     */
    private fun mixTracks() {
        // The output goes into the app's audio directory under a timestamp-based name.
        val outPutFilePath: String =
            App.getInstance()
                .getAudioPath() + "/" + FileUtils.getTimestampName() + ".mp3"
        val command: RxFFmpegCommandList = RxFFmpegCommandList()
        // One -i per temp file, in clip order, so amix input numbering matches mergeList.
        tempPaths.forEach { command.append("-i").append(it) }

        command.append("-filter_complex")
        // With rb_mix1 checked the output lasts as long as the longest input; otherwise it is cut
        // to the shortest.
        val duration = if(rb_mix1.isChecked){
            "longest"
        }else {
            "shortest"
        }
        // For three clips and rb_mix1 checked this builds amix=inputs=3:duration=longest, forcing
        // MP3 output.
        command.append("amix=inputs=" + tempPaths.size + ":duration=$duration")
            .append("-f").append("mp3")
            .append(outPutFilePath)
        subscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                // Temp files are deleted off the main thread; the UI work afterwards is sent back
                // to the main thread.
                thread {
                    tempPaths.forEach {
                        FileUtils.deleteFile(it)
                    }

                    runOnUiThread {
                        dismissTip()
                        // Passes the output path to MediaUtils.scanFile before the toast and
                        // finishing the screen.
                        MediaUtils.scanFile(activity, outPutFilePath)
                        Toast.makeText(this@MixActivity,"已保存",Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Mix-progress: $progress")
            }

            override fun onCancel() {
                println("Mix-onCancel")
            }

            override fun onError(message: String?) {
                dismissTip()
                showFailTip(topBar, "音频有误或已被处理过！")
            }
        }
        RxFFmpegInvoke.getInstance().runCommandRxJava(command.build()).subscribe(subscriber)
    }

    /**
     * Leaving the foreground pauses every playing preview and resets its row icon by matching
     * index.
     */
    override fun onPause() {
        super.onPause()
        mergeList.forEachIndexed { index, model ->
            if (model.mediaPlayer?.isPlaying == true) {
                model.mediaPlayer?.pause()
                val itemView = ll_music_list.getChildAt(index)
                itemView.findViewById<QMUIAlphaImageButton>(R.id.qib_play1)
                    .setImageResource(R.mipmap.icon_play)
            }
        }
    }

    /**
     * Disposes the running FFmpeg subscription, if any, and releases every row's player.
     */
    override fun onDestroy() {
        super.onDestroy()
        subscriber?.dispose()
        mergeList.forEach { it.mediaPlayer?.release() }
    }

    private fun startMergeProcess(){
        showLoadingUncancelable("混合中")
        // Clearing first makes a new attempt start with an empty temp list, so mixTracks gets only
        // this run's files.
        tempPaths.clear()
        mergeSegment(0)
    }
}
