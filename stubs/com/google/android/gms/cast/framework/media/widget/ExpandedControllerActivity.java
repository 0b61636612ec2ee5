// Stand-in for the Google Cast framework (play-services-cast-framework, not served): the full
// screen controller, showing the title and player state of what the current stand-in session plays.
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class ExpandedControllerActivity extends AppCompatActivity {
    public TextView titleView;
    public TextView stateView;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a title line and a state line; the real activity also shows artwork, a seek bar and
        // playback buttons.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        stateView = new TextView(this);
        stateView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        root.addView(stateView);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        client = MiniControllerFragment.currentClient();
        if (client != null) {
            client.registerCallback(callback);
        }
        update();
    }

    @Override
    protected void onPause() {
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
        if (client == null) {
            titleView.setText(null);
            stateView.setText("Not casting");
            return;
        }
        titleView.setText(MiniControllerFragment.titleOf(client.getMediaInfo()));
        int state = client.getPlayerState();
        stateView.setText(state == MediaStatus.PLAYER_STATE_PLAYING ? "Playing"
                : state == MediaStatus.PLAYER_STATE_PAUSED ? "Paused" : "Idle");
    }
}
