/*
 * Keeps at most one local CastServer in a lazily created singleton. startServer starts a new
 * server, looks up the device's first site-local IP address and configures the server's base URL
 * and lookup maps; the server is stored only if an address was found, otherwise it is stopped.
 * getProxyUrl delegates to the stored server with a file name hashed from the url, returning null
 * while no server is stored. stopServer stops and clears it so startServer can create a fresh one.
 */
package com.mycompany.app.cast;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;

public class CastLocal {
    public static CastLocal instance;
    public CastServer server;

    /**
     * The second null check inside the lock stops two racing first callers from each creating an
     * instance.
     */
    public static CastLocal getInstance() {
        if (instance == null) {
            synchronized (CastLocal.class) {
                if (instance == null) {
                    instance = new CastLocal();
                }
            }
        }
        return instance;
    }

    public final String getProxyUrl(String url, String url2) {
        // Field is read once so the null check and the call use the same server even if stopServer
        // runs meanwhile.
        CastServer server = this.server;
        if (server == null) {
            return null;
        }

        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The served file is named after the MD5 of the url
        String fileName = new Md5FileNameGenerator().generate(url);
        return server.getProxyUrl(url, url2, fileName);
    }

    public final boolean startServer(Context context) {
        // An already stored server is reused and not restarted.
        if (server != null) return true;

        CastServer newServer = new CastServer();
        boolean success = false;
        try {
            newServer.stop();
            newServer.start();

            // First site-local address of this device
            String localIp = null;
            try {
                // The inner break leaves only the address loop; the check below ends the interface
                // loop once an address is found.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        // Site-local means the private IPv4 ranges 10/8, 172.16/12 and 192.168/16
                        // reachable on the local network.
                        if (inetAddress.isSiteLocalAddress()) {
                            localIp = inetAddress.getHostAddress();
                            break;
                        }
                    }
                    if (localIp != null) break;
                }
            } catch (Exception e) {
                // An enumeration failure leaves localIp null, which counts as a failed start.
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(localIp)) {
                newServer.context = context.getApplicationContext();
                newServer.baseUrl = "http://" + localIp + ":8080/";
                newServer.urlMap = new HashMap<>();
                newServer.refererMap = new HashMap<>();
                newServer.pathMap = new HashMap<>();
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On failure the new server is stopped and not stored, so a later call tries again from
        // scratch.
        if (success) {
            server = newServer;
            return true;
        } else {
            newServer.stop();
            return false;
        }
    }

    public final void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
