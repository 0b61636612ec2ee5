package com.mycompany.app.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Plays a video on a texture (so the zoom attacher can transform it), looping, and tells its
 * listener the video size and when it is loading.
 */
public class MyPlayerView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface PlayerViewListener {
        void onVideoSize(int width, int height);

        void onLoading(boolean loading);
    }

    public PlayerViewListener listener;
    public MediaPlayer player;
    public Uri videoUri;
    public Surface surface;

    public MyPlayerView(Context context) {
        this(context, null);
    }

    public MyPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public final void setListener(PlayerViewListener listener) {
        this.listener = listener;
    }

    /**
     * Plays uri once the texture is ready (at once if it is).
     */
    public final void startVideo(Uri uri) {
        // Any earlier player is released before a new one is made.
        stopVideo();
        // The uri is kept even without a surface, so onSurfaceTextureAvailable can start it later.
        videoUri = uri;
        if (uri == null || surface == null) {
            return;
        }
        if (listener != null) {
            listener.onLoading(true);
        }
        try {
            MediaPlayer mp = new MediaPlayer();
            // player is set before preparing, so onPrepared can tell whether this player has since
            // been replaced or stopped.
            player = mp;
            mp.setSurface(surface);
            mp.setLooping(true);
            mp.setDataSource(getContext(), uri);
            mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    if (listener != null && width > 0 && height > 0) {
                        listener.onVideoSize(width, height);
                    }
                }
            });
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // A player that is no longer the current one is not started.
                    if (player != mp) {
                        return;
                    }
                    if (listener != null) {
                        listener.onLoading(false);
                    }
                    mp.start();
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (listener != null) {
                        listener.onLoading(false);
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // a completion listener.
                    return true;
                }
            });
            mp.prepareAsync();
        } catch (Exception e) {
            // If setDataSource or any other set-up step throws, the half-built player is released
            // and loading ends.
            stopVideo();
            if (listener != null) {
                listener.onLoading(false);
            }
        }
    }

    public final void stopVideo() {
        if (player != null) {
            MediaPlayer mp = player;
            player = null;
            try {
                // stop() throws on a player that has not been prepared yet. release() still
                // follows either way.
                mp.stop();
            } catch (Exception ignored) {
            }
            mp.release();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        // This starts a video that was asked for before the texture existed.
        if (videoUri != null && player == null) {
            startVideo(videoUri);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player is stopped before the surface it draws into is released.
        stopVideo();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
