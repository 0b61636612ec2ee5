/*
 * list task listener for the page effect that drops its listTask on cancel or load; a load with no
 * child item ends in an invalid path toast and a closed activity, otherwise itemIndex takes the
 * item's index and any control reloads from sourceType, loadType and compress
 */
package com.mycompany.app.image;

import com.mycompany.app.list.ListTask;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

class ImageViewPageEffect$8 extends ListTask.ListTaskSimpleListener {
    public final ImageViewPageEffect effect;

    public ImageViewPageEffect$8(ImageViewPageEffect effect) {
        super();
        this.effect = effect;
    }

    @Override
    public final void onCancel() {
        effect.listTask = null;
    }

    @Override
    public final void onLoaded(ListTask.ListTaskConfig config) {
        ImageViewPageEffect effect = this.effect;
        // reset first so the effect never keeps a task that has already reported
        effect.listTask = null;
        MainItem.ChildItem item = config.childItem;
        if (item == null) {
            MainUtil.showToast(effect.mContext, R.string.invalid_path);
            this.effect.closeActivity();
            return;
        } else {
            effect.itemIndex = item.index;
            ImageViewControl control = effect.control;
            if (control != null) {
                control.setSource(effect.sourceType, effect.loadType, effect.compress);
                return;
            }
            return;
        }
    }
}
