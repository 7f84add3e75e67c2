// Stand-in for the Tencent Cloud ASR SDK's file recognizer (not served by Maven Central). It holds
// no Tencent Cloud account, so like the service it refuses every SecretId it is given with the
// service's AuthFailure answer, sent off the main thread and delivered on it.
package com.tencent.cloud.qcloudasrsdk.filerecognize;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.qcloudasrsdk.filerecognize.param.QCloudFileRecognitionParams;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class b {
    private static final AtomicLong nextRequestId = new AtomicLong(1);
    private c listener;

    public b(String appId, String secretId, String secretKey) {
    }

    public void o(c listener) {
        this.listener = listener;
    }

    public void n(QCloudFileRecognitionParams params) {
        long requestId = nextRequestId.getAndIncrement();
        new Thread(() -> {
            String answer = "{\"Response\":{\"Error\":{\"Code\":\"AuthFailure.SecretIdNotFound\","
                    + "\"Message\":\"The SecretId is not found, please ensure that your SecretId is correct.\"},"
                    + "\"RequestId\":\"" + UUID.randomUUID() + "\"}}";
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) listener.b(this, requestId, answer, -1, null);
            });
        }).start();
    }
}
