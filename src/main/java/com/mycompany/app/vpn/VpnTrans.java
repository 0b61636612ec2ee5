/*
 * Shows a VPN settings dialog in its own activity and returns the dialog's chosen path as the
 * activity result. onCreate launches request 33, then handleIntent tints the system bars from
 * intent extras and preferences and shows the dialog once. The result of request 33 clears the
 * dialog's pending flag, then either starts the VPN through MainApp or resets the dialog state.
 * onPause keeps the dialog only while that result is pending.
 */
package com.mycompany.app.vpn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;

public class VpnTrans extends MainActivity {
    public static final int DEFAULT_VALUE = 0;

    public DialogSetVpn dialog;

    /***
     * ㅁ. 함수 (public)
     */
    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // 권한 승인 결과
        if (this.dialog != null && requestCode == 33) {
            // Cleared first so that a later onPause may dismiss the dialog again.
            this.dialog.vpnPending = false;
            // 승인
            if (resultCode == RESULT_OK) {
                final MainApp mainApp = MainApp.getApp(this.dialog.context);
                if (mainApp != null) {
                    mainApp.startVpn();
                }
            }
            // 거절
            else {
                // Denied: the dialog's state is set to 0 rather than starting the VPN.
                this.dialog.updateState(0, true);
            }
        }
    }

    public final void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        MainApp.loadResources(getApplicationContext(), getResources());
        final boolean quick = intent.getBooleanExtra("quick", false);
        final int color = intent.getIntExtra("theme", 0);
        final int filter = intent.getIntExtra("filter", 0);

        // 상태바 색상
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Window window = getWindow();
            if (window != null) {
                // True in dark mode or when a quick launch uses translucent bars; it is passed to
                // both style calls.
                boolean isLight = MainApp.isDarkMode || (PrefWeb.quickTranslucent && quick);
                if (isLight || PrefWeb.themeMode != 0 && color != 0) {
                    MainUtil.setSystemBarStyle(window, true, isLight);
                }
                else {
                    MainUtil.setSystemBarStyle(window, false, isLight);
                }
                int statusColor;
                if (PrefWeb.quickTranslucent && quick) {
                    statusColor = 0x81000000;
                }
                else if (PrefWeb.themeMode != 0 && color != 0) {
                    statusColor = color;
                }
                else {
                    statusColor = MainApp.isDarkMode ? Color.BLACK : Color.WHITE;
                }
                // A non-zero filter extra is applied after the base color is chosen, so it also
                // tints the translucent and theme colors.
                if (filter != 0) {
                    statusColor = MainUtil.applyColorFilter(statusColor, filter);
                }
                if (window.getStatusBarColor() != statusColor) {
                    window.setStatusBarColor(statusColor);
                }
                int naviColor;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (PrefWeb.quickTranslucent && quick) {
                        naviColor = 0x81000000;
                    } else {
                        naviColor = MainApp.isDarkMode ? Color.BLACK : Color.WHITE;
                    }
                } else {
                    // Below Android O the navigation bar stays black, though the filter below
                    // still applies.
                    naviColor = Color.BLACK;
                }
                if (filter != 0) {
                    naviColor = MainUtil.applyColorFilter(naviColor, filter);
                }
                if (window.getNavigationBarColor() != naviColor) {
                    window.setNavigationBarColor(naviColor);
                }
            }
        }

        // The dialog is built only once; a later intent through onNewIntent only recolors the
        // bars.
        if (this.dialog == null) {
            dismissDialog();
            this.dialog = new DialogSetVpn(this,
                    path -> {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("EXTRA_PATH", path);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    });
            this.dialog.setOnDismissListener(dialog -> {
                // Closing the dialog by any route ends the activity, and dismissDialog also clears
                // the field.
                dismissDialog();
                finish();
            });
            this.dialog.show();
        }
    }

    public final void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so the next handleIntent builds a fresh
        // dialog.
        this.dialog = null;
    }

    /***
     * ㅁ. 함수 (override)
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(MainApp.wrapContext(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launches request 33 before the dialog exists; its result is handled in
        // handleActivityResult, which ignores it if the dialog is null by then.
        startForResult(33, null);
        handleIntent(getIntent());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // keep the dialog while the permission result is pending
        if (this.dialog != null && this.dialog.vpnPending) {
            return;
        }
        dismissDialog();
    }
}
