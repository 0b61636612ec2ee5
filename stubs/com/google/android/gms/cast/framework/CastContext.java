// Stand-in for the Google Cast framework (play-services-cast-framework, not served): the shared
// cast context. No cast device is on the network until a test's own call to setDevice puts one
// there; SessionManager.startSession then joins it.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.mediarouter.media.MediaRouteSelector;

import java.util.ArrayList;

public class CastContext {
    public static final String OPTIONS_PROVIDER_CLASS_NAME_KEY =
            "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    public static CastContext instance;
    // Name of the stand-in device; null while no device is there.
    public static String deviceName;

    public final Context context;
    public final CastOptions castOptions;
    public final SessionManager sessionManager;
    public final ArrayList<CastStateListener> stateListeners = new ArrayList<>();
    public int lastState;

    public CastContext(Context context, CastOptions castOptions) {
        this.context = context;
        this.castOptions = castOptions;
        this.sessionManager = new SessionManager(this);
        this.lastState = getCastState();
    }

    /**
     * Builds the context once from the OptionsProvider named in the manifest meta-data; throws
     * IllegalStateException when it is missing, like the real framework.
     */
    public static CastContext getSharedInstance(Context context) {
        // This stub does not check the thread; the Cast framework throws IllegalStateException
        // when this is called off the main thread.
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new CastContext(app, loadOptions(app));
        }
        return instance;
    }

    public static CastOptions loadOptions(Context context) {
        String name = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                name = meta.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Failed to read the cast options provider", e);
        }
        if (name == null) {
            throw new IllegalStateException("The fully qualified name of the implementation of "
                    + "OptionsProvider must be provided as a metadata in the AndroidManifest.xml "
                    + "with key " + OPTIONS_PROVIDER_CLASS_NAME_KEY + ".");
        }
        try {
            OptionsProvider provider = (OptionsProvider) Class.forName(name)
                    .getDeclaredConstructor().newInstance();
            return provider.getCastOptions(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to initialize CastContext.", e);
        }
    }

    /**
     * Test hook of the stand-in: puts a device named {@code name} on the network, or takes it
     * away (null), ending any session with it. Listeners hear the new cast state.
     */
    public static void setDevice(String name) {
        deviceName = name;
        if (instance != null) {
            if (name == null) {
                instance.sessionManager.endCurrentSession(true);
            }
            instance.notifyCastState();
        }
    }

    public final SessionManager getSessionManager() {
        return sessionManager;
    }

    public final CastOptions getCastOptions() {
        return castOptions;
    }

    /**
     * This never gives CastState.CONNECTING, which the Cast framework reports while a session is
     * being set up.
     */
    public final int getCastState() {
        CastSession session = sessionManager.getCurrentCastSession();
        if (session != null && session.isConnected()) {
            return CastState.CONNECTED;
        }
        return deviceName == null ? CastState.NO_DEVICES_AVAILABLE : CastState.NOT_CONNECTED;
    }

    /**
     * Route selector for the receiver app; no route provider here offers its category, so the
     * route chooser finds no device.
     */
    public final MediaRouteSelector getMergedSelector() {
        String appId = castOptions == null ? null : castOptions.getReceiverApplicationId();
        return new MediaRouteSelector.Builder()
                .addControlCategory("com.google.android.gms.cast.CATEGORY_CAST"
                        + (appId == null ? "" : "/" + appId))
                .build();
    }

    public final void addCastStateListener(CastStateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public final void removeCastStateListener(CastStateListener listener) {
        stateListeners.remove(listener);
    }

    public final void notifyCastState() {
        int state = getCastState();
        if (state == lastState) {
            return;
        }
        lastState = state;
        for (CastStateListener listener : new ArrayList<>(stateListeners)) {
            listener.onCastStateChanged(state);
        }
    }
}
