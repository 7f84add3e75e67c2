/*
 * Uploads a local file to OSS asynchronously and hands back a 24-hour signed URL through
 * UploadCallback. A single instance, created on the first getInstance call, owns a client built
 * from credentials loaded from string resources. upload names the object with a timestamp key, and
 * on success presignUrl signs that same key. Both methods use the same fixed bucket name, so the
 * two must be kept equal.
 */
package com.jaldedex.ringtone.jfsued.support.upload;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jaldedex.ringtone.jfsued.App;
import com.jaldedex.ringtone.jfsued.math.FileUtils;

import phygros.hodjfvnf.com.jfsued.www.R;

public class OssUploader {
    private final OSS client;
    private static final String TAG = OssUploader.class.getSimpleName();
    /**
     * Filled by loadCredentials when the singleton is constructed, and read right after that to
     * build the credential provider.
     */
    public static String accessKeyId = "";
    public static String accessKeySecret = "";

    public static OssUploader getInstance() {
        return OssUploader.Holder.INSTANCE;
    }

    private OssUploader() {
        // Must run first, because the provider is built from the two static fields.
        loadCredentials();
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setMaxErrorRetry(3); //失败重试次数
        conf.setConnectionTimeout(15 * 1000); //超时设置
        conf.setSocketTimeout(15 * 1000);
        conf.setHttpDnsEnable(false);
        conf.setCheckCRC64(true); //开启CRC64校验
        client = new OSSClient(App.getInstance(), "https://oss-cn-shanghai.aliyuncs.com", credentialProvider, conf);
        new OSSClient(App.getInstance(), "https://oss-cn-hangzhou.aliyuncs.com", credentialProvider, conf);
    }

    /**
     * Reads two string resources and strips two fixed substrings from each; String.replace removes
     * every occurrence, not only the first.
     */
    private void loadCredentials() {
        accessKeyId = App.getInstance().getString(R.string.oss_key1);
        accessKeySecret = App.getInstance().getString(R.string.oss_key2);
        // 去除字符串中的杂乱字符串
        accessKeyId = accessKeyId.replace("29f", "");
        accessKeyId = accessKeyId.replace("uy7", "");
        accessKeySecret = accessKeySecret.replace("iu9", "");
        accessKeySecret = accessKeySecret.replace("Xds", "");
    }


    public String presignUrl(String objectKey) {
        String bucketName = "example-bucket";
        long expire = 86400; // 24h
        String signedUrl = null;
        try {
            // A ClientException leaves signedUrl null, and upload passes that null on to the
            // callback as its url.
            signedUrl = client.presignConstrainedObjectURL(bucketName, objectKey, expire);
        } catch (ClientException e) {
            e.printStackTrace();
        }
        return signedUrl;
    }

    public void upload(String filePath, UploadCallback callback) {
        // The key has no extension and is reused as the signing key in onSuccess; two uploads in
        // the same second collide only if their five-digit suffixes also match.
        String objectKey = FileUtils.getTimestampName();
        PutObjectRequest putObjectRequest = new PutObjectRequest("example-bucket", objectKey, filePath);

        client.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d(TAG, "onSuccess: UploadSuccess");
                String json = result.getServerCallbackReturnBody();
                Log.d(TAG, "onSuccess: " + json);
                if (callback != null) {
                    callback.onSuccess(presignUrl(objectKey));
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Neither exception reaches the callback, so it gets no detail about the failure.
                Log.d(TAG, "onFailure: UploadFailure");
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    private static class Holder {
        /**
         * Class initialization runs this once, on the first getInstance call.
         */
        private static final OssUploader INSTANCE = new OssUploader();
    }
}
