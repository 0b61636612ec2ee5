package com.mycompany.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.blin.api.BillingClientImpl;
import com.mycompany.app.help.PayHelper;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * The remove-ads row of the payment screen, against a billing client that owns no purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPayTest {
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 10 ms, about 3 s. A timeout returns silently, so the asserts after
        // the call report it.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idle so that callbacks the billing client posted to the main thread run.
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Every TextView text in the tree, each in brackets, so contains() matches a whole text and
     * not part of one.
     */
    private static String texts(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                text.append(texts(group.getChildAt(i)));
            }
        }
        return text.toString();
    }

    @Test
    public void removeAdsPurchaseShowsProductsAndEndsUnpaid() throws Exception {
        BillingClientImpl.testPurchases.clear();
        // Reset so the value asserted below is the one this screen's query set.
        MainApp.payState = 0;
        SettingPay activity = Robolectric.buildActivity(SettingPay.class).setup().get();
        waitFor(() -> activity.products != null);
        assertNotNull(activity.products);
        assertEquals(PayHelper.productIds.length, activity.products.size());
        // the store owns no purchase
        assertEquals(1, MainApp.payState);

        RecyclerView list = activity.findViewById(R.id.list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // Position 1 is the remove-ads row.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(texts(row), texts(row).contains("[soul_remove_ads]"));
        // listed without a price: it cannot be bought here
        assertTrue(texts(row), texts(row).contains("[" + activity.getString(R.string.not_supported) + "]"));

        row.performClick();
        assertNotNull(activity.quizDialog);
        activity.quizDialog.editText.setText(String.valueOf(activity.quizDialog.answer));
        activity.quizDialog.applyView.performClick();
        waitFor(() -> activity.quizDialog == null);
        // One more idle so work posted after the dialog closed has run.
        ShadowLooper.idleMainLooper();

        assertNull(activity.quizDialog);
        assertEquals(activity.getString(R.string.not_supported), ShadowToast.getTextOfLatestToast());
        assertEquals(1, MainApp.payState);
        assertTrue(BillingClientImpl.testPurchases.isEmpty());
    }
}
