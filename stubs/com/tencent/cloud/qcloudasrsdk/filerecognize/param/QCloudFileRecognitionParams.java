// Stand-in for the Tencent Cloud ASR SDK's file recognition parameters (not served by Maven Central).
package com.tencent.cloud.qcloudasrsdk.filerecognize.param;

import com.tencent.cloud.qcloudasrsdk.filerecognize.common.QCloudSourceType;

public class QCloudFileRecognitionParams {
    public byte[] data;
    public String url;
    public QCloudSourceType sourceType;
    public int filterModal;
    public int filterPunc;
    public int convertNumMode;
    public String hotwordId;

    public static QCloudFileRecognitionParams defaultRequestParams() {
        // Every field stays zero or null here, while the SDK's defaultRequestParams fills in
        // default recognition settings.
        return new QCloudFileRecognitionParams();
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setSourceType(QCloudSourceType sourceType) {
        this.sourceType = sourceType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFilterModal(int filterModal) {
        this.filterModal = filterModal;
    }

    public void setFilterPunc(int filterPunc) {
        this.filterPunc = filterPunc;
    }

    public void setConvertNumMode(int convertNumMode) {
        this.convertNumMode = convertNumMode;
    }

    public void setHotwordId(String hotwordId) {
        this.hotwordId = hotwordId;
    }
}
