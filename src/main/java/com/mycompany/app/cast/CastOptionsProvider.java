/*
 * Supplies the Cast framework's options: a media notification with six actions, of which the
 * play/pause toggle and stop-casting actions appear in the compact view, and an image picker that
 * takes the first image of the media metadata. ExpandedControlsActivity serves both as the
 * notification's tap target and as the expanded controller. No extra session providers are
 * supplied.
 */
package com.mycompany.app.cast;

import android.content.Context;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {
        NotificationOptions.Builder notify = new NotificationOptions.Builder();

        // Создаем список доступных действий в уведомлении
        List<String> supportedActions = Arrays.asList(
                "com.google.android.gms.cast.framework.action.SKIP_PREV",
                "com.google.android.gms.cast.framework.action.REWIND",
                "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                "com.google.android.gms.cast.framework.action.FORWARD",
                "com.google.android.gms.cast.framework.action.SKIP_NEXT",
                "com.google.android.gms.cast.framework.action.STOP_CASTING"
        );
        // Indices into supportedActions for the compact view: 2 is TOGGLE_PLAYBACK and 5 is
        // STOP_CASTING.
        int[] compatIndices = {2, 5};

        // These checks repeat the builder's own validation.
        if (supportedActions == null) {
            throw new IllegalArgumentException("When setting actions to null, you must also set compatActionIndices to null.");
        }
        int size = supportedActions.size();
        // Two compact entries against six actions, so this passes.
        if (2 > size) {
            throw new IllegalArgumentException(String.format(Locale.ROOT, "Invalid number of compat actions: %d > %d.",
                    Integer.valueOf(2), Integer.valueOf(size)));
        }
        // Each compact index must lie in [0, size - 1]; with six actions that is [0, 5], so 2 and
        // 5 pass.
        for (int i = 0; i < 2; i++) {
            int index = compatIndices[i];
            if (index < 0 || index >= size) {
                throw new IllegalArgumentException(String.format(Locale.ROOT,
                        "Index %d in compatActionIndices out of range: [0, %d]", index, size - 1));
            }
        }

        // The builder gets its own copies of the list and indices, so later edits here cannot
        // change them.
        notify.setActions(new ArrayList<>(supportedActions), Arrays.copyOf(compatIndices, 2));
        notify.setTargetActivityClassName(ExpandedControlsActivity.class.getName());

        NotificationOptions opt = notify.build();
        CastMediaOptions.Builder lOpt = new CastMediaOptions.Builder();
        lOpt.setImagePicker(new ImagePickerImpl());
        lOpt.setNotificationOptions(opt);
        lOpt.setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName());

        CastMediaOptions castMediaOptions = lOpt.build();
        // The receiver application id is passed as this literal string.
        return new CastOptions.Builder().setReceiverApplicationId("CAST_RECEIVER_APP_ID")
                .setCastMediaOptions(castMediaOptions).build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }

    public static class ImagePickerImpl extends ImagePicker {
        @Override
        public final WebImage onPickImage(MediaMetadata mediaMetadata, ImageHints imageHints) {
            if (mediaMetadata != null) {
                if (mediaMetadata.hasImages()) {
                    List images = mediaMetadata.getImages();
                    return images == null || images.isEmpty() ? null : (WebImage) images.get(0);
                } else return null;
            } else return null;
        }
    }
}
