/*
 * Records microphone audio into a file named by AudioRecorder, then lets the user play it back
 * with a seek bar before saving or starting over. recordState drives the flow: the record button,
 * once permissions are granted, moves it from 0 to 3 to start and from 3 to -1 to stop. Stopping
 * scans the file and prepares the MediaPlayer. Save and back both check that state, and reset
 * returns it to 0 with a fresh file name. During playback a scheduled executor posts to a
 * main-thread handler that moves the seek bar, and onDestroy tears down the executor, handler,
 * player and recorder in that order.
 */
package com.jaldedex.ringtone.jfsued.activity

import android.Manifest
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.zendarel.media.picker.permission.PermissionRequester
import com.zendarel.media.picker.utils.MediaUtils
import com.jaldedex.ringtone.jfsued.App
import com.jaldedex.ringtone.jfsued.ads.AdActivity
import com.jaldedex.ringtone.jfsued.math.AudioRecorder
import com.jaldedex.ringtone.jfsued.math.FileUtils
import com.qmuiteam.qmui.arch.SwipeBackLayout
import kotlinx.android.synthetic.main.activity_record.*
import phygros.hodjfvnf.com.jfsued.www.R
import java.io.File
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 描述: 手机录制界面
 *
 */
class RecordActivity : AdActivity() {
    //录制
    private lateinit var audioRecorder: AudioRecorder

    //0 未录制，3 录制中，-1 录制结束
    private var recordState = 0


