/*
 * Shows a bottom dialog listing translation languages from DataTrans, with a search box that
 * filters the list and a tap that stores the choice in PrefAlbum and reports it to the listener.
 * Each search runs a DialogTask that builds the item list once from DataTrans.langList and then
 * filters it off the main thread. When the languages are not loaded yet, a hidden WebView loads a
 * tiny page and a script is injected once both the page and the script text are ready. The page
 * then calls back through the "android" interface, which runs a language script, saves its result,
 * tears the WebView down and reruns the search.
 */
package com.mycompany.app.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.DataTrans;
import com.mycompany.app.main.InitialSearch;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogRelative;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.view.MyRoundView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Views and loading state are public fields so the nested task, WebView client and JS interface
 * can read and clear them; dismiss nulls most of them, which is why each callback checks for null
 * first.
 */
public class DialogTransLang extends MyDialogBottom
{
    public static final int NONE = 0;

	/**
	 * Language saved in PrefAlbum at open; the first task that builds the list turns it into
	 * selectedIndex and then clears it, so it is used once.
	 */
	public String language;
	/**
	 * When true, DialogTask tries InitialSearch matching on each item before the plain substring
	 * match.
	 */
	public boolean initialSearch;

    /**
     * Latest filter task; startSearch cancels an unfinished one so only the newest query updates
     * the list.
     */
    public DialogTask task;

    public TransLangListener listener;
    public Activity activity;
    public Context context;
    public MyDialogRelative contentView;
    public WebView webView;
    /**
     * Whether the "android" interface is attached; updateJsInterface flips it at once and applies
     * the change later on the WebView's thread.
     */
    public boolean hasJsInterface;
    /**
     * Page markup handed from the background thread to the posted load, then cleared once read.
     */
    public String htmlSource;
    /**
     * Injected script waiting for the page; run by whichever of onPageFinished or the
     * script-building thread finds both it and pageReady set.
     */
    public String pendingHtml;
    public boolean pageReady;
    /**
     * Script result handed from the evaluateJavascript callback to the saving thread.
     */
    public String jsResult;
	public RelativeLayout frameView;
	public EditText searchEdit;
	public MyButtonImage clearButton;
	public MyRoundView backView;
    public MyRecyclerView listView;
    public MyLineText cancelView;

	/**
	 * Index of the saved language in langList, or -1 when there is none or indexOf finds no match.
	 */
	public int selectedIndex;
	/**
	 * Full unfiltered list, built on the first task and reused by every later search.
	 */
	public List<MainSelectAdapter.MainSelectItem> items;
	public MainSelectAdapter adapter;
	public LinearLayoutManager layoutManager;

