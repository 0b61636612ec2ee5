/*
 * Runs a settings screen that turns a VPN on and off, picks its server, and opens that server's
 * website. The adapter listener acts on the rows built by getSettingItems. The switch row either
 * starts the VPN through MainApp at once or launches the system consent intent, whose answer
 * arrives in handleActivityResult under request code 33. The server row opens a popup that leads
 * to showServerMenu or to DialogEditVpn. Service state changes come back through a listener that
 * setVpnListener installs on MainApp, and are posted into setVpnMode, which stores the state,
 * persists the on/off preference and shows or hides a cover that disables the list.
 */
package com.mycompany.app.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.dialog.DialogEditVpn;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyCoverView;

import java.util.ArrayList;
import java.util.List;

public class SettingVpn extends SettingActivity {

	/**
	 * 1 : START
	 * 2 : STARTED
	 * 3 : STOP
	 * 0 : STOPPED
	 */
	public static final int DEFAULT_VALUE = 0;
	/**
	 * Last state applied by setVpnMode, numbered as above; setVpnMode ignores a repeat of the same
	 * value, so each state is applied once until it changes.
	 */
	public int vpnState;
	/**
	 * Set while the consent intent is pending and cleared in handleActivityResult; while it is
	 * true, showCover and its delayed runnable keep the cover hidden.
	 */
	public boolean vpnStarting;
	/**
	 * Set when consent was granted; the next setVpnListener call then skips reading the service
	 * state once, and clears the flag, so the state 1 just set is not replaced by 0 from a service
	 * object that does not exist yet.
	 */
	public boolean vpnResultHandled;

	/**
	 * 기타 변수
	 */
	public MyCoverView coverView;
	/**
	 * Each popup reference also works as a guard: while it is non-null no second popup of that
	 * kind opens, and its dismiss listener sets it back to null.
	 */
	public PopupMenu vpnModeMenu;
	public PopupMenu vpnServerMenu;
	public DialogEditVpn editDialog;
	/**
	 * Both arrays are loaded lazily from resources and must hold 19 entries, one per preset
	 * server.
	 */
	public String[] serverNames;
	public String[] serverWebsites;

	/**
	 * Lets onResume skip the first resume, because onCreate has already installed the VPN
	 * listener.
	 */
	public boolean mFirstResume;
	/**
	 * The last value passed to showCover; the delayed runnable rereads it, so only the most recent
	 * request takes effect.
	 */
	public boolean coverEnabled;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFirstResume = true;
		startForResult(33, null);

