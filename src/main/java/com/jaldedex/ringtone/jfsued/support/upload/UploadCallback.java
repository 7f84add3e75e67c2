package com.jaldedex.ringtone.jfsued.support.upload;

public interface UploadCallback {
    /**
     * path is the signed URL of the uploaded object, and it can be null when signing fails.
     */
    void onSuccess(String path);

    void onFailure();
}
