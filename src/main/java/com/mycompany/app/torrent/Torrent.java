package com.mycompany.app.torrent;

import com.frostwire.jlibtorrent.AlertListener;
import com.frostwire.jlibtorrent.TorrentHandle;
import com.frostwire.jlibtorrent.TorrentInfo;
import com.frostwire.jlibtorrent.TorrentStatus;
import com.frostwire.jlibtorrent.alerts.Alert;
import com.frostwire.jlibtorrent.alerts.AlertType;
import com.frostwire.jlibtorrent.swig.file_storage;
import com.frostwire.jlibtorrent.swig.libtorrent_jni;
import com.frostwire.jlibtorrent.swig.status_flags_t;
import com.frostwire.jlibtorrent.swig.torrent_handle;
import com.frostwire.jlibtorrent.swig.torrent_info;
import com.frostwire.jlibtorrent.swig.torrent_status;

public class Torrent implements AlertListener
{
    public TorrentHandle handle;
    public int state;
    public TorrentStream.TorrentListener listener;

    /**
     * Every file is set to priority 1 before onTorrentCreated fires, so the listener first sees
     * the torrent with all files at that priority.
     */
    public Torrent(TorrentHandle handle, TorrentStream.InternalTorrentListener listener) {
        // state starts at 0; this class sets it to 2 once the finished callback has fired and
        // never moves it back.
        state = 0;
        this.handle = handle;
        this.listener = listener;
        if (handle != null) {
            TorrentInfo torrentInfo = null;
            if (handle.a.a()) {
                torrent_info torrentInfo1 = handle.a.b();
                if (torrentInfo1 != null) {
                    torrentInfo = new TorrentInfo(torrentInfo1);
                }
            }
            file_storage files = torrentInfo.b().a;
            int numFiles = libtorrent_jni.file_storage_num_files(files.a, files);
            for (int i = 0; i < numFiles; ++i) {
                torrent_handle nativeHandle = this.handle.a;
                libtorrent_jni.torrent_handle_file_priority2__SWIG_1(nativeHandle.a, nativeHandle, i, 1);
            }
        }
        if (this.listener != null) {
            this.listener.onTorrentCreated(this);
        }
    }

    @Override
    public final int[] b() {
        return new int[]{AlertType.BLOCK_FINISHED.e, AlertType.TORRENT_FINISHED.e};
    }

    @Override
    public final void a(Alert<?> alert) {
        TorrentStatus torrentStatus = null;
        // The switch is on enum ordinals, so reordering the AlertType constants changes which
        // branch handles which alert.
        switch (alert.type().ordinal()) {
            case 0:
                // The check on state makes onTorrentFinished fire at most once, however many times
                // this alert arrives.
                if (state != 2) {
                    state = 2;
                    if (listener != null) {
                        listener.onTorrentFinished(this);
                    }
                }
                break;
            case 12:
                // After the torrent reaches state 2, further alerts of this kind are ignored.
                if (handle != null && state != 2) {
                    long t;
                    // Refresh the cached status at most every 500 ms
                    if ((t = System.currentTimeMillis()) - handle.b >= 500L) {
                        handle.b = t;
                        torrent_handle th = handle.a;
                        status_flags_t flags = TorrentHandle.d;
                        // getClass() throws NullPointerException here if the native handle is
                        // null, before any JNI call is made.
                        th.getClass();
                        long result = libtorrent_jni.torrent_handle_status__SWIG_0(th.a, th,
                                flags == null ? 0L : flags.a, flags);
                        torrent_status status = new torrent_status(result);
                        handle.c = (torrentStatus = new TorrentStatus(status));
                    } else if (handle.c != null) {
                        torrentStatus = handle.c;
                    }
                    // With no cached status and the 500 ms not yet elapsed, the alert is dropped
                    // without a progress callback.
                    if (torrentStatus == null) {
                        break;
                    }
                    torrent_status nativeStatus = torrentStatus.e;
                    float progressFraction = libtorrent_jni.torrent_status_progress_get(nativeStatus.a, nativeStatus);
                    // A progress of exactly 0 is not reported, so the listener never gets a
                    // zero-progress update.
                    if (progressFraction > 0.0f && listener != null) {
                        listener.onTorrentProgress(this, progressFraction);
                    }
                }
                break;
        }
    }
}
