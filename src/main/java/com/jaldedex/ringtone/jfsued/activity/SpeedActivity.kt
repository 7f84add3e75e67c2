/*
 * Lets the user preview an audio file, choose a speed step and a semitone pitch shift, and then
 * write the result to a new file with FFmpeg. preparePlayer loads the current model into one
 * MediaPlayer and wires up playback, seeking and the save button. While playing, a scheduled
 * executor posts a message every 50 ms to a main-looper handler, which moves the seek bar. Once
 * the ad closes, changePitch runs when the pitch is non-zero and either writes the final file or
 * passes a temp file on to changeSpeed; otherwise changeSpeed works on the source alone. The
 * latest subscriber is stored so onDestroy can dispose of it.
 */
package com.jaldedex.ringtone.jfsued.activity

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Toast
import com.zendarel.media.picker.utils.MediaUtils
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.result.contract.MediaPickerContract
import com.jaldedex.ringtone.jfsued.App
import com.jaldedex.ringtone.jfsued.ads.AdActivity
import com.jaldedex.ringtone.jfsued.math.FileUtils
import com.jaldedex.ringtone.jfsued.math.PreciseDivider
import com.qmuiteam.qmui.arch.SwipeBackLayout
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import kotlinx.android.synthetic.main.activity_speed.*
import org.jetbrains.anko.startActivity
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import phygros.hodjfvnf.com.jfsued.www.R

@SuppressLint("SetTextI18n")
class SpeedActivity : AdActivity() {
    companion object {
        /**
         * The "Model" extra key must match the key that init reads with getParcelableExtra.
         */
        fun start(context: Context?, model: MediaModel) {
            context?.startActivity<SpeedActivity>("Model" to model)
        }
    }


    /**
     * This is replaced when the picker returns a file with a different path.
     */
    private lateinit var mediaModel: MediaModel
    /**
     * This guards the prepared listener so the UI is set up only once per file; the picker clears
     * it before it reloads.
     */
    private var prepared: Boolean = false

    /**
     * This holds the player position taken in onPause, and onResume seeks back to it.
     */
    private var savedPosition: Int = 0
    /**
     * The seek bar's progress is relative to this value, and seeks add it back on. Nothing in this
     * class assigns it a value other than 0.
     */
    private var startPosition = 0
    /**
     * This is set to the media duration once the player is prepared, and stays 0 until then.
     */
    private var endPosition = 0

    /**
     * While this is true, the progress handler skips its updates so it does not fight the user's
     * drag.
     */
    private var tracking: Boolean = false

    /**
     * This is the raw progress of the speed seek bar, used as an index into speedOptions; 0 means
     * the speed is unchanged.
     */
    private var speedIndex = 0
    /**
     * This is the raw progress of the pitch seek bar, used as semitones in the FFmpeg filter; 0
     * means the pitch is unchanged.
     */
    private var toneSemitones = 0

    /**
     * This holds the subscriber of the latest FFmpeg run; the pitch-then-speed chain replaces it
     * with the second run's subscriber.
     */
    private var subscriber: RxFFmpegSubscriber? = null

    /**
     * This guards startTimer so that repeated play taps do not schedule more tasks.
     */
    private var timerRunning = false
    private var executor: ScheduledThreadPoolExecutor? = null

    override fun getLayoutId(): Int = R.layout.activity_speed

    /**
     * One player serves the whole activity; preparePlayer resets it for each new file, and
     * onDestroy releases it.
     */
    private val mediaPlayer = MediaPlayer()

