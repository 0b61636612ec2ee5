/*
 * Draws a stack of three page meshes with OpenGL ES 1.x, choosing which meshes to draw and in what
 * order from curlState and rightToLeft. Mesh rotation (moveFirstToLast, moveLastToFirst) and
 * onDrawFrame share the renderer's lock, so the list is never reordered in the middle of a frame,
 * while each mesh's own fields are guarded by that mesh's lock. drawMesh creates the GL texture on
 * first use, uploads any bitmap waiting on the mesh, rebuilds the geometry if flagged, then draws.
 * The listener is told when the surface is ready, when each frame starts, when a frame drew a
 * fading overlay, and once when a pending curl first renders.
 */
package com.mycompany.app.curl;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;

import com.mycompany.app.pref.PrefImage;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL renderer class which does the actual drawing.
 */
public class CurlRenderer implements GLSurfaceView.Renderer {
    /**
     * Callbacks run from the GL thread inside onSurfaceCreated and onDrawFrame.
     */
    public interface RendererListener {
        public void onSurfaceReady();
        public void onFrameStart();
        public void onFrameDrawn();
        public void onAnimationStart();
    }

    public boolean rightToLeft;
    /**
     * Working order of the three meshes, rotated by moveFirstToLast and moveLastToFirst, while
     * meshArray keeps their construction order.
     */
    public final ArrayList<CurlMesh> meshes;
    public final CurlMesh[] meshArray;
    public boolean drawShadow;

    /**
     * 1 draws positions 0 and 1, 2 draws positions 1 and 2, and any other value draws all three
     * with no shadow.
     */
    public int curlState;
    /**
     * Consumed by the first frame drawn with a nonzero curlState, which then turns on drawShadow
     * and fires onAnimationStart.
     */
    public boolean pendingCurl;

    public final RendererListener listener;

    public CurlRenderer(boolean rightToLeft, RendererListener listener) {
        this.rightToLeft = rightToLeft;
        this.listener = listener;
        meshes = new ArrayList<>();
        meshArray = new CurlMesh[3];
        for (int i = 0; i < 3; i++) {
            meshArray[i] = new CurlMesh();
            CurlMesh mesh = meshArray[i];
            synchronized (mesh) {
                mesh.curled = false;
                mesh.setCurl(0.0f, 1.0f);
            }
            meshes.add(meshArray[i]);
        }
    }

    /**
     * Resets a mesh to a flat, uncurled page covering bounds so it can be reused for another page;
     * cachedState is cleared so nothing from its previous use carries over.
     */
    public static void setMeshBounds(CurlMesh mesh, RectF bounds) {
        if (mesh == null) return;
        mesh.setTextures(null, null);
        synchronized (mesh) {
            mesh.curled = false;
            mesh.setCurl(0.0f, 1.0f);
        }
        // Corner order is top-left, bottom-left, top-right, bottom-right, which rebuild() relies
        // on.
        mesh.rectangle[0].x = bounds.left;
        mesh.rectangle[0].y = bounds.top;
        mesh.rectangle[1].x = bounds.left;
        mesh.rectangle[1].y = bounds.bottom;
        mesh.rectangle[2].x = bounds.right;
        mesh.rectangle[2].y = bounds.top;
        mesh.rectangle[3].x = bounds.right;
        mesh.rectangle[3].y = bounds.bottom;
        mesh.rebuild();
        mesh.cachedState = null;
    }

    /**
     * Returns true while the mesh's gray overlay is still fading, including the final frame on
     * which the fade ends and the flag is cleared.
     */
    public final boolean drawMesh(GL10 gl, int meshIndex, boolean shadow) {
        if (meshes == null || meshes.size() < 3) {
            return false;
        }

        CurlMesh mesh = meshes.get(meshIndex);
        if (mesh == null) return false;

        boolean shadowVisible = false;

        synchronized (mesh) {
            // textureIds is null on the first draw and after every onSurfaceCreated, so the
            // texture is regenerated on each new GL context.
            if (mesh.textureIds == null) {
                mesh.textureIds = new int[1];
                gl.glGenTextures(1, mesh.textureIds, 0);
                gl.glBindTexture(GL10.GL_TEXTURE_2D, mesh.textureIds[0]);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_NEAREST);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);
            }

