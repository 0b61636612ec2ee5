/*
 * Adds SVG support to Glide: SvgDecoder turns input streams into SVG objects, and SvgTranscoder
 * turns those into PictureDrawable, so requests for a PictureDrawable can load SVG data.
 */
package com.mycompany.app.view;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.caverock.androidsvg.SVG;
import com.mycompany.app.glide.SvgDecoder;
import com.mycompany.app.glide.SvgTranscoder;

import java.io.InputStream;

@GlideModule
public class MyGlideModule extends AppGlideModule {
    @Override
    public final void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        SvgTranscoder transcoder = new SvgTranscoder();
        registry.register(SVG.class, PictureDrawable.class, transcoder);
        // append places this decoder after any already registered for InputStream.
        registry.append(InputStream.class, SVG.class, new SvgDecoder());
    }
}
