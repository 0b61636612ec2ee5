package com.mycompany.app.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mycompany.app.db.book.DbBookPass;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogPassLoad;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;

import java.util.List;

/**
 * Saved passwords (Security screen): the logins of DbBookPass. A tap shows one in DialogPassInfo
 * (copy, edit), X deletes it after asking, the title bar icon imports a CSV file through
 * DialogPassLoad and the footer row of a long list goes back to the top.
 */
public class SettingPass extends SettingActivity {
    /**
     * Request code of the file picker, matched in handleActivityResult.
     */
    public static final int REQUEST_CSV = 8;

    public MyButtonImage importIcon;
    public SettingPassAdapter passAdapter;
    public DialogPassInfo infoDialog;
    public DialogPassLoad loadDialog;
    public AlertDialog deleteDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainScreen(R.layout.setting_pass, R.string.saved_pass);
        importIcon = findViewById(R.id.import_icon);
        importIcon.setImageResource(MainApp.isDarkMode ? R.drawable.outline_import_export_dark_24
                : R.drawable.outline_import_export_black_24);
        importIcon.setOnClickListener(v -> pickCsv());

        passAdapter = new SettingPassAdapter(this, new SettingPassAdapter.PassListListener() {
            @Override
            public void onItemAction(int position, MainItem.ChildItem pass, boolean isDelete) {
                if (isDelete) {
                    showDelete(pass);
                } else {
                    showInfo(pass);
                }
            }

            @Override
            public void onFooterClick() {
                listView.scrollToPosition(0);
            }
        });
        listView.setAdapter(passAdapter);
        loadList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dialogs stay open over a plain pause and are closed only when the screen is finishing.
        if (!isFinishing()) {
            return;
        }
        if (infoDialog != null) {
            infoDialog.dismiss();
        }
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        if (passAdapter != null) {
            // The loader is released before the adapter is dropped; loadList returns early
            // afterwards.
            passAdapter.loader.release();
            passAdapter = null;
        }
        super.onDestroy();
    }

    public final void loadList() {
        if (passAdapter == null) {
            return;
        }
        // The footer is added to this returned list itself, so it has to accept add.
        List<MainItem.ChildItem> items = DbBookPass.getPassAll(context);
        // the adapter shows its last item as the footer row
        items.add(new MainItem.ChildItem());
        passAdapter.items = items;
        passAdapter.notifyDataSetChanged();
    }

    public final void showInfo(MainItem.ChildItem pass) {
        // Only one info dialog at a time; its dismiss listener clears the field again.
        if (infoDialog != null) {
            return;
        }
        infoDialog = new DialogPassInfo(this, pass.id, pass.path, pass.user, pass.pass, null,
                new DialogPassInfo.PassInfoListener() {
                    @Override
                    public void onClose(String host) {
                    }

                    @Override
                    public void onApply(long infoId, String host, String userName, String password, String memo) {
                        // Saves, closes the dialog, then reloads so the row shows the new user
                        // name.
                        DbBookPass.updateItem(context, infoId, userName, password);
                        infoDialog.dismiss();
                        loadList();
                    }
                });
        infoDialog.setOnDismissListener(d -> infoDialog = null);
        infoDialog.show();
    }

    public final void showDelete(MainItem.ChildItem pass) {
        if (deleteDialog != null) {
            return;
        }
        deleteDialog = new AlertDialog.Builder(this)
                .setTitle(pass.path)
                .setMessage(pass.user)
                .setPositiveButton(R.string.delete, (d, which) -> {
                    // After the delete the whole list is read again, footer included.
                    DbBookPass.deleteItem(context, pass.id);
                    loadList();
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        deleteDialog.setOnDismissListener(d -> deleteDialog = null);
        deleteDialog.show();
    }

    public final void pickCsv() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any text type is offered, not only CSV.
        intent.setType("text/*");
        startForResult(REQUEST_CSV, intent);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // data is null when the picker is cancelled.
        Uri uri = data == null ? null : data.getData();
        // A result is ignored while a load dialog is already open.
        if (requestCode != REQUEST_CSV || resultCode != RESULT_OK || uri == null || loadDialog != null) {
            return;
        }
        loadDialog = new DialogPassLoad(this, uri.toString());
        // The list is reloaded whenever the import dialog closes, so imported logins appear.
        loadDialog.setOnDismissListener(d -> {
            loadDialog = null;
            loadList();
        });
        loadDialog.show();
    }
}