    /**
     * Creates the views and possibly a WebView, so it runs on the main thread; the list either
     * appears at once or after the WebView load finishes in onTransFailed.
     */
    public DialogTransLang(MainActivity activity, TransLangListener listener)
    {
        super(activity);

        // Create view
		this.activity = activity;
		context = getContext();
		this.listener = listener;
		language = PrefAlbum.transLang;
		selectedIndex = -1;
		initialSearch = MainUtil.useInitialSearch();

		contentView = (MyDialogRelative) View.inflate(context, R.layout.dialog_set_item, null);
		frameView = contentView.findViewById(R.id.find_frame);
		searchEdit = contentView.findViewById(R.id.find_edit);
		clearButton = contentView.findViewById(R.id.find_clear);
		backView = contentView.findViewById(R.id.find_back);
		listView = contentView.findViewById(R.id.list_view);
		cancelView = contentView.findViewById(R.id.cancel_view);
		if (MainApp.isDarkMode) {
			contentView.findViewById(R.id.round_view_1).setBackgroundResource(R.drawable.round_top_left_d);
			contentView.findViewById(R.id.round_view_2).setBackgroundResource(R.drawable.round_top_right_d);
			frameView.setBackgroundColor(Color.BLACK);
			searchEdit.setTextColor(-328966);
			clearButton.setImageResource(R.drawable.outline_highlight_off_dark_18);
			clearButton.setBgPreColor(-12632257);
			listView.setBackgroundColor(-14606047);
			cancelView.setBackgroundResource(R.drawable.selector_normal_dark);
			cancelView.setTextColor(-328966);
		} else {
			contentView.findViewById(R.id.round_view_1).setBackgroundResource(R.drawable.round_top_left_g);
			contentView.findViewById(R.id.round_view_2).setBackgroundResource(R.drawable.round_top_right_g);
			frameView.setBackgroundColor(-855310);
			searchEdit.setTextColor(Color.BLACK);
			clearButton.setImageResource(R.drawable.outline_highlight_off_black_18);
			clearButton.setBgPreColor(-2039584);
			listView.setBackgroundColor(-1);
			cancelView.setBackgroundResource(R.drawable.selector_normal);
			cancelView.setTextColor(Color.BLACK);
		}
		backView.setBackColor(MainApp.isDarkMode
				? -14606047 : -1);
		// setText(null) already fires afterTextChanged with empty text; startSearch(null) here
		// then cancels that task and starts another unfiltered one.
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyButtonImage pressView = clearButton;
				if (pressView == null) {
					return;
				}
				pressView.setVisibility(View.INVISIBLE);
				searchEdit.setText(null);
				startSearch(null);
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void afterTextChanged(Editable s) {
				if (clearButton == null) {
					return;
				}
				if (TextUtils.isEmpty(s)) {
					clearButton.setVisibility(View.INVISIBLE);
					startSearch(null);
					return;
				}
				// Whitespace-only input such as "  " counts as empty and shows the full list; "
				// fr " searches for "fr".
				String search = s.toString().trim();
				if (TextUtils.isEmpty(search)) {
					clearButton.setVisibility(View.INVISIBLE);
					startSearch(null);
					return;
				}
				clearButton.setVisibility(View.VISIBLE);
				startSearch(search);
			}
		});
		layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
		listView.setLayoutManager(layoutManager);
		// The divider is shown only while the list is scrolled away from its top.
		setRecyclerView(listView, new BotListListener() {
			@Override
			public void onScrolledFromTop(boolean value) {
				MyRecyclerView listView = DialogTransLang.this.listView;
				if (listView == null) {
					return;
				}
				if (value) {
					listView.showDivider();
				} else {
					listView.hideDivider();
				}
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		setContentView(contentView);

		// Load the language list through a hidden WebView when it is not loaded yet
		if (DataTrans.getInstance().isLoaded()) {
			startSearch(null);
			return;
		}
		if (webView != null || contentView == null) {
			return;
		}

		webView = new WebView(activity);
		// resumeTimers acts on every WebView in the process, so the page's scripts can run even if
		// timers were paused elsewhere.
		webView.resumeTimers();
		webView.setVisibility(View.INVISIBLE);
		webView.setWebViewClient(new LocalWebViewClient());
		WebView webView = this.webView;
		if (webView != null) {
			WebSettings webSet = webView.getSettings();
			webSet.setSupportZoom(true);
			webSet.setBuiltInZoomControls(true);
			webSet.setDisplayZoomControls(false);
			webSet.setUseWideViewPort(true);
			webSet.setLoadWithOverviewMode(true);
			webSet.setJavaScriptCanOpenWindowsAutomatically(false);
			webSet.setSupportMultipleWindows(false);
			webSet.setMediaPlaybackRequiresUserGesture(false);
			// JavaScript is needed for the injected script and for the page to call onObserDet.
			webSet.setJavaScriptEnabled(true);
			webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			webView.setWebViewClient(new LocalWebViewClient());
			hasJsInterface = true;
			// Exposes WebAppInterface to page scripts under the name "android"; updateJsInterface
			// may remove and re-add it later.
			webView.addJavascriptInterface(new WebAppInterface(), "android");
		}
		// Index 0 puts the invisible WebView beneath the dialog's other children.
		contentView.addView(this.webView, 0,
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

		// Search stays disabled and the loading state stays on until onTransFailed undoes both.
		searchEdit.setEnabled(false);
		contentView.setLoading(true);
		new Thread() {
			@Override
			public void run() {
				// <!DOCTYPE html> > DOCTYPE 미지정시 Quirks 모드 동작
				htmlSource = "<!DOCTYPE html>"
						+ "<html><head>"
						+ "<meta charset=\"utf-8\"/>"
						+ "<meta name='viewport' content='width=device-width,initial-scale=1.0,minimum-scale=1.0,maximum-scale=5.0,user-scalable=yes'/>"
						+ "</head><body><p>test</p></body></html>";

				// dismiss may already have destroyed and nulled the WebView.
				View view = DialogTransLang.this.webView;
				if (view == null) {
					return;
				}
				view.post(new Runnable() {
					@Override
					public void run() {
						// Reading and clearing htmlSource in one step keeps the same markup from
						// being loaded twice.
						String htmlData = htmlSource;
						htmlSource = null;
						if (TextUtils.isEmpty(htmlData)) {
							return;
						}
						WebView webView = DialogTransLang.this.webView;
						if (webView == null) {
							return;
						}
						webView.loadDataWithBaseURL("soul://trans", htmlData,
								"text/html; charset=utf-8", "UTF-8",
								"soul://trans");
						new Thread() {
							@Override
							public void run() {
								if (DialogTransLang.this.webView == null) {
									return;
								}
								// The script is assembled off the main thread; a missing builder
								// or empty header leaves pendingHtml null and nothing is injected.
								StringBuilder builder = MainUtil.getTransScriptBuilder();
								String scriptPrefix;
								if (builder == null
										|| TextUtils.isEmpty(scriptPrefix = MainUtil.getScriptHeader())) {
									pendingHtml = null;
								} else {
									builder.insert(0, scriptPrefix);
									pendingHtml = builder.toString();
								}
								// This handles the race with onPageFinished: if the page finished
								// first, pageReady is already true and the script runs here;
								// otherwise pendingHtml waits and onPageFinished runs it. Clearing
								// pageReady before evaluating keeps the other side from running it
								// again.
								if (pageReady && !TextUtils.isEmpty(pendingHtml)) {
									pageReady = false;
									MainUtil.evaluateScript(DialogTransLang.this.webView, pendingHtml, true);
									pendingHtml = null;
								}
							}
						}.start();
					}
				});
			}
		}.start();
    }

	@Override
    public void dismiss()
    {
        if (context == null) {
            return;
        }

        // cancel(false) does not interrupt doInBackground; it relies on the task's cancelled check
        // and onCancelled.
        if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
            task.cancel(false);
        }
        task = null;

        if (contentView != null) {
            contentView.release();
            contentView = null;
        }

		if (clearButton != null) {
			clearButton.release();
			clearButton = null;
		}

		if (backView != null) {
			backView.release();
			backView = null;
		}

        if (listView != null) {
            listView.release();
            listView = null;
        }

        if (cancelView != null) {
            cancelView.release();
            cancelView = null;
        }

        if (webView != null) {
            webView.destroy();
            webView = null;
        }

		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}

        // Reset variables
        activity = null;
        context = null;
        listener = null;
		language = null;

		frameView = null;
		searchEdit = null;
		pendingHtml = null;
		layoutManager = null;

        super.dismiss();
    }

    /**
     * Holds the dialog weakly so a pending task does not keep a dismissed dialog alive; its
     * results stay in items, selectedPos and isFiltered until onPostExecute reads them.
     */
    public static class DialogTask extends MyAsyncTask
    {
        private final WeakReference<DialogTransLang> dialogRef;
        private int selectedPos;
        private boolean isFiltered;
        private String query;
        private List<MainSelectAdapter.MainSelectItem> items;

        public DialogTask(DialogTransLang dialog, String search)
        {
			dialogRef = new WeakReference<>(dialog);
            final DialogTransLang dialogView = dialogRef.get();
            if (dialogView == null) {
                return;
            }

            selectedPos = -1;
            isFiltered = false;
            query = search;
        }

		@Override
        public Object doInBackground(Object[] params)
        {
            if (dialogRef == null) {
                return null;
            }
			DialogTransLang dialogView = dialogRef.get();
			if (dialogView == null) {
				return null;
			}

			// Task Cancel
			if (cancelled || dialogView.context == null) {
				return null;
			}

			// Check items
			List<MainSelectAdapter.MainSelectItem> itemList = dialogView.items;
			// Builds the cached list only on the first run or after an earlier run found no
			// languages.
			if (itemList == null || itemList.isEmpty()) {
				List<String> originList = DataTrans.getInstance().langList;
				itemList = null;
				if (originList != null && originList.size() != 0) {
					// Update selected index
					if (!TextUtils.isEmpty(dialogView.language)) {
						dialogView.selectedIndex = originList.indexOf(dialogView.language);
						dialogView.language = null;
					}

					// Add all items
					itemList = new ArrayList<>();
					for (int i = 0; i < originList.size(); i++) {
						String title = originList.get(i);
						MainSelectAdapter.MainSelectItem item = new MainSelectAdapter.MainSelectItem();
						item.id = i;
						item.title = title;
						// Lowercasing with Locale.US makes matching case-insensitive regardless of
						// device locale, so "French" is stored as "french".
						item.summary = title.toLowerCase(Locale.US);
						// Only the building run marks the selected item and sets selectedPos;
						// later runs keep -1, so they never scroll.
						if (item.id == dialogView.selectedIndex) {
							item.needsRefresh = true;
							selectedPos = i;
						}
						itemList.add(item);
					}
				}
				dialogView.items = itemList;
				if (itemList == null || itemList.isEmpty()) {
					return null;
				}
			}

			// Check query
			itemList = dialogView.items;
			if (itemList == null || itemList.isEmpty()) {
				return null;
			}
			// An empty query shows the whole cached list with isFiltered false, so no highlight is
			// drawn.
			if (TextUtils.isEmpty(query)) {
				items = itemList;
				return null;
			}
			isFiltered = true;
			query = query.toLowerCase(Locale.US);
			boolean useInitial = dialogView.initialSearch;

			items = new ArrayList<>();
			for (MainSelectAdapter.MainSelectItem item : itemList) {
				if (item == null) {
					continue;
				}
				String subQuery = query;

				// Check initial search
				if (useInitial) {
					// A non-empty result means the initials matched; the returned text becomes the
					// highlight.
					subQuery = InitialSearch.searchInitials(
							item.title, item.summary, subQuery);
					if (!TextUtils.isEmpty(subQuery)) {
						item.highlightText = subQuery.toLowerCase(Locale.US);
						items.add(item);
						continue;
					}
				}

				// Fall back to a plain substring match
				if (item.summary.contains(query)) {
					item.highlightText = query;
					items.add(item);
				}
			}
            return null;
        }

        @Override
        public void onCancelled(Object result)
        {
            DialogTransLang dialogView = dialogRef.get();
            if (dialogView == null) {
                return;
            }
			// Clears task only if no newer task has replaced this one.
			if (dialogView.task == this) {
				dialogView.task = null;
			}
        }

        @Override
        public void onPostExecute(Object result)
        {
            DialogTransLang dialogView = dialogRef.get();
            if (dialogView == null) {
                return;
            }
			dialogView.task = null;

			List<MainSelectAdapter.MainSelectItem> newList = items;
            final int newPos = selectedPos;
            final boolean highlight = isFiltered;
			// dismiss nulls listView, so a late result is dropped.
			if (dialogView.listView == null) {
				return;
			}

			// Update list
			if (dialogView.adapter != null) {
				MainSelectAdapter adapter = dialogView.adapter;
				adapter.mItems = newList;
				adapter.mHighlight = highlight;
				adapter.notifyDataSetChanged();
				return;
			}

			// Create adapter
			final DialogTransLang dialog = dialogView;
			dialogView.adapter = new MainSelectAdapter(newList, dialogView.selectedIndex,
					2, new MainSelectAdapter.MainSelectListener() {
						@Override
						public void onItemSelected(int position) {
							if (dialog.listener == null) {
								return;
							}
							DataTrans transLang = DataTrans.getInstance();
							String language = null;
							try {
								List<String> langList = transLang.langList;
								if (langList != null && position >= 0 && position < langList.size()) {
									language = transLang.langList.get(position);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (TextUtils.isEmpty(language)) {
								return;
							}
							// The preference is written only when the language changes, and
							// transLangData is reset to an empty string with it.
							if (!language.equals(PrefAlbum.transLang)) {
								PrefAlbum.transLang = language;
								PrefAlbum.transLangData = "";
								PrefAlbum.save(dialog.context);
							}
							dialog.listener.onLangSelected(language);
						}
					});
			dialogView.listView.setAdapter(dialogView.adapter);
			// Scrolls only when the selected item is at position 1 or later; position 0 is already
			// in view.
			if (newPos < 1) {
				return;
			}
			// Posting lets the newly set adapter attach before scrolling; the runnable skips if
			// dismiss cleared the adapter meanwhile.
			dialogView.listView.post(new Runnable() {
				@Override
				public void run() {
					if (dialog.adapter == null) {
						return;
					}
					LinearLayoutManager layoutManager = dialog.layoutManager;
					if (layoutManager != null) {
						layoutManager.scrollToPosition(newPos);
					}
				}
			});
        }
    }

    public interface TransLangListener
    {
        void onLangSelected(String transLang);
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, so all UI and WebView work
     * is posted to the main thread.
     */
    public class WebAppInterface
    {
        @JavascriptInterface
        public void onObserDet(final String readyState, final int innerWidth) {
            // A zero innerWidth report is ignored, so only a page with a width starts the language
            // script.
            if (innerWidth == 0) {
                return;
            }
			View view = contentView;
			if (view == null) {
				return;
			}
			view.post(new Runnable() {
				@Override
				public void run() {
					// Stops if the languages were loaded meanwhile, which also prevents running
					// the script twice.
					if (DataTrans.getInstance().isLoaded()) {
						return;
					}
					String script = MainUtil.getTransLangScript();
					if (TextUtils.isEmpty(script)) {
						return;
					}
					final WebView webView = DialogTransLang.this.webView;
					if (webView == null) {
						return;
					}
					webView.evaluateJavascript(script, new ValueCallback<String>() {
						@Override
						public void onReceiveValue(final String value) {
							if (DialogTransLang.this.webView == null) {
								return;
							}
							// An empty script result goes straight to onTransFailed, which shows
							// the fail toast unless the languages are already loaded.
							if (TextUtils.isEmpty(value)) {
								View contentView = DialogTransLang.this.contentView;
								if (contentView != null) {
									contentView.post(new Runnable() {
										@Override
										public void run() {
										onTransFailed(DialogTransLang.this);
										}
									});
								}
								return;
							}
							jsResult = value;
							new Thread() {
								@Override
								public void run() {
									String webHtml = jsResult;
									jsResult = null;
									if (DialogTransLang.this.webView == null) {
										return;
									}
									// Saving runs off the main thread; afterwards onTransFailed
									// removes the WebView and shows the list if the save made
									// DataTrans loaded, otherwise the fail toast.
									MainUtil.saveTransLangs(context, webHtml);
									View contentView = DialogTransLang.this.contentView;
									if (contentView == null) {
										return;
									}
									contentView.post(new Runnable() {
										@Override
										public void run() {
											onTransFailed(DialogTransLang.this);
										}
									});
								}
							}.start();
						}
					});
				}
			});
        }
    }

    /**
     * Each navigation callback passes its URL to updateJsInterface so the "android" interface
     * follows the current page.
     */
    public class LocalWebViewClient extends WebViewClient
    {
        @Override
        public void onPageStarted(final WebView view, String url, Bitmap favicon)
        {
			if (webView == null) {
				return;
			}
			updateJsInterface(DialogTransLang.this, url);
        }

        @Override
        public void onPageFinished(final WebView view, final String url)
        {
			if (webView == null) {
				return;
			}
			updateJsInterface(DialogTransLang.this, url);
			// Marks the page ready; if pendingHtml is not built yet, the script-building thread
			// will run it instead.
			pageReady = true;
			if (TextUtils.isEmpty(pendingHtml)) {
				return;
			}
			pageReady = false;
			MainUtil.evaluateScript(webView, pendingHtml, true);
			pendingHtml = null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request)
        {
			if (webView == null) {
				return null;
            }
			if (request == null || request.getUrl() == null) {
				return null;
            }
			String url = request.getUrl().toString();
			updateJsInterface(DialogTransLang.this, url);
			return null;
        }

		/**
		 * Returning false lets the WebView load the request itself.
		 */
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request)
		{
			if (webView == null) {
				return false;
			}
			if (request == null || request.getUrl() == null) {
				return false;
			}
			String url = request.getUrl().toString();
			if (TextUtils.isEmpty(url)) {
				return false;
			}
			updateJsInterface(DialogTransLang.this, url);
			return false;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (webView == null) {
				return true;
			}
			if (TextUtils.isEmpty(url)) {
				return true;
			}
			updateJsInterface(DialogTransLang.this, url);
			webView.loadUrl(url);
			return true;
		}
	}

	/**
	 * Ends the WebView loading phase whether the script failed or succeeded; the outcome depends
	 * only on isLoaded. With languages loaded, an unfiltered search fills the list; otherwise a
	 * fail toast is shown and the list stays empty.
	 */
	public static void onTransFailed(DialogTransLang dialogView) {
		if (dialogView.contentView == null) {
			return;
		}
		if (dialogView.webView != null) {
			dialogView.webView.destroy();
			dialogView.contentView.removeView(dialogView.webView);
			dialogView.webView = null;
		}
		dialogView.searchEdit.setEnabled(true);
		dialogView.contentView.setLoading(false);
		if (DataTrans.getInstance().isLoaded()) {
			dialogView.startSearch(null);
			return;
		}
		MainUtil.showToast(dialogView.context, R.string.fail);
	}

	// The JS interface is removed while a plain http:// page is loaded and restored otherwise
	public static void updateJsInterface(final DialogTransLang dialogView, String url) {
		if (dialogView.webView == null) {
			return;
		}
		if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
			if (dialogView.hasJsInterface) {
				dialogView.hasJsInterface = false;
				if (dialogView.webView != null) {
					dialogView.webView.post(new Runnable() {
						@Override
						public void run() {
							if (dialogView.webView == null) {
								return;
							}
							dialogView.hasJsInterface = false;
							dialogView.webView.removeJavascriptInterface("android");
						}
					});
				}
			}
			return;
		}
		if (!dialogView.hasJsInterface) {
			dialogView.hasJsInterface = true;
			if (dialogView.webView != null) {
				dialogView.webView.post(new Runnable() {
					@Override
					public void run() {
						if (dialogView.webView == null) {
							return;
						}
						dialogView.hasJsInterface = true;
						dialogView.webView.addJavascriptInterface(dialogView.new WebAppInterface(), "android");
					}
				});
			}
		}
	}

	/**
	 * Every keystroke or clear calls this; a null or empty query lists every language, and the new
	 * task replaces the old one before it can post results.
	 */
	public void startSearch(String query)
	{
		if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
			task.cancel(false);
		}
		task = null;
		final DialogTask asyncTask = new DialogTask(this, query);
		task = asyncTask;
		asyncTask.execute();
	}
}