		/**
		 * UI
		 */
		initMainScreen(R.layout.setting_list, R.string.vpn);
		appState = MainApp.sAppState;
		List<SettingListAdapter.SettingItem> itemList = getSettingItems();
		listAdapter = new SettingListAdapter((ArrayList<SettingListAdapter.SettingItem>) itemList, false, layoutManager, new SettingListAdapter.SettingListener() {
			@Override
			public void onClick(SettingListAdapter.ViewHolder holder, int type, boolean value, int id) {
				switch (type) {
					/* ///////////////// 1. VPN /////////////////
					 * // 1. OFF
					 * Vpn closed
					 * VpnService closed
					 * // 2. ON
					 * Vpn active
					 * VpnService opened
					 */
					case 1: {
						// Turning on first sets state 1, which covers the list. VpnService.prepare
						// returns null when consent is already given, so the VPN starts directly;
						// otherwise the consent intent is launched and the result is handled
						// later.
						if (value) {
							setVpnMode(1, true);
							vpnStarting = false;
							vpnResultHandled = false;
							boolean call = false;
							try {
								Intent intent = VpnService.prepare(SettingVpn.this);
								if (intent == null) {
									call = true;
								} else {
									try {
										startForResult(33, intent);
										vpnStarting = true;
									} catch (Exception e) {
										MainUtil.showToast(SettingVpn.this, R.string.not_supported);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (call) {
								MainApp mainApp = MainApp.getApp(context);
								if (mainApp != null) {
									mainApp.startVpn();
								}
							}
						} else {
							// Turning off sets state 3. With no service object, only clearVpn
							// runs; otherwise stopVpn is called once, and mVpnStopping keeps
							// repeated taps from calling it again.
							setVpnMode(3, true);
							MainApp mainApp = MainApp.getApp(context);
							if (mainApp != null) {
								if (mainApp.mVpnSvc == null) {
									mainApp.clearVpn();
								} else if (!mainApp.mVpnStopping) {
									mainApp.mVpnStopping = true;
									mainApp.stopVpn();
								}
							}
						}
						break;
					}
					/* ///////////////// 3. VPN 서버 /////////////////
					 * 0. 모든 사이트 접속
					 * 1. 위험 사이트 차단
					 */
					case 3: {
						if (vpnModeMenu != null) {
							return;
						}
						if (vpnModeMenu != null) {
							vpnModeMenu.dismiss();
							vpnModeMenu = null;
						}
						if (holder == null || holder.anchorView == null) {
							return;
						}
						if (MainApp.isDarkWeb) {
							vpnModeMenu = new PopupMenu(new ContextThemeWrapper(SettingVpn.this, R.style.MenuThemeDark), holder.anchorView);
						} else {
							vpnModeMenu = new PopupMenu(SettingVpn.this, holder.anchorView);
						}
						Menu menu = vpnModeMenu.getMenu();
						// "Direct input" is checked only when the index is -1 and a custom name
						// and data are both saved; getServerName returns the custom name under the
						// same index and name conditions.
						boolean isCustom = PrefTts.mVpnServer == -1 && !TextUtils.isEmpty(PrefTts.mVpnName) && !TextUtils.isEmpty(PrefTts.mVpnData);
						menu.add(Menu.NONE, 0, Menu.NONE, R.string.allow_all_site);
						menu.add(Menu.NONE, 1, Menu.NONE, R.string.block_harm_site);
						menu.add(Menu.NONE, 2, Menu.NONE, R.string.direct_input).setCheckable(true).setChecked(isCustom);
						vpnModeMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								int itemId = item.getItemId();
								// Item 0 lists the first 17 preset servers, item 1 lists the last
								// 2, and any other item opens the custom-server dialog.
								if (itemId == 0) {
									showServerMenu(SettingVpn.this, holder, true);
								} else if (itemId == 1) {
									showServerMenu(SettingVpn.this, holder, false);
								} else {
									if (editDialog != null) {
										return true;
									}
									dismissEditDialog();
									// On apply, rows 3 and 4 are rebuilt from the new settings,
									// and a running VPN reconnects so the change takes effect.
									editDialog = new DialogEditVpn(SettingVpn.this, new DialogSetFull.DialogApplyListener() {
										@Override
										public void onApply() {
											if (listAdapter != null) {
												String website = getServerWebsite();
												boolean empty = TextUtils.isEmpty(website);
												listAdapter.replaceItem(new SettingListAdapter.SettingItem(3, R.string.vpn_server, getServerName(), 0, 1));
												// Both boolean arguments take the emptiness of the
												// website, so the row reflects whether there is a
												// site to visit; case 4 also returns early when it
												// is empty.
												listAdapter.replaceItem(new SettingListAdapter.SettingItem(4, R.string.visit_site, website, null, empty, empty, 2));
											}
											if (PrefTts.mVpnMode) {
												MainApp mainApp = MainApp.getApp(context);
												if (mainApp != null && mainApp.mVpnSvc != null) {
													mainApp.mVpnSvc.reconnect();
												}
											}
										}
									});
									// Clearing the field on dismiss lets the next "direct input"
									// choice open a fresh dialog.
									editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											dismissEditDialog();
										}
									});
									editDialog.show();
								}
								return true;
							}
						});
						vpnModeMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
							@Override
							public void onDismiss(PopupMenu menu) {
								if (vpnModeMenu != null) {
									vpnModeMenu.dismiss();
									vpnModeMenu = null;
								}
							}
						});
						vpnModeMenu.show();
						break;
					}
					/* ///////////////// 4. 사이트 방문 /////////////////
					 */
					case 4: {
						// Opens the server's site in the main screen through the EXTRA_PATH extra;
						// FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance instead of stacking
						// another on top.
						String website = getServerWebsite();
						if (TextUtils.isEmpty(website)) {
							return;
						}
						Intent intent = MainUtil.getMainIntent(context);
						intent.putExtra("EXTRA_PATH", website);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						break;
					}
				}
			}
		});
		listView.setAdapter(listAdapter);

		/**
		 * 기타 설정
		 */
		setVpnListener(false);

		finishListSetup();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Detaches the listener so MainApp no longer calls into this destroyed screen.
		setVpnListener(true);
		if (coverView != null) {
			coverView.release();
			coverView = null;
		}

		serverNames = null;
		serverWebsites = null;
	}

	@Override
	public final void onPause() {
		super.onPause();

		/**
		 * 기타 설정
		 */
		if (isFinishing()) {
			// Cleanup happens only when finishing; a plain pause keeps the popups, the dialog and
			// the listener in place.
			setVpnListener(true);
			if (vpnModeMenu != null) {
				vpnModeMenu.dismiss();
				vpnModeMenu = null;
			}
			if (vpnServerMenu != null) {
				vpnServerMenu.dismiss();
				vpnServerMenu = null;
			}
			dismissEditDialog();
		}
	}

	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent intent) {
		// vpnStarting is cleared whatever the result, so the cover may appear again. A refusal
		// sets state 0, which turns the switch off and persists that.
		if (requestCode == 33) {
			vpnStarting = false;
			if (resultCode == RESULT_OK) {
				vpnResultHandled = true;
				MainApp mainApp = MainApp.getApp(context);
				if (mainApp != null) {
					mainApp.startVpn();
				}
			} else {
				setVpnMode(0, true);
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();

		/**
		 * 기타 설정
		 */
		if (!mFirstResume) {
			// Later resumes reinstall the listener, which also re-reads the current service state
			// into the switch and cover.
			setVpnListener(false);
		}
		mFirstResume = false;
	}

	@Override
	public final List<SettingListAdapter.SettingItem> getSettingItems() {
		String website = getServerWebsite();
		boolean empty = TextUtils.isEmpty(website);
		List<SettingListAdapter.SettingItem> itemList = new ArrayList<>();
		// Items 0, 2 and 5 use the three-argument form; only 1, 3 and 4 are acted on in
		// onClick.
		itemList.add(new SettingListAdapter.SettingItem(0, true, 0));
		// Row 1 is the on/off switch, initialised from the persisted mode.
		itemList.add(new SettingListAdapter.SettingItem(1, R.string.vpn, R.string.not_support_locale, 3, PrefTts.mVpnMode, true));
		itemList.add(new SettingListAdapter.SettingItem(2, false, 0));
		itemList.add(new SettingListAdapter.SettingItem(3, R.string.vpn_server, getServerName(), 0, 1));
		itemList.add(new SettingListAdapter.SettingItem(4, R.string.visit_site, website, null, empty, empty, 2));
		itemList.add(new SettingListAdapter.SettingItem(5, false, 0));
		return itemList;
	}

	/**
	 * With remove true it only detaches the listener; otherwise it installs a new one and syncs
	 * the UI with the current service state.
	 */
	public final void setVpnListener(boolean remove) {
		MainApp mainApp = MainApp.getApp(context);
		if (mainApp == null) {
			return;
		}
		if (remove) {
			mainApp.mVpnListener = null;
			return;
		}
		mainApp.mVpnListener = new MainApp.VpnSvcListener() {
			@Override
			public void onStateChanged(int state) {
				if (statusView == null) {
					return;
				}
				// Posting through statusView runs setVpnMode on the UI thread, whatever thread
				// reports the change.
				statusView.post(new Runnable() {
					@Override
					public void run() {
						setVpnMode(state, true);
					}
				});
			}
		};
		if (!vpnResultHandled) {
			setVpnMode(mainApp.mVpnSvc != null ? mainApp.mVpnSvc.mState : 0, false);
		}
		vpnResultHandled = false;
	}

	public final void setVpnMode(int state, boolean showToast) {
		// Does nothing before the adapter exists or when the state is unchanged. Example: after
		// the switch set 1, the service reports 2; vpnState goes from 1 to 2, isOn stays true so
		// nothing is written, the cover hides and a toast shows.
		if (listAdapter == null || vpnState == state) {
			return;
		}
		vpnState = state;
		boolean isOn = true;
		if (state != 1 && state != 2) {
			isOn = false;
		}
		// The preference is written and row 1 redrawn only when the on/off value actually flips,
		// so moving from 1 to 2 writes nothing.
		if (PrefTts.mVpnMode != isOn) {
			PrefTts.mVpnMode = isOn;
			PrefSet.setBoolean(12, context, "mVpnMode", isOn);
			listAdapter.replaceItem(new SettingListAdapter.SettingItem(1, R.string.vpn, R.string.not_support_locale, 3, PrefTts.mVpnMode, true));
		}
		if (vpnState == 1) {
			showCover(true);
		} else if (vpnState == 2) {
			showCover(false);
			if (showToast) {
				MainUtil.showToast(context, R.string.vpn_active);
			}
		} else if (vpnState == 3) {
			showCover(true);
		} else if (vpnState == 0) {
			showCover(false);
		}
	}

	public final void showCover(boolean show) {
		if (listAdapter == null || statusView == null) {
			return;
		}
		coverEnabled = show;
		// Rows are disabled at once, while the visible cover only appears after a delay.
		listAdapter.setAllDisabled(coverEnabled);
		if (!coverEnabled || vpnStarting) {
			if (coverView != null) {
				coverView.setVisibility(View.GONE);
				return;
			}
			return;
		}
		// The one-second delay means a transition that ends sooner never shows the cover. The
		// runnable rechecks coverEnabled and vpnStarting because either may have changed in the
		// meantime.
		statusView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (statusView == null) {
					return;
				}
				if (coverEnabled && !vpnStarting) {
					if (coverView == null) {
						coverView = new MyCoverView(context);
						// The empty click listener makes the cover consume taps, so the disabled
						// list underneath cannot be touched.
						coverView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
						// Width and height of -1 are MATCH_PARENT, so the cover fills statusView.
						statusView.addView(coverView, -1, -1);
					}
					coverView.setColor(MainApp.isDarkWeb ? 0xFFFAFAFA : 0xFF3949AB);
					coverView.setVisibility(View.VISIBLE);
					return;
				}
				if (coverView != null) {
					coverView.setVisibility(View.GONE);
				}
			}
		}, 1000L);
	}

	public final String getServerWebsite() {
		// Preset servers are used unless the index is -1 and a custom name exists. An out-of-range
		// index is reset to 0 in memory only, not persisted. For a custom server there is no
		// website, so null is returned and row 4 is disabled.
		if ((PrefTts.mVpnServer != -1) || (TextUtils.isEmpty(PrefTts.mVpnName))) {
			if ((PrefTts.mVpnServer < 0) || (PrefTts.mVpnServer >= 19)) {
				PrefTts.mVpnServer = 0;
				return getString(R.string.website0);
			}
			// The array is reloaded when it is missing or has the wrong length; if resources still
			// do not give 19 entries, null is returned.
			if ((serverWebsites == null) || (serverWebsites.length != 19)) {
				serverWebsites = getResources().getStringArray(R.array.server_websites);
				if ((serverWebsites == null) || (serverWebsites.length != 19)) {
					return null;
				}
			}
			return this.serverWebsites[PrefTts.mVpnServer];
		}
		return null;
	}

	public final String getServerName() {
		// Uses the same preset-or-custom choice as getServerWebsite, but returns the saved custom
		// name instead of null.
		if ((PrefTts.mVpnServer != -1) || (TextUtils.isEmpty(PrefTts.mVpnName))) {
			if ((PrefTts.mVpnServer < 0) || (PrefTts.mVpnServer >= 19)) {
				PrefTts.mVpnServer = 0;
				return getString(R.string.name0);
			}
			if ((serverNames == null) || (serverNames.length != 19)) {
				serverNames = getResources().getStringArray(R.array.names);
				if ((serverNames == null) || (serverNames.length != 19)) {
					return null;
				}
			}
			return this.serverNames[PrefTts.mVpnServer];
		}
		return PrefTts.mVpnName;
	}

	/**
	 * Static and working through the passed activity, so the menu can be built from the mode
	 * popup's listener.
	 */
	public static void showServerMenu(final SettingVpn activity, SettingListAdapter.ViewHolder holder, final boolean allowAll) {
		if (activity.vpnServerMenu != null) {
			return;
		}
		if (activity.vpnServerMenu != null) {
			activity.vpnServerMenu.dismiss();
			activity.vpnServerMenu = null;
		}
		if (holder == null || holder.anchorView == null) {
			return;
		}
		if ((activity.serverNames == null) || (activity.serverNames.length != 19)) {
			activity.serverNames = activity.getResources().getStringArray(R.array.names);
			if ((activity.serverNames == null) || (activity.serverNames.length != 19)) {
				return;
			}
		}
		if (MainApp.isDarkWeb) {
			activity.vpnServerMenu = new PopupMenu(new ContextThemeWrapper(activity, R.style.MenuThemeDark), holder.anchorView);
		} else {
			activity.vpnServerMenu = new PopupMenu(activity, holder.anchorView);
		}
		Menu menu = activity.vpnServerMenu.getMenu();
		// the first 17 servers belong to "all sites", the remaining 2 to "block harmful sites"
		int MAX_COUNT = 17;
		// Example: with allowAll false, MAX_COUNT becomes 2, offset is 17, and a saved index of 18
		// gives itemId 1, so the second entry is checked. A custom index of -1 gives -18, so
		// nothing is checked.
		int offset = 0;
		int itemId = PrefTts.mVpnServer;
		if (!allowAll) {
			offset = 17;
			MAX_COUNT = 19 - MAX_COUNT;
			itemId = PrefTts.mVpnServer - 17;
		}
		for (int i=0; i<MAX_COUNT; i++) {
			menu.add(Menu.NONE, i, Menu.NONE, activity.serverNames[i+offset]).setCheckable(true).setChecked(itemId == i);
		}
		final int finalMAX_COUNT = MAX_COUNT;
		activity.vpnServerMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				// Item ids run from 0 to MAX_COUNT-1, so the modulo leaves them unchanged; adding
				// 17 maps the harmful-site list back to global indexes, for example id 1 becomes
				// 18.
				int checked = menuItem.getItemId() % finalMAX_COUNT;
				if (!allowAll) {
					checked += 17;
				}
				// Choosing a preset replaces a custom index of -1, then persists it, refreshes
				// rows 3 and 4, and reconnects a running VPN.
				if (PrefTts.mVpnServer != checked) {
					PrefTts.mVpnServer = checked;
					PrefSet.setInt(activity.context, 12, checked, "mVpnServer");
					if (activity.listAdapter != null) {
						String website = activity.getServerWebsite();
						boolean empty = TextUtils.isEmpty(website);
						activity.listAdapter.replaceItem(new SettingListAdapter.SettingItem(3, R.string.vpn_server, activity.getServerName(), 0, 1));
						activity.listAdapter.replaceItem(new SettingListAdapter.SettingItem(4, R.string.visit_site, website, null, empty, empty, 2));
					}
					if (PrefTts.mVpnMode) {
						MainApp mainApp = MainApp.getApp(activity.context);
						if (mainApp != null && mainApp.mVpnSvc != null) {
							mainApp.mVpnSvc.reconnect();
						}
					}
				}
				return true;
			}
		});
		activity.vpnServerMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
			@Override
			public void onDismiss(PopupMenu menu) {
				if (activity.vpnServerMenu != null) {
					activity.vpnServerMenu.dismiss();
					activity.vpnServerMenu = null;
				}
			}
		});
		activity.vpnServerMenu.show();
	}

	/**
	 * Safe to call when no dialog exists; it always clears the field, so a new dialog can be
	 * opened.
	 */
	public final void dismissEditDialog() {
		if (editDialog != null && editDialog.isShowing()) {
			editDialog.dismiss();
		}
		editDialog = null;
	}
}
