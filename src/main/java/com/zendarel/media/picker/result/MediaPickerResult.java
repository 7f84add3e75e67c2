/*
 * Holds what MediaPickerContract.parseResult makes of the picker's reply: whether files were
 * confirmed, the echoed request code and the picked files.
 */
package com.zendarel.media.picker.result;

import com.zendarel.media.picker.model.MediaModel;

import java.util.ArrayList;

public class MediaPickerResult {
    private final boolean isPicker;
    private final int requestCode;
    private final ArrayList<MediaModel> data;

    public MediaPickerResult(boolean isPicker, int requestCode, ArrayList<MediaModel> data) {
        this.isPicker = isPicker;
        this.requestCode = requestCode;
        this.data = data;
    }

    /** False when the user backed out without confirming. */
    public boolean isPicker() {
        return isPicker;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public MediaModel getFirst() {
        // Null when nothing was picked; parseResult never passes a null list.
        return data.isEmpty() ? null : data.get(0);
    }

    public String getFirstPath() {
        return data.isEmpty() ? null : data.get(0).getPath();
    }

    public ArrayList<MediaModel> getData() {
        return data;
    }

    /**
     * 0 after a cancel, since the contract then supplies an empty list.
     */
    public int size() {
        return data.size();
    }
}
