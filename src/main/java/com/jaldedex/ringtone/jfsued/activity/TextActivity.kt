/*
 * Lets the user pick an audio file, preview a chosen range of it, cut that range to an MP3 with
 * ffmpeg and send it to file speech recognition, then show the returned text for copying. init
 * loads the pick into one shared MediaPlayer through setupPlayer. CropView reports the range in
 * milliseconds through onUpdateTime, stored in cropStart and cropEnd. While playing, a 50 ms
 * executor tick posts to the main-thread handler, which moves the seek bar and stops at cropEnd.
 * The save button shows an ad; adCloseCallBack then runs cropAudio, which goes to runRecognition
 * directly or through uploadFile, and recognizeResult writes the text and deletes the temporary
 * file.
 */
package com.jaldedex.ringtone.jfsued.activity

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.utils.MediaUtils
import com.zendarel.media.picker.result.MediaPickerResult
import com.zendarel.media.picker.result.contract.MediaPickerContract
import com.jaldedex.ringtone.jfsued.App
import com.jaldedex.ringtone.jfsued.ads.AdActivity
import com.jaldedex.ringtone.jfsued.entity.TextModel
import com.jaldedex.ringtone.jfsued.math.FileUtils
import com.jaldedex.ringtone.jfsued.support.upload.OssUploader
import com.jaldedex.ringtone.jfsued.support.upload.UploadCallback
import com.jaldedex.ringtone.jfsued.view.CropView
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.tencent.cloud.qcloudasrsdk.filerecognize.QCloudFileRecognizer
import com.tencent.cloud.qcloudasrsdk.filerecognize.QCloudFileRecognizerListener
import com.tencent.cloud.qcloudasrsdk.filerecognize.common.QCloudSourceType
import com.tencent.cloud.qcloudasrsdk.filerecognize.param.QCloudFileRecognitionParams
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import kotlinx.android.synthetic.main.activity_text.*
import org.jetbrains.anko.startActivity
import phygros.hodjfvnf.com.jfsued.www.R
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Implements CropView.Listener to receive range changes and QCloudFileRecognizerListener so
 * recognizeResult receives recognition callbacks.
 */
@SuppressLint("SetTextI18n")
class TextActivity : AdActivity(), CropView.Listener, QCloudFileRecognizerListener {

    /**
     * Runs on the main looper so the executor thread can update views. Ticks are skipped while the
     * seek bar is dragged. Once playback reaches cropEnd, the player rewinds to cropStart and the
     * UI resets; a paused player keeps its position.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (seeking) return
            val currentPosition = player.currentPosition
            // The seek bar is relative to the range: with cropStart 2000 and position 3500 the
            // progress is 1500. The else branch also fires for a paused player standing at or past
            // cropEnd.
            if (player.isPlaying && currentPosition < cropEnd) { // 未结束
                tv_play.text = "播放：${MediaUtils.formatTime(currentPosition.toLong())}"
                sbMusic.progress = currentPosition - cropStart
            } else if (currentPosition >= cropEnd) {
                if (player.isPlaying) player.pause()
                player.seekTo(cropStart)
                ivMusicPlay.setImageResource(R.mipmap.icon_play)
                tv_play.text = "播放：${MediaUtils.formatTime(cropStart.toLong())}"
                sbMusic.progress = 0
            }
        }
    }

    /**
     * Created by stopTimer(false) and shut down for good by stopTimer(true); it holds two core
     * threads.
     */
    private var executor: ScheduledThreadPoolExecutor? = null
    /**
     * Once set, this stays true across pauses, so ticks keep coming until onDestroy.
     */
    private var timerRunning = false
    private var seeking = false

