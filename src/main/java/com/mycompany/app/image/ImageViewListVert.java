package com.mycompany.app.image;

import android.content.Context;
import android.content.Intent;
import android.view.Window;

import com.mycompany.app.main.MainActivity;

// 이미지 뷰어 (리스트 세로 방향)
public class ImageViewListVert extends ImageViewBase {

    /**
     * startViewer runs only after super returns, so the base constructor never starts the viewer
     * itself.
     */
    public ImageViewListVert(Context context, MainActivity activity, Window window, Intent intent
            , ImageViewActivity.SavedItem savedItem, boolean isSaved, ImageViewWrapper.ImageViewListener listener) {
        super(context, activity, window, intent, savedItem, isSaved, listener);
        startViewer();
    }

    @Override
    public final int getLayoutMode() {
        // Each viewer returns its own number here: 0 for the page curl, 1 for single pages, 3 for
        // this one.
        return 3;
    }

    /**
     * Returns null when args is null or has no entry at index. The index must not be negative, or
     * the array read throws.
     */
    public static String arg(String[] args, int index) {
        return args != null && index < args.length ? args[index] : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T helper(int type, String... args) {
        Object helper;
        switch (type) {
            case H_GL:
                helper = new ImageViewListVert$4(this);
                break;
            case H_LIST_ALBUM:
                helper = new ImageViewListVert$6(this);
                break;
            case H_LIST_PDF:
                helper = new ImageViewListVert$7(this);
                break;
            case H_LIST_CMP:
                helper = new ImageViewListVert$8(this);
                break;
            case H_PASSWORD:
                helper = new ImageViewListVert$9(this);
                break;
            case H_PASSWORD_DISMISS:
                helper = new ImageViewListVert$10(this);
                break;
            case H_SERVER_DELAY:
                helper = new ImageViewListVert$11(this);
                break;
            case H_ADAPTER:
                helper = new ImageViewListVert$12(this);
                break;
            case H_WEB_PAGE:
                helper = new ImageViewListVert$15(this);
                break;
            case H_WEB_PREV:
                helper = new ImageViewListVert$16(this);
                break;
            case H_WEB_NEXT:
                helper = new ImageViewListVert$17(this);
                break;
            case H_ROTATE:
                helper = new ImageViewListVert$19(this);
                break;
            case H_ROTATE_DISMISS:
                helper = new ImageViewListVert$20(this);
                break;
            case H_VIEW:
                helper = new ImageViewListVert$21(this);
                break;
            case H_VIEW_DISMISS:
                helper = new ImageViewListVert$22(this);
                break;
            case H_TYPE:
                helper = new ImageViewListVert$23(this);
                break;
            case H_TYPE_DISMISS:
                helper = new ImageViewListVert$24(this);
                break;
            case H_GUIDE_FADE:
                helper = new ImageViewListVert$25(this);
                break;
            case H_GUIDE_TOUCH:
                helper = new ImageViewListVert$26(this);
                break;
            case H_GUIDE_CLICK:
                helper = new ImageViewListVert$27(this);
                break;
            case H_BRIGHT_DISMISS:
                helper = new ImageViewListVert$28(this);
                break;
            case H_BACK:
                helper = new ImageViewListVert$29(this);
                break;
            case H_BACK_DISMISS:
                helper = new ImageViewListVert$30(this);
                break;
            case H_CAPTURE_DISMISS:
                helper = new ImageViewListVert$33(this);
                break;
            case H_DOWN_THREAD:
                // When args has no first entry, null is passed on.
                helper = new ImageViewListVert$34(this, arg(args, 0));
                break;
            case H_SET_DOWN:
                // Takes the first three args in order; any that are absent go in as null.
                helper = new ImageViewListVert$37(this, arg(args, 0), arg(args, 1), arg(args, 2));
                break;
            case H_SET_DOWN_DISMISS:
                helper = new ImageViewListVert$38(this);
                break;
            case H_SET_IMAGE:
                helper = new ImageViewListVert$41(this);
                break;
            case H_SET_IMAGE_DISMISS:
                helper = new ImageViewListVert$42(this);
                break;
            default:
                // A type with no case here gives no listener.
                helper = null;
                break;
        }
        return (T) helper;
    }
}
