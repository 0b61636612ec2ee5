/*
 * Abstract alert listener that subscribes only to DHT stats alerts. On each one it walks the
 * routing table's buckets and then calls onDhtStats, which subclasses implement.
 */
package com.mycompany.app.torrent;

import com.frostwire.jlibtorrent.AlertListener;
import com.frostwire.jlibtorrent.DhtRoutingBucket;
import com.frostwire.jlibtorrent.alerts.Alert;
import com.frostwire.jlibtorrent.alerts.AlertType;
import com.frostwire.jlibtorrent.alerts.DhtStatsAlert;

import java.util.ArrayList;

public abstract class TorAlertDhtListener implements AlertListener
{
    @Override
    public final int[] types() {
        return new int[]{AlertType.DHT_STATS.swig()};
    }

    @Override
    public final void alert(Alert<?> alert) {
        // The instanceof test guards the cast; an alert of any other class is dropped without a
        // callback.
        if (alert instanceof DhtStatsAlert) {
            // Read the routing table buckets from the stats alert
            ArrayList<DhtRoutingBucket> buckets = ((DhtStatsAlert) alert).routingTable();
            for (DhtRoutingBucket bucket : buckets) {
                bucket.numNodes();
            }
            onDhtStats();
        }
    }

    public abstract void onDhtStats();
}
