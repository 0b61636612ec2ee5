package com.mycompany.app.torrent;

import android.content.Context;

/**
 * Runs one torrent download for the download service. The jlibtorrent session needs its native
 * library, which is not served for this build, so this stands in for the engine: it reads the
 * .torrent for real (name, files, sizes) and then reports that no peer can be reached.
 */
public class TorrentStream {
    public static final String NO_PEER = "No peer is reachable: the torrent engine is not available";

    public interface TorrentListener {
        void onStarted(Torrent torrent);

        void onProgress(Torrent torrent, float progress);

        void onFinished(Torrent torrent);

        void onError();

        void onCancelled(Torrent torrent);

        void onDeleted();
    }

    /**
     * Called by a Torrent of the engine's session.
     */
    public interface InternalTorrentListener {
        void onTorrentCreated(Torrent torrent);

        void onTorrentFinished(Torrent torrent);

        void onTorrentProgress(Torrent torrent, float progress);
    }

    public final Context context;
    public final String savePath;
    public TorrentListener listener;
    public TorrentUtil.TorrentItem torrentItem;
    public String error;
    public boolean stopped;

    public TorrentStream(Context context, String savePath, TorrentListener listener) {
        this.context = context;
        this.savePath = savePath;
        this.listener = listener;
    }

    /**
     * Reads the torrent at source (url, content uri or path), then ends with onError: without the
     * engine no peer is reached.
     */
    public final void start(String source) {
        torrentItem = TorrentUtil.readTorrent(context, source, null);
        if (stopped || listener == null) {
            return;
        }
        if (torrentItem == null) {
            error = null;
            listener.onError();
            return;
        }
        listener.onStarted(null);
        error = NO_PEER;
        if (!stopped) {
            listener.onError();
        }
    }

    public final void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        if (listener != null) {
            listener.onCancelled(null);
        }
    }
}
