// Stand-in for the Google Cast framework (play-services-cast-framework, not served): the type of
// extra session providers; the stand-in uses none.
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