    /**
     * Created from audioRecorder.fullPath when recording starts; the stop step checks that it
     * exists before offering playback.
     */
    private var recordFile: File? = null
    /**
     * Shown in tvFileName and used by preparePlayer to build the playback path; it gets a new
     * value on reset.
     */
    private var fileName = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_record
    }

    /**
     * One player serves the whole activity: preparePlayer resets it for each recording and
     * onDestroy releases it.
     */
    private val mediaPlayer = MediaPlayer()
    /**
     * True while the user drags the seek bar, so progressHandler skips updates that would fight
     * the drag.
     */
    private var seeking = false
    /**
     * Cleared on reset so the prepared listener fills in the times again for the next recording.
     */
    private var prepared = false
    /**
     * Offset in ms between the seek bar's zero and the player position. Seeking adds it and
     * progress updates subtract it; with 1000, a bar value of 2500 seeks to 3500.
     */
    private var trimStart = 0
    private var duration = 0
    /**
     * Null until the first stopTimer(false) call puts an executor in place.
     */
    private var scheduler: ScheduledThreadPoolExecutor? = null
    /**
     * Keeps repeated play taps from stacking schedules; stopTimer acts only while it is true.
     */
    private var timerRunning = false
    private var startingTime = SystemClock.elapsedRealtime()
    override fun init() {
        // Swipe-back is turned off when the content root's first child is a SwipeBackLayout, so
        // the screen is left through doOnBackPressed, which blocks leaving while recording.
        if (findViewById<View>(android.R.id.content) is ViewGroup) {
            val backLayout = (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
            if (backLayout is SwipeBackLayout) {
                backLayout.setEnableSwipeBack(false)
            }
        }
        //界面
        topBar.setTitle("录音")
        topBar.addLeftBackImageButton().setOnClickListener {
            doOnBackPressed()
        }
        audioRecorder = AudioRecorder()
        fileName = audioRecorder.generateFileName()
        tvFileName.text = fileName

        //录制
        tvRecord.setOnClickListener {
            // toggleRecording runs only from onGranted; if permission is refused, the state stays
            // as it was.
            PermissionRequester.requestPermissionsWithInfo(
                supportFragmentManager, activity,
                App.getInstance().getString(R.string.permission_record_storage),
                object : PermissionRequester.GrantedCallback {

                    override fun onGranted() {
                        toggleRecording()
                    }
                },
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        }
        tvSave.setOnClickListener {
            // Save does no file work: in state -1 it only shows a tip and closes the screen after
            // 800 ms.
            if (recordState == 0) {
                showInfoTip(topBar, "暂无录音文件")
                return@setOnClickListener
            } else if (recordState == 3) {
                showInfoTip(topBar, "当前正在录音，请先停止录音")
                return@setOnClickListener
            } else {
                showSuccessTip(topBar, "录音已保存，可在我的作品查看")
                topBar.postDelayed({
                    finish()
                }, 800)
            }
        }
        tvReset.setOnClickListener {
            recordState = 0
            setMusicViewVisible(false)
            prepared = false
            tvPlayTime.text = "00:00"
            tvTotalTime.text = "00:00"
            // Reset stops a running recorder and deletes the current file, then picks a new name so
            // the next recording does not reuse it.
            audioRecorder.stop()
            FileUtils.deleteFile(audioRecorder.fullPath)
            fileName = audioRecorder.generateFileName()
            tvFileName.text = fileName
            audioRecorder.getOutputFile()
            // Setting the chronometer base to the current time makes it read zero again.
            startingTime = SystemClock.elapsedRealtime()
            chronometer.stop()
            chronometer.base = startingTime
            tvRecord.text = "开始录制"


        }
    }

    /**
     * State 0 creates the file and starts the recorder, and rolls back to 0 with a failure tip if
     * start returns false. State -1 ignores taps until reset.
     */
    private fun toggleRecording() {
        when (recordState) {
            0 -> {
                recordState = 3
                recordFile = FileUtils.createFile(audioRecorder.fullPath)
                if (!audioRecorder.start(recordFile)) {
                    recordState = 0
                    showFailTip(topBar, "录音失败")
                    return
                }
                startingTime = SystemClock.elapsedRealtime()
                chronometer.base = startingTime
                chronometer.start()
                tvRecord.text = "暂停录制"
                setMusicViewVisible(false)
            }
            3 -> {
                // Marking -1 before the 500 ms delay means a second tap in that window falls into
                // the empty else branch instead of stopping twice.
                recordState = -1
                topBar.postDelayed({
                    // onDestroy has stopped the recorder and released the player already.
                    if (isDestroyed) return@postDelayed
                    chronometer.stop()
                    tvRecord.text = "录制结束"
                    audioRecorder.stop()
                    if (recordFile == null || !recordFile!!.exists()) {
                        showFailTip(topBar, "录音保存失败")
                        return@postDelayed
                    }
                    // Scanning hands the new file's path to the media store so other apps can
                    // index it.
                    MediaUtils.scanFile(activity, recordFile?.absolutePath)
                    setMusicViewVisible(true)
                    // The player gets its data source before the controls are bound, so the first
                    // play tap acts on a prepared player.
                    preparePlayer()
                    bindPlayerControls()
                }, 500L)
            }
            else -> {}
        }
    }

    private fun setMusicViewVisible(visible: Boolean) {
        if (visible) {
            viewMusic.visibility = View.VISIBLE
        } else {
            viewMusic.visibility = View.GONE
        }
    }

    private fun bindPlayerControls() {
        // Pausing does not stop the timer; progressHandler then leaves the bar where it is because
        // the player is not playing.
        ivMusicPlay.setOnClickListener {
            if (!mediaPlayer.isPlaying) {
                ivMusicPlay.setImageResource(R.mipmap.icon_pause)
                mediaPlayer.start()
                startTimer()
            } else {
                ivMusicPlay.setImageResource(R.mipmap.icon_play)
                mediaPlayer.pause()
            }
        }

        sbMusic.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The label follows every progress change, whether it comes from a drag or from
                // progressHandler.
                tvPlayTime.text = MediaUtils.formatTime(progress.toLong())
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {
                seeking = true
            }

            override fun onStopTrackingTouch(bar: SeekBar?) {
                seeking = false
                // The player seeks only when the drag ends, using the bar value plus trimStart.
                mediaPlayer.seekTo(sbMusic.progress + trimStart)
            }
        })
    }

    private fun preparePlayer() {
        // reset returns a reused player to the idle state so that setDataSource can be called
        // again.
        mediaPlayer.reset()
        // This path must match the file being recorded, since fileName comes from
        // generateFileName() and is refreshed on reset.
        mediaPlayer.setDataSource("${audioRecorder.dirPath}/$fileName")
        mediaPlayer.isLooping = false
        // prepare() blocks on the main thread until the file is readable.
        mediaPlayer.prepare()
        mediaPlayer.setOnPreparedListener {
            if (prepared) {
                return@setOnPreparedListener
            }
            val totalTime = MediaUtils.formatTime(mediaPlayer.duration.toLong())
            tvPlayTime.text = "00:00"
            tvTotalTime.text = totalTime
            sbMusic.max = mediaPlayer.duration
            sbMusic.progress = 0
            duration = mediaPlayer.duration
            prepared = true
        }
        // Completion only swaps the icon back; progressHandler does the rewind.
        mediaPlayer.setOnCompletionListener { ivMusicPlay.setImageResource(R.mipmap.icon_play) }
    }

    /**
     * Bound to the main looper so the executor thread never touches views; the message content is
     * ignored.
     */
    private val progressHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (seeking) return
            val current = mediaPlayer.currentPosition
            // When playback has reached duration, it rewinds to trimStart and the bar and icon
            // reset; a paused player keeps its position.
            if (current >= duration) {
                if (mediaPlayer.isPlaying) mediaPlayer.pause()
                mediaPlayer.seekTo(trimStart)
                ivMusicPlay.setImageResource(R.mipmap.icon_play)
                sbMusic.progress = 0
            } else if (mediaPlayer.isPlaying) {
                // Bar value is position minus trimStart, so a position of 4200 with trimStart 0
                // shows 4200.
                sbMusic.progress = current - trimStart
            }
        }
    }

    private fun startTimer() {
        if (timerRunning) return
        timerRunning = true
        stopTimer(false)
        // stopTimer(false) has just swapped in a fresh executor, which scheduler!! relies on
        // because scheduler starts null. Ticks run every 50 ms, about 20 progress updates per
        // second, posted to the main-thread handler. The flag is set again so onDestroy stops it.
        scheduler!!.scheduleAtFixedRate(
            { progressHandler.sendEmptyMessage(0) }, 0, 50, TimeUnit.MILLISECONDS
        )
        timerRunning = true
    }

    /**
     * Shuts the executor down. Unless called from onDestroy, it puts a new two-thread pool in its
     * place so startTimer can schedule again.
     */
    private fun stopTimer(isDestroy: Boolean) {
        if (!timerRunning) return
        timerRunning = false
        try {
            scheduler?.shutdown()
            scheduler = null
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (!isDestroy) scheduler = ScheduledThreadPoolExecutor(2)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer stops first so no new messages arrive, then queued ones are dropped before the
        // player is released. This keeps the handler from reading a released player.
        stopTimer(true)
        progressHandler.removeCallbacksAndMessages(null)
        mediaPlayer.release()
        audioRecorder.stop()
    }

    override fun doOnBackPressed() {
        // Back is refused only while recording; every other state leaves normally.
        if (recordState == 3) {
            showInfoTip(topBar, "当前正在录音，请先停止录音")
        } else {
            super.doOnBackPressed()
        }
    }

}
