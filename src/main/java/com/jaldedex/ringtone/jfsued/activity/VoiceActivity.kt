/*
 * Previews an audio file with a chosen voice effect and saves the result as a new WAV file. The
 * source comes in through the intent and can be swapped with a media picker. loadMedia and
 * preparePlayer both load a path into one shared MediaPlayer and size the seek bar from its
 * duration. Any effect after the first runs an FFmpeg filter into a temp cache file, which
 * preparePlayer then loads and autoplays. Saving first shows an ad; adCloseCallBack then filters
 * the source again into the audio folder. A 50 ms executor tick feeds progressHandler on the main
 * thread, which moves the seek bar and rewinds at clipEnd.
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
import androidx.activity.result.ActivityResultCallback
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.result.MediaPickerResult
import com.zendarel.media.picker.result.contract.MediaPickerContract
import com.zendarel.media.picker.utils.MediaUtils
import com.jaldedex.ringtone.jfsued.App
import com.jaldedex.ringtone.jfsued.ads.AdActivity
import com.jaldedex.ringtone.jfsued.adapter.TransformTypeAdapter
import com.jaldedex.ringtone.jfsued.entity.TransformTypeModel
import com.jaldedex.ringtone.jfsued.math.FileUtils
import com.jaldedex.ringtone.jfsued.math.TransformTypeProvider
import com.qmuiteam.qmui.arch.SwipeBackLayout
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import kotlinx.android.synthetic.main.activity_voice.*
import org.jetbrains.anko.startActivity
import phygros.hodjfvnf.com.jfsued.www.R
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

@SuppressLint("SetTextI18n")
class VoiceActivity : AdActivity() {

    /**
     * The checked position decides what plays and whether saving is allowed; item 0 means no
     * effect.
     */
    private lateinit var adapter: TransformTypeAdapter

    /**
     * Adapter index of the last rendered effect. It is not reset when item 0 is picked, but saving
     * is refused while item 0 is checked.
     */
    private var selectedEffect = 0
    private lateinit var mediaModel: MediaModel
    /**
     * File the player is showing: the source path for item 0, otherwise a temp cache WAV that is
     * deleted when a newer one replaces it or after saving.
     */
    private var outputPath = ""
    /**
     * Clip bounds in milliseconds of player time. Seek bar progress counts from clipStart, so a
     * player position equals progress plus clipStart.
     */
    private var clipStart = 0
    private var clipEnd = 0
    /**
     * Guards the prepared listeners so their setup runs once per load; it is cleared before each
     * new data source.
     */
    private var prepared = false
    private var savedPosition = 0 // Position saved when pausing

    // Timer for progress bar
    private var progressScheduler: ScheduledThreadPoolExecutor? = null
    /**
     * Runs on the main looper so it can touch views. Each message comes from the executor tick in
     * startProgressTimer, every 50 ms.
     */
    @SuppressLint("HandlerLeak")
    private val progressHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Ticks are ignored while the user drags the bar, so the bar does not jump under the
            // finger.
            if (seeking) return
            val position = player.currentPosition
            // A tick where the player has reached clipEnd rewinds to clipStart and clears the bar;
            // a paused player keeps its position.
            if (position >= clipEnd) {
                // Playback ended or reached the end, pause and show play button
                if (player.isPlaying) player.pause()
                player.seekTo(clipStart)
                ivMusicPlay.setImageResource(R.mipmap.icon_play)
                sbMusic.progress = 0
            } else if (player.isPlaying) {
                // Example: clipStart 0 and position 1200 put the bar at 1200, with max equal to
                // the duration.
                sbMusic.progress = position - clipStart
            }
        }
    }

    // RxFFmpeg subscriber
    private var subscriber: RxFFmpegSubscriber? = null

    /**
     * One player serves the whole activity. It is reset and reused for every load and released
     * only in onDestroy.
     */
    private val player: MediaPlayer = MediaPlayer()

    companion object {
        // A null context starts nothing.
        fun start(context: Context?, model: MediaModel) {
            if (context != null) {
                context.startActivity<VoiceActivity>("Model" to model)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_voice

    /**
     * Reached after the ad shown by the save button closes. The save is posted to the top bar's
     * queue, so it runs after this callback returns.
     */
    override fun adCloseCallBack() {
        super.adCloseCallBack()
        topBar.post {
            saveCutAudio()
        }
    }

    override fun init() {
        topBar.setTitle("音频变声器")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }

        // The "Model" key must match the one passed in start.
        val media: MediaModel? = intent.getParcelableExtra("Model")
        if (media == null) {
            finish()
            return
        }
        this.mediaModel = media
        loadMedia()
        initListeners()

        val contentView = findViewById<View>(android.R.id.content)
        // When the content root is a SwipeBackLayout, its swipe-back gesture is turned off for
        // this screen.
        if ((contentView as? ViewGroup)?.getChildAt(0) is SwipeBackLayout) {
            (((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as SwipeBackLayout).setEnableSwipeBack(
                    false
            ))
        }
        val singleLauncher = registerForActivityResult(MediaPickerContract(), object : ActivityResultCallback<MediaPickerResult> {
            override fun onActivityResult(result: MediaPickerResult) {
                if (result.isPicker) {
                    val newMedia = result.first
                    // Picking the same file again is ignored. A new file is reloaded and the list
                    // goes back to the no-effect item, which plays the source itself.
                    if (mediaModel.path != newMedia.path) {
                        mediaModel = newMedia
                        // The new source becomes the current output, so later cleanup sees it as
                        // the source and never deletes it.
                        outputPath = newMedia.path
                        prepared = false
                        savedPosition = 0
                        loadMedia()
                        adapter.updateCheckPosition(0)
                    }
                }
            }
        })

        // Tapping the title area opens the picker with the app's default parameters.
        viewMusic.setOnClickListener { singleLauncher.launch(App.defaultPickerParameter()) }
    }

    // 应用音效
    private fun applyVoiceEffect() {
        showLoadingUncancelable("变声中")
        // Each run writes a new timestamped file, so a new preview never overwrites the previous
        // one.
        val tempTestPath = "${App.getInstance().getCacheTempPath()}/${FileUtils.getTimestampName()}.wav"

        val builder = RxFFmpegCommandList()
        builder.append("-i")
        builder.append(mediaModel.path)
        // Uses selectedEffect, which the click handler sets before calling here.
        val effect = adapter.getItem(selectedEffect)
        val cmd = effect.cmd
        // With a null or empty cmd, the input is still converted to WAV, just without a filter.
        if (!cmd.isNullOrEmpty()) {
            builder.append("-filter_complex")
            builder.append(cmd)
        }
        builder.append(tempTestPath)
        subscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                println("Voice-change-onFinish")
                dismissTip()
                // An empty outputPath, where nothing has been rendered yet, or the source path is
                // skipped. Any other earlier temp result is deleted now that a new one exists.
                if (outputPath.isNotEmpty() && outputPath != mediaModel.path) {
                    FileUtils.deleteFile(outputPath)
                }
                outputPath = tempTestPath
                preparePlayer()
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Voice-change-progress: $progress")
            }

            override fun onCancel() {
                println("Voice-change-onCancel")
            }

            override fun onError(message: String?) {
                dismissTip()
                showFailTip(topBar, "音频有误或已被处理过！")
            }
        }
        // The subscriber is kept so onDestroy can dispose it.
        RxFFmpegInvoke.getInstance().runCommandRxJava(builder.build()).subscribe(subscriber)
    }

    // 保存截取的音频
    private fun saveCutAudio() {
        showLoadingUncancelable("保存中")
        val output = "${App.getInstance().getAudioPath()}/${FileUtils.getTimestampName()}.wav"

        val builder = RxFFmpegCommandList()
        builder.append("-i")
        // Saving always reads the source, not the temp preview, and applies the filter again over
        // the clip.
        builder.append(mediaModel.path)
        builder.append("-ss")
        // Seconds keep their fraction. For example, clipStart 2500 becomes "-ss 2.5".
        builder.append((clipStart / 1000.0).toString())
        builder.append("-t")
        // A 3999 ms clip becomes "-t 3.999". The save button's 1000 ms minimum keeps this at 1 or
        // more.
        builder.append(((clipEnd - clipStart) / 1000.0).toString())
        val effect = adapter.getItem(selectedEffect)
        val cmd = effect.cmd
        if (!cmd.isNullOrEmpty()) {
            builder.append("-filter_complex")
            builder.append(cmd)
        }
        builder.append(output)
        subscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                println("Voice-save-onFinish")

                dismissTip()
                // outputPath names the source after the no-effect item; only a temp result goes.
                if (outputPath != mediaModel.path) FileUtils.deleteFile(outputPath)
                MediaUtils.scanFile(activity, output)
                Toast.makeText(this@VoiceActivity, "已保存", Toast.LENGTH_SHORT).show()
                // The activity closes after a save, so the temp preview deleted above is not
                // needed again.
                finish()
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Voice-save-progress: $progress")
            }

            override fun onCancel() {
                println("Voice-save-onCancel")
            }

            override fun onError(message: String?) {
                dismissTip()
                showFailTip(topBar, "音频有误或已被处理过！")
            }
        }
        RxFFmpegInvoke.getInstance().runCommandRxJava(builder.build()).subscribe(subscriber)
    }

    override fun onPause() {
        // Stored whether playing or not. onResume seeks here, so the position survives the
        // activity being backgrounded.
        savedPosition = player.currentPosition
        if (player.isPlaying) {
            ivMusicPlay.setImageResource(R.mipmap.icon_play)
            player.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // On first start savedPosition is 0, so this seeks to the beginning.
        player.seekTo(savedPosition)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing true shuts the executor down without creating a replacement.
        stopProgressTimer(true)
        // Drops ticks already queued, so none reach the player after release.
        progressHandler.removeCallbacksAndMessages(null)
        player.release()
        subscriber?.dispose()
    }

    // 监听器
    private fun initListeners() {
        // 播放按钮点击事件
        ivMusicPlay.setOnClickListener {
            // preparePlayer also clicks this button to autoplay a newly loaded file.
            if (player.isPlaying) {
                ivMusicPlay.setImageResource(R.mipmap.icon_play)
                player.pause()
            } else {
                ivMusicPlay.setImageResource(R.mipmap.icon_pause)
                player.start()
                // Only the first call builds the timer. Later calls return early, so ticks keep
                // running through pauses.
                startProgressTimer()
            }
        }

        // 进度条拖动
        sbMusic.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tvPlayTime.text = MediaUtils.formatTime(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seeking = false
                // Bar progress is relative to the clip, so clipStart is added back before seeking.
                player.seekTo(sbMusic.progress + clipStart)
            }

        })

        // 音效选择列表
        adapter = TransformTypeAdapter(TransformTypeProvider.getEffectTypes())
        // Any playback pauses first, because the player is about to be reset for a new file.
        adapter.setOnItemClickListener { _, _, position ->
            if (player.isPlaying) {
                ivMusicPlay.setImageResource(R.mipmap.icon_play)
                player.pause()
            }
            // Nothing is rendered or reloaded when updateCheckPosition returns false.
            if (adapter.updateCheckPosition(position)) {
                if (position != 0) {
                    selectedEffect = position
                    applyVoiceEffect()
                } else {
                    // Item 0 plays the source directly, with no FFmpeg run and no temp file.
                    outputPath = mediaModel.path
                    preparePlayer()
                }
            }
        }
        recyclerMusic.layoutManager = GridLayoutManager(this, 4)
        (recyclerMusic.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recyclerMusic.adapter = adapter

        tvSave.setOnClickListener {
            // The checks run in order: no effect, then a clip shorter than 1000 ms. Only after
            // both pass does the ad show, and that ad leads to saveCutAudio.
            if (adapter.baseCheckPosition == 0) {
                showInfoTip(topBar, "没有变声，无需保存")
            } else if (clipEnd - clipStart < 1000) {
                showInfoTip(topBar, "裁剪时长最短1秒钟")
            } else {
                showLaunchAd()
            }
        }
    }


    /**
     * Loads outputPath and autoplays it once prepared. The clip is reset to 0 through the new
     * duration, because a filtered file can differ in length from the source.
     */
    private fun preparePlayer() {
        prepared = false
        // The player may already hold a source, so it is reset before setDataSource.
        player.reset()
        player.setDataSource(outputPath)
        player.isLooping = false
        player.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer) {
                if (!prepared) {
                    val duration = player.duration
                    val durationStr = MediaUtils.formatTime(duration.toLong())
                    tvPlayTime.text = "00:00"
                    tvTotalTime.text = durationStr
                    sbMusic.max = duration
                    sbMusic.progress = 0
                    clipStart = 0
                    clipEnd = duration
                    prepared = true
                    // Auto play
                    ivMusicPlay.performClick()
                }
            }
        })
        player.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer) {
                ivMusicPlay.setImageResource(R.mipmap.icon_play)
            }
        })
        // prepare is synchronous, so the file is loaded before this method returns.
        player.prepare()
    }

    // 加载音频文件
    private fun loadMedia() {
        // Unlike preparePlayer, this keeps clipStart, sets the title from the model and does not
        // autoplay.
        player.reset()
        player.setDataSource(mediaModel.path)
        player.isLooping = false
        player.prepare()
        player.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer) {
                // Only update if not already prepared (avoid reset)
                if (!prepared) {
                    val duration = player.duration
                    val durationStr = MediaUtils.formatTime(duration.toLong())
                    tvPlayTime.text = "00:00"
                    tvTotalTime.text = durationStr
                    sbMusic.max = duration
                    sbMusic.progress = 0
                    clipEnd = duration
                    prepared = true
                }
            }
        })
        player.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer) {
                ivMusicPlay.setImageResource(R.mipmap.icon_play)
            }
        })
        tvMusicTitle.text = mediaModel.name
    }

    // progress timer
    private var progressRunning: Boolean = false
    /**
     * True while the user drags the seek bar; progressHandler skips ticks while it is set.
     */
    private var seeking: Boolean = false

    private fun startProgressTimer() {
        if (progressRunning) return
        // Set before the call below on purpose. stopProgressTimer returns at once while the flag
        // is false, and then no executor would be created for scheduleAtFixedRate. It is set
        // again after, so onDestroy's stop shuts the executor down.
        progressRunning = true
        stopProgressTimer(false)
        // With delay 0 and period 50 ms, the first tick fires at once. Each tick only sends a
        // message; the views are updated in progressHandler.
        progressScheduler!!.scheduleAtFixedRate({
            progressHandler.sendEmptyMessage(0)
        }, 0, 50, TimeUnit.MILLISECONDS)
        progressRunning = true
    }

    /**
     * With isDestroy false, this shuts down any current executor and leaves a fresh one with a
     * core pool of 2. With true, it leaves none. It returns at once when no timer is marked
     * running.
     */
    private fun stopProgressTimer(isDestroy: Boolean) {
        if (!progressRunning) return
        progressRunning = false
        try {
            if (progressScheduler != null) {
                progressScheduler!!.shutdown()
                progressScheduler = null
                // The finally block still runs after this return, and it skips creating an
                // executor because isDestroy is true.
                if (isDestroy) return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (isDestroy) return
        } finally {
            if (!isDestroy)
                // startProgressTimer schedules on this fresh executor right after this method
                // returns.
                progressScheduler = ScheduledThreadPoolExecutor(2)
        }

    }

}
