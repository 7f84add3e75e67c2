// Stands in for RxFFmpeg's RxFFmpegSubscriber: callbacks of one ffmpeg run, on the main thread.
package io.microshow.rxffmpeg;

public abstract class RxFFmpegSubscriber {

    volatile Process process;
    volatile boolean disposed;

    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    public void dispose() {
        disposed = true;
        Process p = process;
        if (p != null) p.destroy();
    }
}
