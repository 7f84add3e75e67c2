/*
 * Lets the user choose a time range of a media file, preview it as audio through a MediaPlayer and
 * as video through a Jzvd player, then export that range as an audio file with RxFFmpeg. CropView
 * reports the chosen range through onUpdateTime, and the startTime and endTime it stores drive the
 * progress handler, the seek bar and the export command. Pressing play starts a 50 ms timer that
 * posts to progressHandler on the main looper. Starting the audio releases all video players, and
 * starting the video pauses the audio. Export shows a waiting dialog, runs the command, then scans
 * the file and closes the screen.
 */
package com.jaldedex.ringtone.jfsued.activity

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.jzvd.Jzvd
import com.bumptech.glide.Glide
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.utils.MediaUtils
import com.jaldedex.ringtone.jfsued.App
import com.jaldedex.ringtone.jfsued.ads.AdActivity
import com.jaldedex.ringtone.jfsued.adapter.AudioTransformTypeAdapter
import com.jaldedex.ringtone.jfsued.dialog.WaitingDialog
import com.jaldedex.ringtone.jfsued.entity.TransformTypeModel
import com.jaldedex.ringtone.jfsued.math.FileUtils
import com.jaldedex.ringtone.jfsued.view.CropView
import com.jaldedex.ringtone.jfsued.view.CustomJzvdStd
import com.qmuiteam.qmui.arch.SwipeBackLayout
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import kotlinx.android.synthetic.main.activity_audio.*
import org.jetbrains.anko.startActivity
import phygros.hodjfvnf.com.jfsued.www.R
import java.util.Locale
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

@SuppressLint("SetTextI18n")
class AudioActivity : AdActivity(), CropView.Listener {
    companion object {
        /**
         * Does nothing when context is null; the model goes under the key "Model", which init
         * reads back.
         */
        fun start(context: Context?, model: MediaModel) {
            if (context != null) {
                context.startActivity<AudioActivity>("Model" to model)
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_audio
    }

    private var timerExecutor: ScheduledThreadPoolExecutor? = null;
    /**
     * Guards startProgressTimer so that at most one fixed-rate task is scheduled.
     */
    private var timerRunning = false
    private lateinit var mediaModel: MediaModel
    /**
     * True while the user drags sbMusic, so the handler stops overwriting the thumb position.
     */
    private var seeking = false

    private val mediaPlayer = MediaPlayer()
    /**
     * Selected range in milliseconds; endTime is 0 until the prepared listener sets it to the full
     * duration.
     */
    private var startTime: Int = 0
    private var endTime: Int = 0
    /**
     * Makes the prepared listener's setup run only once.
     */
    private var prepared = false
    /**
     * Written in onPause and handlePlaybackPause(true), and restored by onResume.
     */
    private var savedPosition: Int = 0
    private var cutSubscriber: RxFFmpegSubscriber? = null
    /**
     * Volume factor from sbVolume, for example progress 50 gives 0.5; it becomes the ffmpeg volume
     * filter.
     */
    private var volume: Float = 1f
    private lateinit var transformType: TransformTypeModel

    override fun init() {

        topBar.setTitle("音频提取")
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }

        tvSave.text = "开始提取"

        // Finishes and returns early when the extra is missing, so the setup calls never read an
        // unset mediaModel.
        val model = intent.getParcelableExtra<MediaModel>("Model") ?: return finish()
        mediaModel = model
        setupPlayer()
        setupVideoPreview()
        setupTransformList()

        if ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) is SwipeBackLayout) {
            val swipeBackLayout = (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as SwipeBackLayout
            swipeBackLayout.setEnableSwipeBack(false)
        }

        // Posted so the refresh runs from the view's message queue after this setup has finished.
        crop_view.post {
            crop_view.refreshView()
        }
    }


