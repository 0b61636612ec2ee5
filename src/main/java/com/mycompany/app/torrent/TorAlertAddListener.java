package com.mycompany.app.torrent;

import com.frostwire.jlibtorrent.AlertListener;
import com.frostwire.jlibtorrent.alerts.AddTorrentAlert;
import com.frostwire.jlibtorrent.alerts.Alert;
import com.frostwire.jlibtorrent.alerts.AlertType;

public abstract class TorAlertAddListener implements AlertListener
{
    @Override
    public final int[] types() {
        return new int[]{AlertType.ADD_TORRENT.swig()};
    }

    @Override
    public final void alert(Alert<?> alert) {
        switch (alert.type()) {
            case ADD_TORRENT:
                // The cast holds only because types() lists ADD_TORRENT alone; any other alert type
                // falls through and is ignored.
                onAddTorrent((AddTorrentAlert) alert);
                break;
        }
    }

    public abstract void onAddTorrent(AddTorrentAlert alert);
}
