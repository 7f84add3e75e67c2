// Stand-in for the Tencent Cloud ASR SDK's file recognition listener (not served by Maven Central).
package com.tencent.cloud.qcloudasrsdk.filerecognize;

public interface QCloudFileRecognizerListener {
    /** The answer of one request, on the main thread; status -1: an error, its JSON in result. */
    void recognizeResult(QCloudFileRecognizer recognizer, long requestId, String result, int status, Exception exception);
}
