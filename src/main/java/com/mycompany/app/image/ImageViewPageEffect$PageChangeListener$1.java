/*
 * runnable, built with a page change listener and a curl mesh, that either reloads the mesh's view
 * item or marks the curl view prepared, depending on whether the effect's saved rect still matches
 * the zoom attacher's display rect
 */
package com.mycompany.app.image;

import android.graphics.RectF;

import com.mycompany.app.curl.CurlMesh;
import com.mycompany.app.curl.CurlView;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.zoom.ZoomImageAttacher;

class ImageViewPageEffect$PageChangeListener$1 implements Runnable {
    public final ImageViewPageEffect.PageChangeListener listener;
    public final CurlMesh mesh;

    public ImageViewPageEffect$PageChangeListener$1(ImageViewPageEffect.PageChangeListener listener, CurlMesh mesh) {
        this.listener = listener;
        this.mesh = mesh;
    }

    @Override
    public final void run() {
        CurlMesh mesh = this.mesh;
        // a null mesh, view item or zoom attacher ends the run with no reload and no prepare
        if (mesh == null) {
            return;
        }
        MainItem.ViewItem viewItem = mesh.viewItem;
        if (viewItem == null) {
            return;
        }
        ImageViewPageEffect effect = this.listener.effect;
        ZoomImageAttacher controlAttacher = effect.zoomAttacher;
        if (controlAttacher == null) {
            return;
        }
        RectF savedRect = effect.savedRect;

        // reload the item unless the saved rect still matches the displayed one
        int changed;
        if (savedRect != null) {
            RectF r = controlAttacher.displayRect;
            // edges are compared after Math.round, so 10.4 and 9.6 both give 10 and count as
            // equal, while a null display rect counts as changed
            if (r != null && Math.round(savedRect.top) == Math.round(r.top) && Math.round(savedRect.left) == Math.round(controlAttacher.displayRect.left) && Math.round(savedRect.right) == Math.round(controlAttacher.displayRect.right) && Math.round(savedRect.bottom) == Math.round(controlAttacher.displayRect.bottom)) {
                changed = 0;
            } else {
                changed = 1;
            }
        } else  {
            changed = 1;
        }

        if (changed != 0) {
            // both flags are set before loadViewItem receives this item
            viewItem.needLoad = true;
            viewItem.needDraw = true;
            this.listener.effect.loadViewItem(viewItem);
        } else {
            // unchanged rect, so the curl view is only marked prepared, if it exists
            CurlView curlView = this.listener.effect.curlView;
            if (curlView != null) {
                curlView.setPrepared(true);
            }
        }
    }
}
