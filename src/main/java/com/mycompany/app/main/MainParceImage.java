package com.mycompany.app.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Images handed to the download service in one intent (MainApp.startImageDownload).
 */
public class MainParceImage {

    public static class ImageItem implements Parcelable {
        public String imageUrl;
        public String refererUrl;
        // the folder (path or tree uri) and the sub folder the file goes to
        public String uriPath;
        public String dirPath;
        public String fileName;
        // formats the app cannot keep are saved as jpg
        public boolean isConvert;

        public ImageItem() {
        }

        public ImageItem(Parcel in) {
            imageUrl = in.readString();
            refererUrl = in.readString();
            uriPath = in.readString();
            dirPath = in.readString();
            fileName = in.readString();
            isConvert = in.readInt() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imageUrl);
            dest.writeString(refererUrl);
            dest.writeString(uriPath);
            dest.writeString(dirPath);
            dest.writeString(fileName);
            dest.writeInt(isConvert ? 1 : 0);
        }

        public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
            @Override
            public ImageItem createFromParcel(Parcel in) {
                return new ImageItem(in);
            }

            @Override
            public ImageItem[] newArray(int size) {
                return new ImageItem[size];
            }
        };
    }
}
