package com.jaldedex.ringtone.jfsued.support.upload;

public interface UploadCallback {
    /**
     * url is the signed URL of the uploaded object, and it can be null when signing fails.
     */
    void onSuccess(String url);

    void onFailure();
}
