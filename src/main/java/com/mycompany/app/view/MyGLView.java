/*
 * Uses an otherwise empty OpenGL ES 1.x surface only to learn the device's maximum texture size,
 * then tells a listener once, on the UI thread. The renderer's create and change callbacks run
 * checkMaxTexSize on the GL thread. That method caches the size in PrefPdf.mMaxTexSize and posts a
 * one-shot onGLReady call that clears the listener afterwards.
 */
package com.mycompany.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView;

import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("ViewConstructor")
public class MyGLView extends GLSurfaceView {
    public interface GLViewListener {
        void onGLReady();
    }

    public GLViewListener listener;

    public MyGLView(Context context, GLViewListener listener) {
        super(context);
        this.listener = listener;

        setEGLContextClientVersion(1);
        // 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil buffer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        setRenderer(new GLSurfaceView.Renderer() {

            public final void onSurfaceCreated(GL10 gl, EGLConfig eglconfig) {
                checkMaxTexSize(MyGLView.this);
            }

            public final void onSurfaceChanged(GL10 gl, int i, int j) {
                // Checking again here covers a create callback that got no valid size; once the
                // listener is cleared the call returns at once.
                checkMaxTexSize(MyGLView.this);
            }

            public final void onDrawFrame(GL10 gl) {
            }
        });
        // Frames are drawn only when requested rather than continuously, and onDrawFrame draws
        // nothing anyway.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public static void checkMaxTexSize(final MyGLView view) {
        // A null listener means onGLReady already ran or none was set, so the GL query is skipped.
        if (view.listener == null) {
            return;
        }

        Context context = view.getContext();
        boolean isCreate = true;
        // query and cache the GL max texture size only once
        if (PrefPdf.mMaxTexSize <= 0) {
            // glGetIntegerv needs the current GL context, which is why this runs from the renderer
            // callbacks on the GL thread.
            int[] values = new int[1];
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, values, 0);
            int texSize = values[0];
            if (texSize > 0) {
                PrefPdf.mMaxTexSize = texSize;
                PrefSet.setInt(context, 7, texSize, "mMaxTexSize");
            } else {
                // A zero result is not cached and no notice is posted, so a later surface callback
                // tries the query again.
                isCreate = false;
            }
        }

        if (isCreate) {
            // post moves the notice onto the UI thread; the runnable re-reads the listener because
            // both surface callbacks may post before either runs, and only the first should reach
            // onGLReady.
            view.post(new Runnable() {
                public void run() {
                    GLViewListener listener = view.listener;
                    if (listener != null) {
                        listener.onGLReady();
                        view.clearListener();
                    }
                }
            });
        }
    }

    public final void clearListener() {
        listener = null;
    }

    public void setGLViewListener(GLViewListener listener) {
        this.listener = listener;
    }
}
