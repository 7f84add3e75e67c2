// Stand-in for the Tencent Cloud ASR SDK's source type of a file recognition (not served by Maven Central).
package com.tencent.cloud.qcloudasrsdk.filerecognize.common;

public enum QCloudSourceType {
    QCloudSourceTypeUrl,
    QCloudSourceTypeData
}