            // The uploaded bitmap is recycled right after texImage2D, so whoever sets
            // pendingBitmap hands it over to the renderer and must not use it again.
            if (mesh.hasPendingBitmap) {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, mesh.textureIds[0]);
                if (mesh.pendingBitmap != null && !mesh.pendingBitmap.isRecycled()) {
                    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mesh.pendingBitmap, 0);
                    // The shadow flag is taken from the caller only when a real bitmap is
                    // uploaded, so a placeholder upload never starts an overlay.
                    mesh.shadowVisible = shadow;
                    mesh.shadowAlpha = 1.0f;
                } else {
                    // No usable bitmap: fill the texture with a single pixel of the page color
                    Bitmap placeholder = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                    placeholder.setPixel(0, 0, PrefImage.pageColor);
                    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, placeholder, 0);
                    placeholder.recycle();
                }
                if (mesh.pendingBitmap != null) {
                    mesh.pendingBitmap.recycle();
                }
                mesh.pendingBitmap = null;
                mesh.hasPendingBitmap = false;
            }

            if (mesh.needsRebuild) {
                mesh.needsRebuild = false;
                mesh.rebuild();
            }

            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

            // First pass: the frontCount front vertices, colored and blended, with no texture.
            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, mesh.frontColors);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mesh.frontVertices);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, mesh.frontCount);
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
            gl.glDisable(GL10.GL_BLEND);

            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mesh.texCoords);

            // The back strip is drawn twice, first with vertex colors alone and then textured and
            // blended on top, so transparent texels show the colored base.
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mesh.backVertices);

            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, mesh.backColors);

            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, mesh.edgeCount);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnable(GL10.GL_BLEND);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, mesh.textureIds[0]);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, mesh.edgeCount);
            gl.glDisable(GL10.GL_BLEND);
            gl.glDisable(GL10.GL_TEXTURE_2D);

            // The tail strip starts two vertices early so it joins the previous strip. For
            // example, edgeCount 10 and extraCount 4 give bs 8 and cnt 6, drawing vertices 8 to
            // 13.
            int bs= Math.max(0,mesh.edgeCount-2);
            int cnt = (mesh.edgeCount + mesh.extraCount) -bs;
            gl.glDrawArrays (GL10.GL_TRIANGLE_STRIP,bs,cnt);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnable(GL10.GL_BLEND);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, mesh.textureIds[0]);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, bs, cnt);
            gl.glDisable(GL10.GL_BLEND);
            gl.glDisable(GL10.GL_TEXTURE_2D);

            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

            // The remaining backCount front vertices, stored after the first frontCount, are drawn
            // last and blended so they appear over the back of the page.
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, mesh.frontColors);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mesh.frontVertices);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, mesh.frontCount, mesh.backCount);
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
            gl.glDisable(GL10.GL_BLEND);

            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

            // Fading gray overlay, drawn over several frames after a new texture is loaded
            if (mesh.shadowVisible) {
                shadowVisible = true;
                float alpha=mesh.shadowAlpha;
                // Alpha starts at 1.0 and drops by 0.1 before each draw, so the overlay fades over
                // about ten frames. Once alpha reaches zero or below, the flag is cleared.
                if (alpha > 0.0f) {
                    mesh.shadowAlpha = alpha-0.1f;
                    gl.glEnable(GL10.GL_BLEND);
                    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                    gl.glColor4f(0.13f, 0.13f, 0.13f, mesh.shadowAlpha);
                    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
                    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mesh.shadowVertices);
                    gl.glDrawElements(GL10.GL_TRIANGLES, 6,
                            GL10.GL_UNSIGNED_SHORT, mesh.shadowIndices);

                    gl.glDisable(GL10.GL_BLEND);
                } else {
                    mesh.shadowVisible = false;
                }
            }
        }
        return shadowVisible;
    }

    /**
     * Returns the mesh at a position in the rotated order, not in construction order, or null
     * outside 0 to 2.
     */
    public final CurlMesh getMesh(int index) {
        if (meshes == null || meshes.size() < 3 || index < 0 || index >= 3) {
            return null;
        }
        return meshes.get(index);
    }

    /**
     * Recycles the mesh at position 0 as the new last page: it is reset to bounds, and the other
     * two each move up one position.
     */
    public final synchronized void moveFirstToLast(RectF bounds) {
        if (meshes == null || meshes.size() < 3) {
            return;
        }

        CurlMesh mesh0 = meshes.get(0);
        setMeshBounds(mesh0, bounds);
        meshes.remove(0);
        meshes.add(mesh0);

    }

    /**
     * Mirror of moveFirstToLast: the mesh at position 2 is reset and becomes position 0.
     */
    public final synchronized void moveLastToFirst(RectF bounds) {
        if (meshes == null || meshes.size() < 3) {
            return;
        }
        CurlMesh mesh2 = meshes.get(2);
        setMeshBounds(mesh2, bounds);
        meshes.remove(2);
        meshes.add(0, mesh2);
    }

    @Override
    public final synchronized void onDrawFrame(GL10 gl) {
        if (listener == null || gl == null) {
            return;
        }
        // Fired before any drawing so the listener can update mesh state for this frame under the
        // renderer's lock.
        listener.onFrameStart();

        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glLoadIdentity();

        boolean drawn = false;

        // Depth testing is off, so the mesh drawn second paints over the first. Only the first
        // mesh's return value decides whether onFrameDrawn fires.
        if (curlState == 1) {
            if (rightToLeft)
            {
                drawn = drawMesh(gl, 0, drawShadow);
                drawMesh(gl, 1, false);
            }
            else
            {
                drawn = drawMesh(gl, 1, drawShadow);
                drawMesh(gl, 0, false);
            }
        }
        else if (curlState == 2) {
            if (rightToLeft) {
                drawn = drawMesh(gl, 1, drawShadow);
                drawMesh(gl, 2, false);
            } else {
                drawn = drawMesh(gl, 2, drawShadow);
                drawMesh(gl, 1, false);
            }
        }
        else {
            // With no curl in progress the shadow is cleared, and position 1 is drawn last so it
            // ends up on top.
            drawShadow = false;
            if(rightToLeft) {
                drawMesh(gl, 2, false);
                drawMesh(gl, 0, false);
                drawMesh(gl, 1, false);
            }
            else {
                drawMesh(gl, 0, false);
                drawMesh(gl, 2, false);
                drawMesh(gl, 1, false);
            }
        }


        if (drawn) {
            listener.onFrameDrawn();
        }

        // drawShadow takes effect only from the next frame, and only for a mesh that has a bitmap
        // waiting to be uploaded.
        if (pendingCurl && curlState != 0) {
            pendingCurl = false;
            drawShadow = true;
            listener.onAnimationStart();
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int w, int h) {
        if (gl == null) {
            return;
        }

        gl.glViewport(0, 0, w, h);

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        // The view spans -ratio to ratio across and -1 to 1 down. For example, 1080 by 1920 gives
        // a ratio of 0.5625.
        float ratio = (float) w / h;
        GLU.gluOrtho2D(gl, -ratio, ratio, -1, 1);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (listener == null || gl == null) {
            return;
        }

        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        gl.glShadeModel(GL10.GL_SMOOTH);

        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glEnable(GL10.GL_LINE_SMOOTH);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        // Face culling is off, so triangles are drawn whatever their winding, including the
        // folded part of a curled page.
        gl.glDisable(GL10.GL_CULL_FACE);
        gl.glCullFace(GL10.GL_BACK);

        // onSurfaceReady is reached only when all three meshes exist.
        if (meshes != null && meshes.size() >= 3) {
            // Texture ids from the previous surface are no longer valid
            for (int i = 0; i < 3; i++) {
                CurlMesh mesh = getMesh(i);
                if (mesh != null) {
                    synchronized (mesh) {
                        mesh.textureIds = null;
                    }
                }
            }
            listener.onSurfaceReady();
        }
    }
}
