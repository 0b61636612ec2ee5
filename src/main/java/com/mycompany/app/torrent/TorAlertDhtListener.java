package com.mycompany.app.torrent;

import com.frostwire.jlibtorrent.AlertListener;
import com.frostwire.jlibtorrent.DhtRoutingBucket;
import com.frostwire.jlibtorrent.alerts.Alert;
import com.frostwire.jlibtorrent.alerts.AlertType;
import com.frostwire.jlibtorrent.alerts.DhtStatsAlert;
import com.frostwire.jlibtorrent.swig.dht_routing_bucket;
import com.frostwire.jlibtorrent.swig.dht_routing_bucket_vector;
import com.frostwire.jlibtorrent.swig.dht_stats_alert;
import com.frostwire.jlibtorrent.swig.libtorrent_jni;

import java.util.ArrayList;

public abstract class TorAlertDhtListener implements AlertListener
{
    @Override
    public final int[] b() {
        return new int[]{AlertType.DHT_STATS.e};
    }

    @Override
    public final void a(Alert<?> alert) {
        if (alert instanceof DhtStatsAlert) {
            // Read the routing table buckets from the native stats alert
            dht_stats_alert nativeAlert = ((DhtStatsAlert) alert).a;
            // A zero pointer from this accessor leaves the routing table null rather than wrapped.
            long routingTablePtr = libtorrent_jni.dht_stats_alert_routing_table_get(nativeAlert.A, nativeAlert);
            dht_routing_bucket_vector routingTable;
            if (routingTablePtr == 0L) {
                routingTable = null;
            } else {
                // Under the SWIG convention the false flag means this wrapper does not own or free
                // the native vector.
                routingTable = new dht_routing_bucket_vector(routingTablePtr, false);
            }
            int size = (int) libtorrent_jni.dht_routing_bucket_vector_size(routingTable.a, routingTable);
            // The list is sized to the native bucket count, so an empty routing table gives an
            // empty list and onDhtStats still runs.
            ArrayList<DhtRoutingBucket> buckets = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                buckets.add(new DhtRoutingBucket(new dht_routing_bucket(libtorrent_jni.dht_routing_bucket_vector_get(routingTable.a,
                        routingTable, i), false)));
            }
            for (DhtRoutingBucket bucket : buckets) {
                dht_routing_bucket nativeBucket = bucket.a;
                libtorrent_jni.dht_routing_bucket_num_nodes_get(nativeBucket.a, nativeBucket);
            }
            onDhtStats();
        }
    }

    public abstract void onDhtStats();
}
