/*
 * Carries one found file's name, absolute path and duration, and is Parcelable so the picker can
 * return a list of them in an Intent. The Parcel constructor reads the three values in the order
 * writeToParcel writes them; changing one order without the other would swap fields.
 */
package com.zendarel.media.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaModel implements Parcelable {
    private String name;
    private String path;
    /**
     * Set once; findMedia stores 0 for images.
     */
    private final long duration;

    public MediaModel(String name, String path, long duration) {
        this.name = name;
        this.path = path;
        this.duration = duration;
    }

    protected MediaModel(Parcel in) {
        this(in.readString(), in.readString(), in.readLong());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Length in ms; 0 when it could not be read. */
    public long getDuration() {
        return duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this field to rebuild models, as getParcelableArrayListExtra does for the
     * picker's result.
     */
    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