    // Updates the playback progress and stops playback at the end of the cropped range
    private val progressHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (seeking) {
                return
            }
            // With a range of 10000–25000 and playback at 12000, the bar shows 2000; at 25000 or
            // beyond, the branch below pauses and rewinds to 10000. A paused player below endTime
            // changes nothing.
            val currentPosition = mediaPlayer.currentPosition
            if (mediaPlayer.isPlaying&&currentPosition<endTime) {
                tvProgressTime.text = MediaUtils.formatTime(currentPosition.toLong())
                println("currentPosition =========================:  $currentPosition")
                sbMusic.progress = currentPosition - startTime
            } else if (currentPosition >= endTime) {
                // Only the end of the range rewinds; a paused player keeps its position.
                if (mediaPlayer.isPlaying){
                    mediaPlayer.pause()
                }
                mediaPlayer.seekTo(startTime)
                qib_play.setImageResource(R.mipmap.icon_play)
                tvProgressTime.text = MediaUtils.formatTime(startTime.toLong())
                sbMusic.progress = 0
            }

        }
    }


    private fun setupTransformList() {
        val adapter = AudioTransformTypeAdapter()
        // The adapter's initially checked type, so an export without any tap still has a format; a
        // tap only replaces it when updateCheckPosition returns true.
        transformType = adapter.checkData()
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.updateCheckPosition(position)) {
                transformType = adapter.getItem(position)
            }
        }
        recycler_transform.layoutManager = GridLayoutManager(this, 4)
        (recycler_transform.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_transform.adapter = adapter
    }

    private fun setupPlayer(){
        // Reset comes before setDataSource; prepare() is synchronous and runs on the main thread.
        mediaPlayer.reset()
        mediaPlayer.setDataSource(mediaModel.path)
        mediaPlayer.isLooping = false
        mediaPlayer.prepare()
        // Fills every time label from the full duration and sets endTime to it, so the whole file
        // is selected at first.
        mediaPlayer.setOnPreparedListener {
            if (!prepared){
                val time = MediaUtils.formatTime(mediaPlayer.duration.toLong())
                tvCropTime.text = time
                tvCheckEndTime.text = time
                tvCheckStartTime.text = "00:00"
                tvProgressTime.text = "00:00"
                tvPlayTime.text = "00:00"
                tvTotalTime.text = time
                sbMusic.max = mediaPlayer.duration
                sbMusic.progress = 0

                // Registers this activity as the CropView.Listener, so range changes arrive in
                // onUpdateTime.
                crop_view.setListener(mediaPlayer.duration, this)
                endTime = mediaPlayer.duration
                prepared = true
            }
        }
        mediaPlayer.setOnCompletionListener {
            qib_play.setImageResource(R.mipmap.icon_play)
        }
        tvMusicName.text = mediaModel.name

        // Pausing leaves the timer running; starting releases any playing video, resumes from the
        // current position and starts the timer only if it is not already running.
        qib_play.setOnClickListener {
            if (mediaPlayer.isPlaying) {
                qib_play.setImageResource(R.mipmap.icon_play)
                mediaPlayer.pause()
            } else {
                handlePlaybackPause(false)
                qib_play.setImageResource(R.mipmap.icon_pause)
                Log.d("testZ", "----------------------starttime:" + startTime)
                mediaPlayer.start()
                startProgressTimer()
            }
        }

        sbMusic.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The progress is an offset within the range, so this label shows time relative to
                // startTime.
                tvPlayTime.text = MediaUtils.formatTime(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seeking = false
                // Turns the offset back into an absolute position, for example 10000 + 3000 seeks
                // to 13000.
                mediaPlayer.seekTo(startTime+seekBar.progress)
            }
        })
        tvSave.setOnClickListener {
            // Ranges shorter than 1000 ms are refused.
            if ((endTime - startTime) < 1000) {
                showInfoTip(topBar, "裁剪时长最短1秒钟")
                return@setOnClickListener
            }
            performAction()
        }

    }

    private fun setupVideoPreview() {
        tvVideoName.text = mediaModel.name

        mpVideo.posterImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        Glide.with(this).load(mediaModel.path).into(mpVideo.posterImageView)

        mpVideo.setUp(mediaModel.path, mediaModel.name)
        // Starting the video pauses the audio, so the two never play together.
        mpVideo.setVideoStatusListener(object : CustomJzvdStd.IVideoStatus {
            override fun onStartVideo() {
                handlePlaybackPause(true)
            }
        })

        sbVolume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                volume = progress / 100f;
                tvVolumeValue.text = progress.toString() + "%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

    }

    /**
     * True pauses the audio and remembers its position; false releases all Jzvd players before the
     * audio starts.
     */
    private fun handlePlaybackPause(pause: Boolean) {
        if (pause) {
            if (mediaPlayer.isPlaying) {
                qib_play.setImageResource(R.mipmap.icon_play)
                savedPosition = mediaPlayer.currentPosition
                mediaPlayer.pause()
            }
        } else {
            Jzvd.releaseAllVideos()
        }


    }

    /**
     * Calls super first, then posts the export to topBar's queue.
     */
    override fun performAction() {
        super.performAction()
        topBar.post {
            exportAudio()
        }
    }

    private fun exportAudio() {
        val dialog = WaitingDialog.create()
        dialog.showDialog(activity)

        // For example "MP3" becomes "mp3", which serves as both the file extension and the codec
        // argument.
        var transType = transformType.type.lowercase(Locale.getDefault())
        val savePath = "${App.getInstance().audioPath}/${FileUtils.getTimestampName()}.${transType}"

        // Cut the selected range, apply the volume and drop the video stream
        val command = RxFFmpegCommandList()
        command.append("-i").append(mediaModel.path)
        // Offsets are given in seconds, for example a start of 12500 ms and an end of 30000 ms
        // give -ss 12.5 and -t 17.5.
        command.append("-ss").append((startTime / 1000.0).toString())
        command.append("-t").append(((endTime - startTime) / 1000.0).toString())
        command.append("-af").append("volume=${volume}")
        command.append("-vn").append("-acodec")
        // For "wav" the arguments end "-acodec pcm_s16le -f s16le -f wav path"; for "pcm" they end
        // "-acodec pcm_s16le -f s16le path"; any other type gives "-acodec <type> path".
        if (TextUtils.equals("wav", transType) || TextUtils.equals("pcm", transType)) {
            command.append("pcm_s16le")
            command.append("-f")
            command.append("s16le")
            if (!TextUtils.equals("pcm", transType)) {
                command.append("-f");
            }
        }
        if (!TextUtils.equals("pcm", transType)) {
            command.append(transType)
        }
        command.append(savePath)
        println("\n==================savePath：${savePath}     ------transType：${transType}\n\n")
        println("\n\n==================cmd：${command}\n\n")
        // The UI work in these callbacks is wrapped in runOnUiThread. onError keeps the screen
        // open with a failure tip, while onFinish scans the new file into the media store and then
        // closes the dialog and the activity.
        cutSubscriber = object : RxFFmpegSubscriber() {
            override fun onError(message: String?) {
                runOnUiThread(
                    Runnable {
                        dialog.dismissSafely()
                        showFailTip(topBar, "音频有误或已被处理过！")
                    }
                )
            }

            override fun onFinish() {
                MediaUtils.scanFile(activity, savePath)
                runOnUiThread(
                    Runnable {
                        dialog.dismissSafely()
                        Toast.makeText(this@AudioActivity, "已保存", Toast.LENGTH_SHORT).show()
                        this@AudioActivity.finish()
                    }
                )
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Audio-progress: $progress")
            }

            override fun onCancel() {
                println("Audio-onCancel")
            }
        }

        // The subscriber is kept in cutSubscriber so that onDestroy can dispose it.
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(command.build())
            .subscribe(cutSubscriber)
    }

     /**
      * timerRunning is set before stopProgressTimer(false) so that call passes its own guard and
      * creates the fresh executor that is scheduled here.
      */
     private fun startProgressTimer(){
        if (!timerRunning){
            timerRunning = true
            stopProgressTimer(false)
            // Sends message 0 to progressHandler every 50 ms, with no initial delay.
            timerExecutor!!.scheduleAtFixedRate({
                progressHandler.sendEmptyMessage(0)
            }, 0, 50, TimeUnit.MILLISECONDS)
            timerRunning = true
        }
    }

    /**
     * A shut-down executor accepts no new tasks, so unless the activity is being destroyed it is
     * replaced by a new two-thread executor; with isDestroy true it stays null.
     */
    private fun stopProgressTimer(isDestroy:Boolean){
        if (timerRunning){
            timerRunning = false
            try {
                if (timerExecutor != null) {
                    timerExecutor!!.shutdown()
                    timerExecutor = null
                }
            }catch (e:Exception){
                e.printStackTrace()
            }finally {
                if (!isDestroy){
                    timerExecutor = ScheduledThreadPoolExecutor(2)
                }
            }
        }
    }

    /**
     * The timer stops and queued messages are dropped before release(), so the handler does not
     * touch the released player.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopProgressTimer(true)
        progressHandler.removeCallbacksAndMessages(null)
        mediaPlayer.release()
        if (cutSubscriber != null) {
            cutSubscriber!!.dispose()
        }

    }

    override fun onPause() {
        // Saved whether playing or not, so onResume returns to the current position.
        savedPosition = mediaPlayer.currentPosition
        if (mediaPlayer.isPlaying) {
            qib_play.setImageResource(R.mipmap.icon_play)
            mediaPlayer.pause()
        }
        super.onPause();

        // Also stops any video preview while the screen is hidden.
        Jzvd.releaseAllVideos()

    }


    /**
     * Returns to the saved position without restarting playback.
     */
    override fun onResume() {
        super.onResume()
        mediaPlayer.seekTo(savedPosition)
    }

    /**
     * Only a change of start seeks the player. A range of 5000–20000 sets the total labels to
     * 15000 ms and the seek bar max to 15000 with progress 0.
     */
    override fun onUpdateTime(startTime: Int, endTime: Int) {

        if (this.startTime != startTime) {
            this.startTime = startTime
            mediaPlayer.seekTo(startTime)
            println("========================================mStartTime：${this.startTime}")
        }
        if (this.endTime != endTime) {
            this.endTime = endTime
        }

        tvTotalTime.text = MediaUtils.formatTime((this.endTime - this.startTime).toLong())

        tvCheckEndTime.text = MediaUtils.formatTime(this.endTime.toLong())
        tvCropTime.text = tvTotalTime.text
        tvProgressTime.text = MediaUtils.formatTime(this.startTime.toLong())
        tvCheckStartTime.text = tvProgressTime.text
        sbMusic.max = this.endTime - this.startTime
        sbMusic.progress = 0

    }

    override fun doOnBackPressed() {
        // When this returns true, the video player has taken the back press and the screen stays
        // open.
        if (Jzvd.backPress()) {
            return
        }
        super.doOnBackPressed()
    }
}
