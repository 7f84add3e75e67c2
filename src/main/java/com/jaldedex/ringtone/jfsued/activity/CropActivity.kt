/*
 * Lets the user choose a start and end inside an audio file, preview that range, and save it as a
 * new MP3 through FFmpeg. preparePlayer loads the file into one MediaPlayer and wires the play
 * button, seek bar and save button. CropView reports the chosen range through onUpdateTime, which
 * updates startMillis and endMillis. While the timer runs, a scheduled task posts a message every
 * 50 ms to PlaybackHandler on the main looper, which moves the seek bar and rewinds at the range
 * end. Saving goes through performAction to cropAudio, whose FFmpeg callbacks return to the UI
 * with runOnUiThread, and onDestroy stops the timer, releases the player and disposes the
 * subscriber.
 */
package com.jaldedex.ringtone.jfsued.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Toast

import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.utils.MediaUtils
import com.zendarel.media.picker.result.contract.MediaPickerContract
import com.jaldedex.ringtone.jfsued.App
import com.jaldedex.ringtone.jfsued.ads.AdActivity
import com.jaldedex.ringtone.jfsued.math.FileUtils
import com.jaldedex.ringtone.jfsued.view.CropView
import com.qmuiteam.qmui.arch.SwipeBackLayout

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber

import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_crop.*
import kotlinx.android.synthetic.main.dialog_progress.*

import org.jetbrains.anko.startActivity

import phygros.hodjfvnf.com.jfsued.www.R

@SuppressLint("SetTextI18n")
class CropActivity : AdActivity(), CropView.Listener {

    /**
     * Position in ms taken in onPause; set back to 0 when the picker returns a different file.
     */
    private var savedPosition = 0
    private val player: MediaPlayer = MediaPlayer()

    /**
     * Makes the prepared listener fill the labels and bind CropView only once per loaded file.
     */
    private var prepared = false
    private lateinit var mediaModel: MediaModel
    private val handler: PlaybackHandler= PlaybackHandler()

    private var running = false
    private var executor:  ScheduledThreadPoolExecutor? = null
    /**
     * True while the user drags sbMusic, so PlaybackHandler leaves the progress the finger is
     * setting alone.
     */
    private var seeking = false
    /**
     * Selection bounds in ms; seek-bar progress is measured from startMillis, and endMillis starts
     * at the full duration.
     */
    private var startMillis = 0
    private var endMillis = 0
    private var cropSubscriber: RxFFmpegSubscriber? = null



    companion object {
        /**
         * A null context does nothing; the model travels under the "Model" key that init reads
         * back.
         */
        fun start(context: Context?, model: MediaModel) {
            if (context != null) {
                context.startActivity<CropActivity>("Model" to model)
            }
        }
    }

