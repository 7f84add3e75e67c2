// Stand-in for the Tencent Cloud ASR SDK's file recognizer (not served by Maven Central): with no
// account, it answers as the service answers an unknown SecretId, on the main thread.
package com.tencent.cloud.qcloudasrsdk.filerecognize;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.qcloudasrsdk.filerecognize.param.QCloudFileRecognitionParams;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class QCloudFileRecognizer {
    private static final AtomicLong nextRequestId = new AtomicLong(1);
    private QCloudFileRecognizerListener listener;

    public QCloudFileRecognizer(String appId, String secretId, String secretKey) {
    }

    public void setCallback(QCloudFileRecognizerListener listener) {
        this.listener = listener;
    }

    public void recognize(QCloudFileRecognitionParams params) {
        long requestId = nextRequestId.getAndIncrement();
        String answer = "{\"Response\":{\"Error\":{\"Code\":\"AuthFailure.SecretIdNotFound\","
                + "\"Message\":\"The SecretId is not found, please ensure that your SecretId is correct.\"},"
                + "\"RequestId\":\"" + UUID.randomUUID() + "\"}}";
        new Handler(Looper.getMainLooper()).post(() -> listener.recognizeResult(this, requestId, answer, -1, null));
    }
}
