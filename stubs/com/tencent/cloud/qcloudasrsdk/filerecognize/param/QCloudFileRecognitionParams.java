// Stand-in for the Tencent Cloud ASR SDK's file recognition parameters (not served by Maven Central).
package com.tencent.cloud.qcloudasrsdk.filerecognize.param;

import com.tencent.cloud.qcloudasrsdk.filerecognize.e.b;

public class QCloudFileRecognitionParams {
    public byte[] data;
    public String url;
    public b sourceType;
    public int filterModal;
    public int filterPunc;
    public int convertNumMode;
    public String hotwordId;

    public static QCloudFileRecognitionParams x() {
        return new QCloudFileRecognitionParams();
    }

    public void O(byte[] data) {
        this.data = data;
    }

    public void U(b sourceType) {
        this.sourceType = sourceType;
    }

    public void V(String url) {
        this.url = url;
    }

    public void Q(int filterModal) {
        this.filterModal = filterModal;
    }

    public void R(int filterPunc) {
        this.filterPunc = filterPunc;
    }

    public void N(int convertNumMode) {
        this.convertNumMode = convertNumMode;
    }

    public void S(String hotwordId) {
        this.hotwordId = hotwordId;
    }
}
