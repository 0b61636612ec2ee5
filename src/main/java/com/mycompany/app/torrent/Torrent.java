/*
 * Wraps one torrent handle as an alert listener that reports creation, progress and completion to
 * a TorrentStream.InternalTorrentListener. Construction sets every file of a valid handle to
 * normal priority and then calls onTorrentCreated. Afterwards, alert() branches on the alert
 * type's ordinal: one branch marks the torrent finished, and the other reads the handle's status
 * and forwards its progress fraction.
 */
package com.mycompany.app.torrent;

import com.frostwire.jlibtorrent.AlertListener;
import com.frostwire.jlibtorrent.FileStorage;
import com.frostwire.jlibtorrent.Priority;
import com.frostwire.jlibtorrent.TorrentHandle;
import com.frostwire.jlibtorrent.TorrentInfo;
import com.frostwire.jlibtorrent.TorrentStatus;
import com.frostwire.jlibtorrent.alerts.Alert;
import com.frostwire.jlibtorrent.alerts.AlertType;

public class Torrent implements AlertListener
{
    public TorrentHandle handle;
    /**
     * Starts at 0 and becomes 2 only when the finish branch runs; this class assigns no other
     * value.
     */
    public int state;
    public TorrentStream.InternalTorrentListener listener;

    public Torrent(TorrentHandle handle, TorrentStream.InternalTorrentListener listener) {
        state = 0;
        this.handle = handle;
        this.listener = listener;
        if (handle != null && handle.isValid()) {
            TorrentInfo torrentInfo = null;
            if (handle.isValid()) {
                torrentInfo = handle.torrentFile();
            }
            FileStorage files = torrentInfo.files();
            int numFiles = files.numFiles();
            for (int i = 0; i < numFiles; ++i) {
                this.handle.filePriority(i, Priority.NORMAL);
            }
        }
        if (this.listener != null) {
            this.listener.onTorrentCreated(this);
        }
    }

    @Override
    public final int[] types() {
        return new int[]{AlertType.BLOCK_FINISHED.swig(), AlertType.TORRENT_FINISHED.swig()};
    }

    @Override
    public final void alert(Alert<?> alert) {
        TorrentStatus torrentStatus = null;
        switch (alert.type().ordinal()) {
            case 0:
                // Checking the state first means onTorrentFinished fires once, even if the
                // finishing alert arrives again.
                if (state != 2) {
                    state = 2;
                    if (listener != null) {
                        listener.onTorrentFinished(this);
                    }
                }
                break;
            case 12:
                // Once the state is 2, progress reports stop.
                if (handle != null && state != 2) {
                    // Refresh the cached status at most every 500 ms
                    torrentStatus = handle.status(false);
                    if (torrentStatus == null) {
                        break;
                    }
                    float progressFraction = torrentStatus.progress();
                    // A fraction of 0.0 is not reported, while 0.25 is passed on unchanged.
                    if (progressFraction > 0.0f && listener != null) {
                        listener.onTorrentProgress(this, progressFraction);
                    }
                }
                break;
        }
    }
}
