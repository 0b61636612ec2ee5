/*
 * Parses an SVG document from a stream into an androidsvg SVG object and wraps it as a Glide
 * resource, applying the requested target size as the document width and height.
 */
package com.mycompany.app.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

public class SvgDecoder implements ResourceDecoder {
    @Override
    public final boolean handles(@NonNull Object source, @NonNull Options options) {
        // Claims every source regardless of its type or options, so decode receives whatever Glide
        // passes to this decoder.
        return true;
    }

    @Override
    public final Resource decode(@NonNull Object source, int width, int height,
                                 @NonNull Options options) throws IOException {
        // A source that is not an InputStream fails here with a ClassCastException, before any
        // parsing.
        InputStream inputStream = (InputStream) source;
        try {
            SVG svg = SVG.getFromInputStream(inputStream);
            // Integer.MIN_VALUE in either dimension leaves that dimension as parsed from the
            // document.
            if (width != Integer.MIN_VALUE) {
                svg.setDocumentWidth(width);
            }
            if (height != Integer.MIN_VALUE) {
                svg.setDocumentHeight(height);
            }
            return new SimpleResource(svg);
        } catch(SVGParseException ex) {
            // Parse failures are rethrown as IOException, the only checked exception decode
            // declares.
            throw new IOException("Cannot load SVG from stream", ex);
        }
    }
}
