// Stand-in for the Google Cast framework (play-services-cast-framework, not served): media options
// of CastOptions (image picker, notification, expanded controller activity).
package com.google.android.gms.cast.framework.media;

public class CastMediaOptions {
    public final ImagePicker imagePicker;
    public final NotificationOptions notificationOptions;
    public final String expandedControllerActivityClassName;

    public CastMediaOptions(ImagePicker imagePicker, NotificationOptions notificationOptions,
                            String expandedControllerActivityClassName) {
        this.imagePicker = imagePicker;
        this.notificationOptions = notificationOptions;
        this.expandedControllerActivityClassName = expandedControllerActivityClassName;
    }

    public static class Builder {
        public ImagePicker imagePicker;
        public NotificationOptions notificationOptions;
        public String expandedControllerActivityClassName;

        public final Builder setImagePicker(ImagePicker imagePicker) {
            this.imagePicker = imagePicker;
            return this;
        }

        public final Builder setNotificationOptions(NotificationOptions notificationOptions) {
            this.notificationOptions = notificationOptions;
            return this;
        }

        public final Builder setExpandedControllerActivityClassName(String className) {
            this.expandedControllerActivityClassName = className;
            return this;
        }

        public final CastMediaOptions build() {
            return new CastMediaOptions(imagePicker, notificationOptions,
                    expandedControllerActivityClassName);
        }
    }
}
