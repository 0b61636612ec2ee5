/*
 * handles the list task result for the page effect: either outcome clears the effect's listTask, a
 * missing child item shows an invalid path toast and closes the activity, otherwise the item's
 * index is stored and the control is given the effect's source settings
 */
package com.mycompany.app.image;

import com.mycompany.app.list.ListTask;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

class ImageViewPageEffect$7 extends ListTask.ListTaskSimpleListener {
    public final ImageViewPageEffect effect;

    public ImageViewPageEffect$7(ImageViewPageEffect effect) {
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
        // cleared before branching so the finished task is no longer held whichever path follows
        effect.listTask = null;
        MainItem.ChildItem item = config.childItem;
        if (item == null) {
            MainUtil.showToast(effect.mContext, R.string.invalid_path);
            this.effect.closeActivity();
            return;
        } else {
            effect.itemIndex = item.index;
            ImageViewControl control = effect.control;
            // with no control the index is still kept
            if (control != null) {
                control.setSource(effect.sourceType, effect.loadType, effect.compress);
                return;
            }
            return;
        }
    }
}
