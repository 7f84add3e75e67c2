/*
 * Collects the picker's settings through chained calls that each return this, then travels to
 * MediaPickerActivity as a Parcelable extra. Defaults are three columns, images, min and max of 1,
 * request code 0 and statusThemeDark off. The Parcel constructor reads a byte, then five ints, in
 * exactly the order writeToParcel writes them.
 */
package com.zendarel.media.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

/** What the picker screen offers: images unless audio() or video(), one file unless min/max say otherwise. */
public class MediaPickerParameter implements Parcelable {
    /**
     * Compared with the type MediaUtils derives from each file's extension.
     */
    public static final int TYPE_IMAGE = 0, TYPE_AUDIO = 1, TYPE_VIDEO = 2;
    private boolean statusThemeDark;
    private int spanCount = 3;
    private int type = TYPE_IMAGE;
    private int min = 1;
    private int max = 1;
    /**
     * Echoed back unchanged in the picker's result, both on confirm and on back, so callers
     * sharing one launcher can tell requests apart.
     */
    private int requestCode;

    public MediaPickerParameter() {
    }

    protected MediaPickerParameter(Parcel in) {
        // Any nonzero byte reads as true; writeToParcel writes 1 or 0.
        statusThemeDark = in.readByte() != 0;
        spanCount = in.readInt();
        type = in.readInt();
        min = in.readInt();
        max = in.readInt();
        requestCode = in.readInt();
    }

    /** Dark status bar text and icons. */
    public MediaPickerParameter statusThemeDark() {
        statusThemeDark = true;
        return this;
    }

    public MediaPickerParameter spanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    public MediaPickerParameter audio() {
        type = TYPE_AUDIO;
        return this;
    }

    public MediaPickerParameter video() {
        type = TYPE_VIDEO;
        return this;
    }

    /**
     * The picker confirms only when the picked count lies within min..max, both ends included.
     */
    public MediaPickerParameter min(int min) {
        this.min = min;
        return this;
    }

    public MediaPickerParameter max(int max) {
        this.max = max;
        return this;
    }

    public MediaPickerParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public boolean isStatusThemeDark() {
        return statusThemeDark;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getType() {
        return type;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (statusThemeDark ? 1 : 0));
        dest.writeInt(spanCount);
        dest.writeInt(type);
        dest.writeInt(min);
        dest.writeInt(max);
        dest.writeInt(requestCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaPickerParameter> CREATOR = new Creator<MediaPickerParameter>() {
        @Override
        public MediaPickerParameter createFromParcel(Parcel in) {
            return new MediaPickerParameter(in);
        }

        @Override
        public MediaPickerParameter[] newArray(int size) {
            return new MediaPickerParameter[size];
        }
    };
}