    private inner class PlaybackHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (seeking) return
            val currentPosition = player.currentPosition
            // Reaching endMillis rewinds to startMillis, so playback stays inside the selection; a
            // paused player keeps its position.
            if (player.isPlaying && currentPosition < endMillis) {
                tv_play.text = "播放：" + MediaUtils.formatTime(currentPosition.toLong())
                // With startMillis 2000 and the player at 3500, progress becomes 1500, which fits
                // sbMusic.max of endMillis - startMillis.
                sbMusic.progress = currentPosition - startMillis
            } else if (currentPosition >= endMillis) {
                if (player.isPlaying) {
                    player.pause()
                }
                player.seekTo(startMillis)

                ivMusicPlay.setImageResource(R.mipmap.icon_play)
                tv_play.text = "播放：" + MediaUtils.formatTime(startMillis.toLong())
                sbMusic.progress = 0
            }
        }
    }

    private fun preparePlayer() {

        // reset lets the same player load a new file when the picker returns another one.
        player.reset()
        player.setDataSource(mediaModel.path)
        player.isLooping = false
        player.prepare()
        player.setOnPreparedListener {
            if (!prepared) {
                val time = MediaUtils.formatTime(player.duration.toLong())
                tv_crop.text = "已选：$time"
                tv_play.text = "播放：00:00"
                tv_all.text = "全部：$time"

                tvPlayTime.text = "00:00"
                tvTotalTime.text = time

                sbMusic.max = player.duration.toInt()
                sbMusic.progress = 0

                // CropView gets the full length, and the selection initially covers the whole
                // file.
                crop_view.setListener(player.duration.toInt(), this@CropActivity)
                endMillis = player.duration.toInt()
                prepared = true
            }
        }
        player.setOnCompletionListener {
            ivMusicPlay.setImageResource(R.mipmap.icon_play)
        }

        tvMusicTitle.text = mediaModel.name
        ivMusicPlay.setOnClickListener {
            if (player.isPlaying) {
                ivMusicPlay.setImageResource(R.mipmap.icon_play)
                player.pause()
            } else {
                ivMusicPlay.setImageResource(R.mipmap.icon_pause)
                player.start()
                // Does nothing if the timer is already running; after a pause the ticks go on, and
                // the handler acts only once the position reaches endMillis.
                startProgressTimer()
            }
        }
        sbMusic.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                tvPlayTime.text = MediaUtils.formatTime(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seeking = false
                // Turns the relative progress back into an absolute position by adding
                // startMillis.
                player.seekTo(sbMusic.progress + startMillis)
            }
        })

        tvSave.setOnClickListener {
            // A selection from 2000 to 2800 ms is 800 ms long and is refused with a tip.
            if (endMillis - startMillis < 1000) {
                showInfoTip(topBar, "裁剪时长最短1秒钟")
                return@setOnClickListener
            }
            // Goes through the AdActivity override, which posts cropAudio.
            performAction()
        }
    }


    private fun cropAudio() {
        // The dialog cannot be cancelled by touch or back, so it stays up until a finish or error
        // callback dismisses it.
        val dialog = Dialog(activity, R.style.CustomDialog)
        dialog.setContentView(R.layout.dialog_progress)
        dialog.progress_title.text = "裁剪中"
        dialog.progress_tip.text = "请勿退出当前界面，以免裁剪失败！"
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()

        // Each crop gets a timestamp-based file name under the app's audio folder.
        val outputPath = "${App.getInstance().audioPath}/${FileUtils.getTimestampName()}.mp3"

        val commands = RxFFmpegCommandList()
        // -ss and -t are seconds with the milliseconds kept: 2500..7900 ms gives -ss 2.5 -t 5.4.
        commands.append("-i").append(mediaModel.path)
                .append("-ss").append("${startMillis / 1000.0}")
                .append("-t").append("${(endMillis - startMillis) / 1000.0}")
                .append(outputPath)

        cropSubscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                // scanFile is called for the new file before the dialog closes and the activity
                // finishes.
                MediaUtils.scanFile(activity, outputPath)
                runOnUiThread {
                    dialog.dismiss()
                    Toast.makeText(this@CropActivity, "已保存", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }

            override fun onProgress(progress: Int, progressTime:
            Long) {
                println("Crop-progress: $progress")
                runOnUiThread { dialog.progress_bar_content.progress = progress }
            }

            override fun onCancel() {
                println("Crop-onCancel")
            }

            // On failure only the dialog closes; the activity stays open with the same selection
            // so the user can try again.
            override fun onError(message: String?) {
                runOnUiThread {
                    dialog.dismiss()
                    showFailTip(topBar, "音频有误或已被处理过！")
                }
            }
        }
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(commands.build())
                .subscribe(cropSubscriber)
    }

    private fun startProgressTimer() {
        // running is set before stopProgressTimer(false), which only acts while running; that call
        // creates the executor the next line dereferences. It is set again after, so onDestroy's
        // stop shuts the executor down.
        if (!running) {
            running = true
            stopProgressTimer(false)
            // Sends message 0 every 50 ms from a pool thread; the handler runs it on the main
            // thread.
            executor!!.scheduleAtFixedRate(
                    Runnable { handler.sendEmptyMessage(0) },
                    0,
                    50,
                    TimeUnit.MILLISECONDS
            )
            running = true
        }
    }

    /**
     * Acts only while running; reset true leaves executor null, as in onDestroy, while false
     * replaces it with a new two-thread executor.
     */
    private fun stopProgressTimer(reset: Boolean) {
        if (running) {
            running = false
            try {
                executor?.shutdown()
                executor = null
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // 未传 reset 时重新创建线程池
                if (!reset) executor = ScheduledThreadPoolExecutor(2)
            }
        }
    }

    override fun performAction() {
        super.performAction()
        // post puts cropAudio on the UI queue behind the work already waiting there.
        topBar.post { cropAudio() }
    }


    override fun init() {
        topBar.setTitle("音频裁剪")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // Without a model the activity finishes at once, and the return keeps mediaModel from
        // being read while uninitialised.
        val model = intent.getParcelableExtra<MediaModel>("Model")
        if (model == null) {
            finish()
            return
        }
        this.mediaModel = model
        preparePlayer()
        // Swipe-back is turned off only when the first child of the content view is a
        // SwipeBackLayout.
        var parent = (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
        if (parent is SwipeBackLayout) {
            parent.setEnableSwipeBack(false) // 禁止滑动返回
        }
        // Posted so refreshView runs after the view has been attached and laid out.
        crop_view.post {
            crop_view.refreshView()
        }

        val launcher = registerForActivityResult(MediaPickerContract()) { result ->
            if (result.isPicker) {
                var model = result.first
                // Picking the same path again is ignored; a new file clears prepared so the labels
                // and CropView are rebuilt for its duration.
                if (mediaModel.path != model.path) {
                    mediaModel = model
                    prepared = false
                    savedPosition = 0
                    preparePlayer()
                }
            }
        }
        viewMusic.setOnClickListener(LauncherClickListener(launcher))
    }

    override fun onDestroy() {
        super.onDestroy()
        // reset true, so no new executor is created while the activity is being destroyed.
        stopProgressTimer(true)
        handler.removeCallbacksAndMessages(null)
        player.release()
        cropSubscriber?.dispose()
    }

    override fun onPause() {
        // Saved whether playing or not, so onResume can seek back to the current position.
        savedPosition = player.currentPosition
        if (player.isPlaying) {
            ivMusicPlay.setImageResource(R.mipmap.icon_play)
            player.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Seeks to the position saved in onPause, or 0 before the first pause.
        player.seekTo(savedPosition)
    }

    /**
     * Only a changed start moves the player; a changed end is just stored. A range of 2000..7000
     * ms seeks to 2000 and sets sbMusic.max to 5000.
     */
    override fun onUpdateTime(startTime: Int, endTime: Int) {
        if (startMillis != startTime) {
            startMillis = startTime
            player.seekTo(startTime)
        }
        if (endMillis != endTime) endMillis = endTime
        tvTotalTime.text = MediaUtils.formatTime((endMillis - startMillis).toLong())
        // The selected-length label copies the text just written to tvTotalTime.
        tv_crop.text = "已选：" + tvTotalTime.text
        tv_play.text = "播放：" + MediaUtils.formatTime(startMillis.toLong())
        sbMusic.max = endMillis - startMillis
    }


    override fun getLayoutId() = R.layout.activity_crop

}
