// Stand-in for the Google Cast framework (play-services-cast-framework, not served): the mini
// controller fragment named by layout cast_mini_control. It shows the title of what the current
// stand-in session plays and hides itself while nothing is loaded.
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class MiniControllerFragment extends Fragment {
    public TextView titleView;
    public RemoteMediaClient client;
    public final RemoteMediaClient.Callback callback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            update();
        }

        @Override
        public void onMetadataUpdated() {
            update();
        }
    };

    /** Media control of the current stand-in session, or null when none is connected. */
    public static RemoteMediaClient currentClient() {
        CastContext context = CastContext.instance;
        if (context == null) {
            return null;
        }
        CastSession session = context.getSessionManager().getCurrentCastSession();
        return session == null ? null : session.getRemoteMediaClient();
    }

    public static String titleOf(MediaInfo info) {
        if (info == null) {
            return null;
        }
        MediaMetadata metadata = info.getMetadata();
        String title = metadata == null ? null : metadata.getString(MediaMetadata.KEY_TITLE);
        return title != null ? title : info.getContentId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A single title line only; the real fragment also shows artwork and a play/pause button,
        // and opens the expanded controller on tap.
        titleView = new TextView(inflater.getContext());
        int pad = Math.round(8 * inflater.getContext().getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, pad);
        titleView.setSingleLine(true);
        return titleView;
    }

    @Override
    public void onResume() {
        super.onResume();
        client = currentClient();
        if (client != null) {
            client.registerCallback(callback);
        }
        update();
    }

    @Override
    public void onPause() {
        if (client != null) {
            client.unregisterCallback(callback);
            client = null;
        }
        super.onPause();
    }

    public final void update() {
        if (titleView == null) {
            return;
        }
        String title = client == null ? null : titleOf(client.getMediaInfo());
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }
}
