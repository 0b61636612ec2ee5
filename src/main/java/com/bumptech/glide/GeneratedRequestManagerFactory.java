package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.mycompany.app.view.GlideRequests;

/** Builds GlideRequests, so GlideApp.with(..) can cast Glide's RequestManager to it. */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
    @NonNull
    @Override
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        // This must stay a GlideRequests rather than a plain RequestManager, or the cast in
        // GlideApp.with(..) throws ClassCastException.
        return new GlideRequests(glide, lifecycle, treeNode, context);
    }
}
