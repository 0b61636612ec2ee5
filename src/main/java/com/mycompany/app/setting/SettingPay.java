package com.mycompany.app.setting;

import android.os.Bundle;

import com.android.blin.api.BillingClient;
import com.android.blin.api.BillingFlowParams;
import com.android.blin.api.BillingResponseCode;
import com.android.blin.api.BillingResult;
import com.android.blin.api.ProductDetails;
import com.mycompany.app.dialog.DialogPayQuiz;
import com.mycompany.app.help.PayHelper;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Purchases of the app: removing the ads and donations, with their prices from the store. A
 * purchase starts the store's billing flow after a short question (DialogPayQuiz).
 */
public class SettingPay extends SettingActivity {
    public PayHelper payHelper;
    /**
     * Null until the store sends the details; until then rows show the loading text and cannot be
     * bought.
     */
    public HashMap<String, ProductDetails> products;
    public DialogPayQuiz quizDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainScreen(R.layout.setting_list, R.string.remove_ads);
        appState = MainApp.sAppState;

        listAdapter = new SettingListAdapter((ArrayList<SettingListAdapter.SettingItem>) getSettingItems(), false, layoutManager,
                (holder, id, checked, value) -> {
                    // Row id i + 1 stands for productIds[i]; the header (0) and footer (size + 1)
                    // fall outside this range.
                    if (id >= 1 && id <= PayHelper.productIds.length) {
                        startPurchase(PayHelper.productIds[id - 1]);
                    }
                });
        listView.setAdapter(listAdapter);
        finishListSetup();

        payHelper = new PayHelper(context, true, new PayHelper.PayListener() {
            @Override
            public boolean shouldLoadDetails(boolean flag) {
                return true;
            }

            @Override
            public void onProductDetails(HashMap hashMap) {
                // The details are applied on the UI thread, where getSettingItems reads products
                // and the list is rebuilt.
                runOnUiThread(() -> {
                    products = (HashMap<String, ProductDetails>) hashMap;
                    if (listAdapter != null) {
                        listAdapter.setItems(getSettingItems());
                    }
                });
            }

            @Override
            public void onBillingFailed() {
            }
        });
    }

    @Override
    public void onDestroy() {
        if (quizDialog != null) {
            quizDialog.dismiss();
            quizDialog = null;
        }
        if (payHelper != null) {
            // Ends the store connection with the screen.
            payHelper.disconnect();
            payHelper = null;
        }
        super.onDestroy();
    }

    public final void startPurchase(String productId) {
        ProductDetails details = products != null ? products.get(productId) : null;
        // No purchase before the details arrived, and none while the question is already open.
        if (details == null || quizDialog != null) {
            return;
        }
        quizDialog = new DialogPayQuiz(this, () -> {
            // payHelper is null after onDestroy.
            BillingClient client = payHelper != null ? payHelper.billingClient : null;
            if (client == null) {
                return;
            }
            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()))
                    .build();
            BillingResult result = client.launchBillingFlow(this, params);
            // The question closes once the flow is launched, whatever its result.
            if (quizDialog != null) {
                quizDialog.dismiss();
            }
            // no store to pay in: the purchase ends here, unpaid
            if (result == null || result.getResponseCode() != BillingResponseCode.OK) {
                MainUtil.showToast(context, R.string.not_supported);
            }
        });
        quizDialog.setOnDismissListener(d -> quizDialog = null);
        quizDialog.show();
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems() {
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        String loading = getString(R.string.loading);
        int size = PayHelper.productIds.length;
        for (int i = 0; i < size; i++) {
            ProductDetails details = products != null ? products.get(PayHelper.productIds[i]) : null;
            // Before the details arrive the first row reads "remove ads" and the others show their
            // product id.
            String title = details != null ? details.getName() : (i == 0 ? getString(R.string.remove_ads) : PayHelper.productIds[i]);
            String price = loading;
            if (details != null) {
                // a product the store lists without a price cannot be bought
                price = details.getOneTimePurchaseOfferDetails() != null
                        ? details.getOneTimePurchaseOfferDetails().getFormattedPrice()
                        : getString(R.string.not_supported);
            }
            SettingListAdapter.SettingItem item = new SettingListAdapter.SettingItem(i + 1, title, price);
            // One product gets style 3; otherwise first 1, last 2, middle 0, e.g. three products
            // give 1, 0, 2.
            item.roundStyle = size == 1 ? 3 : (i == 0 ? 1 : (i == size - 1 ? 2 : 0));
            list.add(item);
        }
        // The footer id is size + 1, just past the range the click handler buys.
        list.add(new SettingListAdapter.SettingItem(size + 1, false, 0));
        return list;
    }
}