    /**
     * When the model extra is missing, the activity finishes before the player or the picker is
     * set up.
     */
    override fun init() {
        topBar.setTitle("变调变速")
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // Swipe-back is turned off when the content's root child is a SwipeBackLayout, so a swipe
        // does not close the editor.
        val currentView = (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
        if (currentView is SwipeBackLayout) {
            currentView.setEnableSwipeBack(false)
        }

        mediaModel = intent.getParcelableExtra("Model") ?: run {
            finish(); return
        }

        preparePlayer()

        setupMediaPicker()
    }

    private fun setupMediaPicker() {
        // The launcher is registered here, during init, because registerForActivityResult must be
        // called before the activity is started.
        val pickerLauncher =
            registerForActivityResult(MediaPickerContract()) {
                if (it.isPicker) {
                    val first = it.first
                    // Picking the same path again is ignored, so playback and the saved position
                    // stay as they are.
                    if (mediaModel.path != first.path) {
                        mediaModel = first
                        prepared = false
                        savedPosition = 0
                        preparePlayer()
                    }
                }
            }
        viewMusic.setOnClickListener {
            pickerLauncher.launch(App.defaultPickerParameter())
        }

        setupSeekBars()
    }

    /**
     * The prepare() call is synchronous, so the file is loaded before the listeners and the title
     * below are set. The click and seek listeners are set again each time a file is loaded.
     */
    private fun preparePlayer() = with(mediaPlayer) {
        reset()
        setDataSource(mediaModel.path)
        setLooping(false)
        prepare()
        // For example, a duration of 65000 ms sets the bar's maximum to 65000 and the total time
        // to the text that MediaUtils.formatTime gives for 65000.
        setOnPreparedListener(MediaPlayer.OnPreparedListener {
            // 获取素材时长，设置进度条总时长，重置相关控件状态
            if (!prepared) {
                val time = MediaUtils.formatTime(mediaPlayer.duration.toLong())
                tvPlayTime.text = "00:00"
                tvTotalTime.text = time
                sbMusic.max = mediaPlayer.duration
                sbMusic.progress = 0
                endPosition = mediaPlayer.duration
                prepared = true
            }
        })
        setOnCompletionListener(MediaPlayer.OnCompletionListener {
            // 播放完成，修改播放状态为播放已暂停
            ivMusicPlay.setImageResource(R.mipmap.icon_play)
        })

        tvMusicTitle.text = mediaModel.name
        // The timer is started only on play; pausing leaves it running, and the handler does
        // nothing while the player is paused before endPosition.
        ivMusicPlay.setOnClickListener {
            if (mediaPlayer.isPlaying) {
                // 若音乐正在播放，则设置为播放按钮图片，并暂停播放音乐
                ivMusicPlay.setImageResource(R.mipmap.icon_play)
                mediaPlayer.pause()
            } else {
                // 否则设置为暂停按钮图片，并播放音乐
                ivMusicPlay.setImageResource(R.mipmap.icon_pause)
                mediaPlayer.start()
                // 启动进度条定时器
                startTimer()
            }
        }
        sbMusic.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                tvPlayTime.text = MediaUtils.formatTime(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // 滑动进度条开始时，取消定时器更新seekbar逻辑
                tracking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // 滑动进度条结束时，恢复定时器更新seekbar逻辑，并将音乐移动到该位置
                tracking = false
                // The progress is relative to startPosition, so startPosition is added back to get
                // an absolute position for the player.
                mediaPlayer.seekTo(startPosition + sbMusic.progress)
            }
        })
        // Saving needs a change in pitch or speed and at least 1000 ms between startPosition and
        // endPosition. Before the player is prepared, endPosition is 0, so the length check fails.
        tvSave.setOnClickListener {
            if (toneSemitones == 0 && speedIndex == 0) {
                showInfoTip(topBar, "未改变，无需保存")
            } else if (endPosition - startPosition < 1000) {
                showInfoTip(topBar, "裁剪时长最短1秒钟")
            } else {
                showLaunchAd()
            }
        }
    }

    /**
     * Index 0 holds an Int and the others hold Floats. Saving only goes ahead when speedIndex or
     * toneSemitones is non-zero, and changeSpeed runs only when speedIndex is non-zero, so index 0
     * is never used for a tempo.
     */
    private val speedOptions = arrayListOf(0, 0.5f, 0.75f, 1.5f, 2.0f)

    private fun setupSeekBars() {
        tvSpeed.text = "音速：x0.0"
        tvTone.text = "音调：0.0"
        sbSpeed.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The label is worked out from the progress through PreciseDivider, not read from
                // speedOptions.
                speedIndex = progress
                tvSpeed.text =
                    "音速：x${
                        PreciseDivider.divide(progress.toDouble(), 2.0, 1)
                    }"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        sbTone.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // A progress of 0 shows "+0.0", and a negative progress such as -3 shows "-3.0"
                // with no plus sign.
                val prefix = if (progress >= 0) "音调：+" else "音调："
                toneSemitones = progress
                tvTone.text = "$prefix${toneSemitones.toDouble()}"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    /**
     * A pitch change takes priority and chains into the speed change when it is needed; otherwise
     * only the speed is changed.
     */
    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // The post puts the FFmpeg work onto the topBar's UI thread queue, after the ad-close
        // callback has returned.
        topBar.post {
            if (toneSemitones != 0) {
                changePitch()
            } else {
                changeSpeed(null)
            }
        }
    }

    private fun changePitch() {
        showLoadingUncancelable("变调中")
        // With no speed change this is the final output and goes to audioPath. Otherwise it is an
        // intermediate file in cacheTempPath that changeSpeed reads and then deletes.
        val outputPath = if (speedIndex == 0) {
            App.getInstance().audioPath + "/" + FileUtils.getTimestampName() + ".mp3"
        } else {
            App.getInstance().cacheTempPath + "/" + FileUtils.getTimestampName() + ".mp3"
        }

        val commandList = RxFFmpegCommandList()
        commandList.append("-i")
        commandList.append(mediaModel.path)
        commandList.append("-ss")
        // Seconds keep their fraction, so a start of 2500 ms becomes "2.5" and a length of
        // 3999 ms becomes "3.999".
        commandList.append((startPosition / 1_000.0).toString())
        commandList.append("-t")
        commandList.append(((endPosition - startPosition) / 1_000.0).toString())
        commandList.append("-filter_complex")
        // aresample makes the input 48000 Hz; asetrate then resamples by 2^(n/12) to shift pitch by
        // n semitones, and atempo applies the inverse ratio so the duration stays the same. For
        // example, n = 12 gives asetrate=96000 (one octave up) and atempo=0.5.
        commandList.append("aresample=48000,asetrate=48000*2^($toneSemitones/12),atempo=1/2^($toneSemitones/12)")
        commandList.append(outputPath)

        subscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                dismissTip()
                // With no speed change the job is done here; otherwise the pitched temp file
                // becomes changeSpeed's input.
                if (speedIndex == 0) {
                    MediaUtils.scanFile(activity, outputPath)
                    Toast.makeText(this@SpeedActivity, "已保存", Toast.LENGTH_SHORT).show()
                    this@SpeedActivity.finish()
                } else {
                    changeSpeed(outputPath)
                }
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Speed-Change-Tone-progress: $progress")
            }

            override fun onCancel() {
                println("Speed-Change-Tone-onCancel")
            }

            override fun onError(message: String?) {
                dismissTip()
                showFailTip(topBar, "音频有误或已被处理过！")
            }
        }

        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(commandList.build())
            .subscribe(subscriber!!)
    }

    /**
     * A null inputPath means the speed is changed on the original media; a non-null path is the
     * temp file from changePitch.
     */
    private fun changeSpeed(inputPath: String?) {
        showLoadingUncancelable("变速中")
        val outputPath = App.getInstance().audioPath + "/" + FileUtils.getTimestampName() + ".mp3"

        val commandList = RxFFmpegCommandList()
        commandList.append("-i")
        // Both null and empty input fall back to the model's path.
        if (inputPath.isNullOrEmpty()) {
            commandList.append(mediaModel.path)
        } else {
            commandList.append(inputPath)
        }
        commandList.append("-filter_complex")
        // For example, a speedIndex of 3 gives "atempo=1.5".
        commandList.append("atempo=${speedOptions[speedIndex]}")
        commandList.append(outputPath)

        subscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                dismissTip()
                // This removes the intermediate file when the run was chained from changePitch.
                FileUtils.deleteFile(inputPath)
                MediaUtils.scanFile(activity, outputPath)
                Toast.makeText(this@SpeedActivity, "已保存", Toast.LENGTH_SHORT).show()
                this@SpeedActivity.finish()
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Speed-progress: $progress")
            }

            override fun onCancel() {
                println("Speed-onCancel")
            }

            override fun onError(message: String?) {
                dismissTip()
                showFailTip(topBar, "音频有误或已被处理过！")
            }
        }

        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(commandList.build())
            .subscribe(subscriber!!)

    }

    // 开始定时器更新seekbar逻辑
    private fun startTimer() {
        // The flag is set again after scheduling because stopTimer has cleared it.
        if (timerRunning.not()) {
            timerRunning = true
            // 关闭旧线程池并新建一个
            stopTimer(false)

            // Setting the flag first makes stopTimer run its body, which shuts down any previous
            // executor and creates a new one. Without it, executor is still null on the first call
            // and the !! throws. stopTimer leaves the flag false, so it is set again below and
            // onDestroy's stopTimer(true) shuts the executor down.
            executor!!
                .scheduleAtFixedRate(object : Runnable {
                    override fun run() {
                        progressHandler.sendEmptyMessage(0)
                    }
                }
                    , 0
                    , 50
                    , TimeUnit.MILLISECONDS
                )
            timerRunning = true
        }
    }

    // 结束定时器更新seekbar逻辑，release 为 true 时不再新建线程池
    private fun stopTimer(release: Boolean){
        // When no timer is running, this does nothing, so a new executor is not created either.
        if (timerRunning){
            timerRunning = false
            try {
                executor?.run {
                    shutdown()
                    executor = null
                }
            }catch (e: Exception) {
                e.printStackTrace()
            }finally {
                // The finally block runs even if shutdown throws, so startTimer always gets a
                // fresh executor when release is false.
                if (!release) {
                    executor = ScheduledThreadPoolExecutor(2)
                }
            }
        }
    }

    // 定时器更新seekbar逻辑
    @SuppressLint("HandlerLeak")
    private val progressHandler = object : Handler(Looper.getMainLooper()) {
        // This runs on the main looper, so it can update the views and the player directly from
        // the executor's messages.
        override fun handleMessage(msg: Message) {
            // While the user is dragging, the bar and the player are left alone until
            // onStopTrackingTouch seeks.
            if (tracking) return
            val position = mediaPlayer.currentPosition
            // 每50毫秒，更新一次进度条
            if (mediaPlayer.isPlaying && position < endPosition) {
                sbMusic.progress = position - startPosition
            } else if (position >= endPosition) {
                // 播放完成或超过结束位置，重置类控件状态
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.pause()
                }
                // At the end, or past endPosition, playback rewinds to the start and the bar
                // resets to 0. A paused player keeps its position.
                mediaPlayer.seekTo(startPosition)
                sbMusic.progress = 0
            }
        }
    }

    /**
     * The timer is stopped with release set to true so no new executor is made. Pending handler
     * messages are then cleared so none reach the released player, and the FFmpeg run is disposed
     * of.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopTimer(true)
        progressHandler.removeCallbacksAndMessages(null)
        mediaPlayer.release()
        subscriber?.dispose()
    }

    override fun onPause() {
        // The position is saved whether playing or not, and onResume seeks back to it.
        savedPosition = mediaPlayer.currentPosition
        if (mediaPlayer.isPlaying) {
            ivMusicPlay.setImageResource(R.mipmap.icon_play)
            mediaPlayer.pause()
        }
        super.onPause()
    }

    /**
     * The player seeks back to the position saved in onPause but does not resume playback; the
     * play button already shows play.
     */
    override fun onResume() {
        super.onResume()
        mediaPlayer.seekTo(savedPosition)
    }
}
