package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mycompany.app.view.MyGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor writes for view/MyGlideModule: Glide finds this class by name,
 * runs the app's module through it and builds GlideRequests as its RequestManager.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Built once with this wrapper, and every Glide callback below is passed straight to it.
     */
    private final MyGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new MyGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    // the app declares no GlideModule in its manifest
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // Nothing is excluded, because no modules are read from the manifest in the first place.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        // Every RequestManager Glide builds comes from this factory, so each one is a
        // GlideRequests.
        return new GeneratedRequestManagerFactory();
    }
}
