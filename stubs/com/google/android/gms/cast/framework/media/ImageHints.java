// Stand-in for the Google Cast framework (play-services-cast-framework, not served): what an
// ImagePicker is asked to pick an image for.
package com.google.android.gms.cast.framework.media;

public class ImageHints {
    public final int type;
    public final int widthInPixels;
    public final int heightInPixels;

    public ImageHints(int type, int widthInPixels, int heightInPixels) {
        this.type = type;
        this.widthInPixels = widthInPixels;
        this.heightInPixels = heightInPixels;
    }
}
