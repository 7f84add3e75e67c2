/*
 * Completion callback for OSS object listing whose success and failure handlers are both empty, so
 * any result, client error or service error handed to it is dropped without logging.
 */
package com.jaldedex.ringtone.jfsued.support.upload;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.ListObjectsRequest;
import com.alibaba.sdk.android.oss.model.ListObjectsResult;

class ListObjectsCallback implements OSSCompletedCallback<ListObjectsRequest, ListObjectsResult> {

    @Override
    public void onSuccess(ListObjectsRequest request, ListObjectsResult result) {
    }

    @Override
    public void onFailure(ListObjectsRequest request, ClientException clientException, ServiceException serviceException) {
    }
}
