// Stand-in for the Google Cast framework (play-services-cast-framework, not served): the app class
// named in the manifest that gives the stand-in CastContext its options.
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

public interface OptionsProvider {
    CastOptions getCastOptions(Context context);

    List<SessionProvider> getAdditionalSessionProviders(Context context);
}