    /**
     * Only the first call does anything. stopTimer(false) then finds the flag set, shuts down any
     * old executor and builds the new one that is scheduled below.
     */
    private fun startTimer() {
        if (!timerRunning) {
            this.timerRunning = true
            stopTimer(false)
            // stopTimer clears the flag while recreating the executor
            this.timerRunning = true
            // First tick at once, then every 50 ms. Each tick only queues message 0 so the view
            // work happens on the main looper.
            executor!!.scheduleAtFixedRate({
                this@TextActivity.handler.sendEmptyMessage(0)
            }, 0, 50, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * Does nothing unless timerRunning is set. With isDestroy the executor is shut down and left
     * null; otherwise a fresh one is created. If anything is thrown, the executor is still
     * recreated for the non-destroy case before the throwable is rethrown.
     */
    private fun stopTimer(isDestroy: Boolean) {
        if (this.timerRunning) {
            this.timerRunning = false
            try {
                try {
                    if (this.executor != null) {
                        executor!!.shutdown()
                        executor = null
                    }
                    if (isDestroy) return
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Reached only after the inner catch has swallowed an exception.
                if (isDestroy) return
                executor = ScheduledThreadPoolExecutor(2)
            } catch (throwable: Throwable) {
                if (!isDestroy) {
                    executor = ScheduledThreadPoolExecutor(2)
                }
                throw throwable
            }

        }
    }

    companion object {
        /**
         * The model goes in under the "Model" key that init reads back; a null context starts
         * nothing.
         */
        fun start(context: Context?, model: MediaModel) {
            context?.startActivity<TextActivity>("Model" to model)
        }
    }

    /**
     * Range bounds in player milliseconds; cropEnd is set to the full duration once the player is
     * prepared.
     */
    private var cropStart = 0
    private var cropEnd = 0
    private var ffmpegSubscriber: RxFFmpegSubscriber? = null
    /**
     * Path of the temporary MP3 from the latest cropAudio call; recognizeResult and the upload
     * failure dialog delete it.
     */
    private var outputPath: String? = null

    private lateinit var mMediaModel: MediaModel
    private val player: MediaPlayer = MediaPlayer()
    /**
     * Lets the prepared listener fill in the UI once per loaded source; a new pick sets it back to
     * false.
     */
    private var prepared = false
    private var savedPosition = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_text
    }


    override fun init() {
        topBar.setTitle("提取文字")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        tvSave.text = "识别文本"
        val mediaModel = intent.getParcelableExtra<MediaModel>("Model")
        // Without a model the activity closes before any player or view setup.
        if (mediaModel == null) {
            finish()
            return
        }

        this.mMediaModel = mediaModel
        setupPlayer()

        val parent = findViewById<View>(android.R.id.content) as? ViewGroup
        // Swipe-back is turned off only when the first content child is a SwipeBackLayout.
        if (parent?.getChildAt(0) is SwipeBackLayout) {
            (parent?.getChildAt(0) as SwipeBackLayout).setEnableSwipeBack(false)
        }

        // Posted, so refreshView runs on a later main-looper pass after init returns.
        crop_view.post {
            crop_view.refreshView()
        }
        val launcher = registerForActivityResult(MediaPickerContract()) { result: MediaPickerResult ->
            if (result.isPicker) {
                val item: MediaModel = result.first
                // Picking the file already loaded is ignored. Otherwise the player reloads from
                // position 0.
                if (this.mMediaModel.path != item.path) {
                    this.mMediaModel = item
                    prepared = false
                    savedPosition = 0
                    setupPlayer()
                }
            }
        }
        viewMusic.setOnClickListener { launcher.launch(App.defaultPickerParameter()) }
    }

    override fun onPause() {
        // The position is saved whether playing or not, so onResume seeks back to where the
        // player stood, the crop start after a new selection.
        savedPosition = player.currentPosition
        if (player.isPlaying) {
            ivMusicPlay.setImageResource(R.mipmap.icon_play)
            player.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        player.seekTo(savedPosition)
    }

    /**
     * The executor is shut down before pending messages are removed, so no queued tick reaches the
     * player after release.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopTimer(true)
        handler.removeCallbacksAndMessages(null)
        player.release()
        ffmpegSubscriber?.dispose()
    }

    /**
     * Cropping starts only after the ad closes.
     */
    override fun adCloseCallBack() {
        super.adCloseCallBack()
        topBar.post {
            cropAudio()
        }

    }

    override fun onUpdateTime(startTime: Int, endTime: Int) {
        // Only a new start moves playback, so dragging the end handle leaves the position alone.
        // Example: 2000–9800 gives a total of 00:07 and a seek bar max of 7800.
        if (cropStart != startTime) {
            cropStart = startTime
            player.seekTo(cropStart)
        }
        if (cropEnd != endTime) {
            cropEnd = endTime
        }
        tvTotalTime.text = MediaUtils.formatTime((cropEnd - cropStart).toLong())
        tv_crop.text = "已选：${tvTotalTime.text}"
        tv_play.text = "播放：${MediaUtils.formatTime(cropStart.toLong())}"
        sbMusic.max = cropEnd - cropStart
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupPlayer() {
        // reset returns the player to the idle state so a new data source can be set on a later
        // pick.
        player.reset()
        player.setDataSource(mMediaModel.path)
        player.isLooping = false
        player.prepare()
        // Listeners are set again on every call, replacing the ones from the previous source.
        player.setOnPreparedListener {
            if (!prepared) {
                val time = MediaUtils.formatTime(player.duration.toLong())
                tv_crop.text = "已选：$time"
                tv_play.text = "播放：00:00"
                tv_all.text = "全部：$time"
                tvPlayTime.text = "00:00"
                tvTotalTime.text = time
                sbMusic.max = player.duration
                sbMusic.progress = 0
                crop_view.setListener(player.duration, this)
                cropEnd = player.duration
                prepared = true
            }
        }
        player.setOnCompletionListener { ivMusicPlay.setImageResource(R.mipmap.icon_play) }
        tvMusicTitle.text = mMediaModel.name
        ivMusicPlay.setOnClickListener {
            if (player.isPlaying) {
                ivMusicPlay.setImageResource(R.mipmap.icon_play)
                player.pause()
            } else {
                ivMusicPlay.setImageResource(R.mipmap.icon_pause)
                // Each play calls startTimer, but only the first call starts the tick.
                player.start()
                startTimer()
            }
        }

        sbMusic.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tvPlayTime.text = MediaUtils.formatTime(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seeking = false
                // Turns relative progress back into a player position: cropStart 2000 plus
                // progress 1500 seeks to 3500.
                player.seekTo(cropStart + sbMusic.progress)
            }
        })

        tvSave.setOnClickListener {
            // Ranges shorter than 1000 ms are refused before any ad or ffmpeg work.
            if (cropEnd - cropStart < 1000) {
                showInfoTip(topBar, "裁剪时长最短1秒钟")
            } else {
                showLaunchAd()
            }
        }

        qib_copy.setOnClickListener {
            val content = et_content.text.toString()
            if (content.isEmpty()) {
                showInfoTip(topBar, "无可复制内容")
            } else {
                App.getInstance().copyToClipboard(content)
                showSuccessTip(topBar, "复制成功")
            }
        }

        // While the text can scroll, the parent is asked not to take the gesture until ACTION_UP.
        // Returning false lets the EditText still handle the touch.
        et_content.setOnTouchListener { v, event ->
            if (isTextScrollable()) {
                et_content.parent.requestDisallowInterceptTouchEvent(true)
                if (event.action == MotionEvent.ACTION_UP) {
                    et_content.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }
    }

    /**
     * maxScrollY is the laid-out text height minus the visible height inside the padding. Example:
     * text 1200, view 500 with 20 and 20 padding gives 460 visible and maxScrollY 740. Text 300
     * high gives -160, and at scrollY 0 both tests fail, so the result is false.
     */
    private fun isTextScrollable(): Boolean {
        val scrollY = et_content.scrollY // 当前滚动位置
        val contentHeight = et_content.layout.height // 实际内容高度
        val paddingHeight = et_content.height - et_content.compoundPaddingTop - et_content.compoundPaddingBottom
        val maxScrollY = contentHeight - paddingHeight // 最大可滚动距离
        return maxScrollY != 0 && (scrollY > 0 || scrollY < maxScrollY - 1) // 判断是否可滚动
    }

    private fun cropAudio() {
        showLoading("裁剪中")
        // A timestamp name under the cache temp folder keeps each run in its own file.
        outputPath = "${App.getInstance().getCacheTempPath()}/${FileUtils.getTimestampName()}.mp3"
        val cmdList = RxFFmpegCommandList()
        cmdList.append("-i")
        cmdList.append(mMediaModel.path)
        cmdList.append("-ss")
        cmdList.append("${cropStart / 1000.0}")
        cmdList.append("-t")
        // Both times keep their fraction: a 2500–9800 ms selection gives -ss 2.5 -t 7.3. With -ss
        // after -i, ffmpeg decodes from the start and discards up to that point.
        cmdList.append("${(cropEnd - cropStart) / 1000.0}")
        cmdList.append(outputPath)
        // Kept in a field so onDestroy can dispose it if ffmpeg is still running.
        ffmpegSubscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                dismissTip()
                showLoading("识别中")
                // Files of at most 5 MiB (5,242,880 bytes) are sent as inline bytes. Larger ones
                // are uploaded first and the returned signed URL is passed instead.
                if (FileUtils.getFileSize(File(outputPath!!)) <= 5 * 1024 * 1024) {
                    runRecognition(null)
                } else {
                    uploadFile()
                }
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Text-progress: $progress")
            }

            override fun onCancel() {
                println("Text-onCancel")
            }

            // Failure only clears the loading tip and shows a message; recognition is not
            // attempted.
            override fun onError(message: String?) {
                dismissTip()
                showFailTip(topBar, "音频有误或已被处理过！")
            }
        }
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(cmdList.build())
            .subscribe(ffmpegSubscriber!!)
    }

    /**
     * Unlike onFailure, onSuccess is not wrapped in runOnUiThread and passes the url straight to
     * runRecognition.
     */
    private fun uploadFile() {
        OssUploader.getInstance().upload(outputPath,
            object : UploadCallback {
                override fun onSuccess(url: String?) {
                    runRecognition(url)
                }

                // The OSS SDK calls back on its own thread; the dialog is built on the main one.
                override fun onFailure() = runOnUiThread {
                    dismissTip()

                    QMUIDialog.MessageDialogBuilder(activity)
                        .setMessage("文件上传失败了！")
                        .addAction("确定") { dialog, _ ->
                            dialog.dismiss()
                            // The temporary file is removed only when the user confirms the
                            // dialog.
                            FileUtils.deleteFile(outputPath)
                        }
                        .show()
                }
            })
    }

    private fun runRecognition(url: String?) {
        // A new recognizer is built for each request, with this activity as its callback.
        val recognizer = QCloudFileRecognizer(
            "YOUR_APP_ID",
            "YOUR_SECRET_ID",
            "YOUR_SECRET_KEY"
        )
        recognizer.setCallback(this)
        val params = QCloudFileRecognitionParams.defaultRequestParams()
        // A null or empty url means the file is small enough to send inline. Its bytes are read
        // into a buffer sized by available().
        if (url.isNullOrEmpty()) {
            val inputStream = FileInputStream(outputPath)
            val data = ByteArray(inputStream.available())
            inputStream.read(data)
            inputStream.close()
            params.setData(data)
            params.setSourceType(QCloudSourceType.QCloudSourceTypeData)
        } else {
            params.setUrl(url)
            params.setSourceType(QCloudSourceType.QCloudSourceTypeUrl)
        }
        params.setFilterModal(2)
        params.setFilterPunc(0)
        params.setConvertNumMode(1)
        params.setHotwordId("")
        recognizer.recognize(params)
    }

    /**
     * Only statuses -1, 2 and 3 clear the loading tip and delete the temporary file. Any other
     * status changes nothing here.
     */
    override fun recognizeResult(
        recognizer: QCloudFileRecognizer?,
        requestId: Long,
        result: String?,
        status: Int,
        exception: Exception?
    ) {
        when (status) {
            -1 -> {
                dismissTip()
                FileUtils.deleteFile(outputPath)
                // For -1 the result is parsed with TextModel, and its error message is shown only
                // when parsing gives a model.
                val textModel = TextModel.getGsonModel(result)
                if (textModel != null)
                    et_content.setText(textModel.response.error.message)
            }

            2 -> {
                dismissTip()
                FileUtils.deleteFile(outputPath)
                // For 2 the raw result string is shown as it is.
                et_content.setText(result)
            }

            3 -> {
                dismissTip()
                FileUtils.deleteFile(outputPath)
                et_content.setText("暂未未识别出有效文字")
            }

            else -> {}
        }
    }
}
