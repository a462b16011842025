/*
 * Wraps one image URI string so it can travel between pages inside an Intent or Bundle as a
 * Parcelable.
 */
package com.alrorel.driverconsigner.activity.camera_album.helper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 拍照 / 相册选取的一张图片
 */
public class PhotoItem implements Parcelable {

    private final String imageUri;

    public PhotoItem(String imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * Reads the single string in the same order writeToParcel wrote it; a null URI comes back as
     * null.
     */
    protected PhotoItem(Parcel in) {
        imageUri = in.readString();
    }

    public String getImageUri() {
        return imageUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUri);
    }

    /**
     * Android rebuilds instances from a Parcel through this static CREATOR field, which Parcelable
     * requires.
     */
    public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
        @Override
        public PhotoItem createFromParcel(Parcel in) {
            return new PhotoItem(in);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };
}
