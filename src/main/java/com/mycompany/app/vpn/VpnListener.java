/*
 * Implements the Listener callbacks as no-ops: response, query and socket-closed events are
 * ignored, and every query gets a null token.
 */
package com.mycompany.app.vpn;

import doh.Summary;
import doh.Token;

import intra.Listener;
import intra.TCPSocketSummary;
import intra.UDPSocketSummary;

public class VpnListener implements Listener {
    @Override
    public final void onResponse(Token query, Summary summary) {
    }

    @Override
    public final Token onQuery(String url) {
        return null;
    }

    @Override
    public final void onUDPSocketClosed(UDPSocketSummary summary) {
    }

    @Override
    public final void onTCPSocketClosed(TCPSocketSummary summary) {
    }
}
