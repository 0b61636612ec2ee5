package com.mycompany.app.torrent;

import android.content.Context;

import com.frostwire.jlibtorrent.SessionManager;
import com.frostwire.jlibtorrent.TorrentInfo;
import com.frostwire.jlibtorrent.alerts.AddTorrentAlert;

import java.io.File;

/**
 * Runs one torrent download for the download service on a jlibtorrent session: once the session
 * reports its DHT stats the torrent is added, and the added torrent reports progress and finish.
 */
public class TorrentStream {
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
    public SessionManager session;
    public Torrent torrent;

    /**
     * These call listener without a null check. start returns before any session exists when
     * listener is null.
     */
    public final InternalTorrentListener internalListener = new InternalTorrentListener() {
        @Override
        public void onTorrentCreated(Torrent created) {
            torrent = created;
            listener.onStarted(created);
        }

        @Override
        public void onTorrentFinished(Torrent finished) {
            listener.onFinished(finished);
        }

        @Override
        public void onTorrentProgress(Torrent current, float progress) {
            listener.onProgress(current, progress);
        }
    };

    public TorrentStream(Context context, String savePath, TorrentListener listener) {
        this.context = context;
        this.savePath = savePath;
        this.listener = listener;
    }

    /**
     * Reads the torrent at source (url, content uri or path) and starts the session on it; a
     * session that can't start (e.g. no native library) ends with onError and its error.
     */
    public final void start(String source) {
        // Reads the whole source first, which for a url is a network fetch. A stop during the read
        // is only seen afterward.
        torrentItem = TorrentUtil.readTorrent(context, source, null);
        if (stopped || listener == null) {
            return;
        }
        if (torrentItem == null) {
            // A null error tells the listener the source held no readable torrent rather than that
            // the session failed.
            error = null;
            listener.onError();
            return;
        }
        try {
            final SessionManager manager = new SessionManager();
            manager.start();
            session = manager;
            // Built from the raw bytes of the .torrent file that TorrentUtil kept.
            final TorrentInfo info = new TorrentInfo(torrentItem.torrentInfo);
            manager.addListener(new TorAlertAddListener() {
                @Override
                public void onAddTorrent(AddTorrentAlert alert) {
                    // When the add fails, error holds the session's message and no Torrent is
                    // made.
                    if (alert.error().isError()) {
                        error = alert.error().message();
                        listener.onError();
                        return;
                    }
                    Torrent added = new Torrent(alert.handle(), internalListener);
                    // The Torrent listens to the session itself for its own alerts. It then
                    // reports through internalListener.
                    manager.addListener(added);
                    added.handle.resume();
                }
            });
            // the torrent is added once the session answers its first DHT stats
            manager.addListener(new TorAlertDhtListener() {
                @Override
                public void onDhtStats() {
                    // Removed first, so a later stats answer cannot add the same torrent twice.
                    manager.removeListener(this);
                    manager.download(info, new File(savePath));
                }
            });
            // The answer to this request is what starts the download.
            manager.postDhtStats();
        } catch (Throwable e) {
            e.printStackTrace();
            error = e.toString();
            listener.onError();
        }
    }

    public final void stop() {
        if (stopped) {
            return;
        }
        // stop runs once; later calls return here.
        stopped = true;
        if (session != null) {
            session.stop();
        }
        if (listener != null) {
            // torrent is still null when stop comes before the session created it.
            listener.onCancelled(torrent);
        }
    }
}
