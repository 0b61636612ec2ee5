/*
 * Displays a reading list as RecyclerView rows, one row per ReadItem: a bold headline or body
 * text, an image, one shared ad view, or a blank spacer, chosen by the item's type code. Text rows
 * are selectable, scale with a percentage font size, and add Play and translate actions that call
 * back through ReadListener. One shared BackgroundColorSpan marks a spoken or selected range;
 * updateSelection records the range and highlightItem applies it to the bound TextView. Images
 * load through the universal image loader with options built lazily in getViewItem. Every bound
 * row view is tagged with its holder so getHolder can map on-screen views back to holders.
 */
package com.mycompany.app.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyStatusRelative;
import com.mycompany.app.image.ImageDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.NoneBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Item views are found through the LinearLayoutManager by position, so highlighting and selection
 * lookups only reach rows currently on screen.
 */
public class MainReadAdapter extends RecyclerView.Adapter<MainReadAdapter.ReadHolder>
{
	/**
	 * Inflates views and reads fonts, and is checked for null when an action mode is created.
	 */
	public Context mContext;
	public List<ReadItem> mReadList;
	public LinearLayoutManager mLayoutManager;
	/**
	 * Holds the status view given to the constructor; it is used to post deferred work and as the
	 * width reference for images, and when it is null the preload, image sizing and highlighting
	 * are all skipped.
	 */
	public View mParentView;
	/**
	 * One ad view that is moved into whichever ad row is bound, so it is shown in only one row at
	 * a time.
	 */
	public MyAdNative mAdView;
	public ReadListener mListener;
	/**
	 * Passed with each image descriptor and as the downloader extra in the display options.
	 */
	public String mReferer;

	// Layout Variable
	public int mMinFontSize;
	/**
	 * mMinFontSize and mMaxFontSize bound the font size as a percentage (50 to 500); setFontSize
	 * clamps to them, but the starting size read from preferences is not clamped.
	 */
	public int mMaxFontSize;
	/**
	 * Stays null unless a custom font is enabled and named; body rows then get setTypeface(null),
	 * which uses the default typeface.
	 */
	public Typeface mTypeface;
	/**
	 * Null until the first getViewItem call builds it; both the preload and the image bind call
	 * getViewItem before they use it.
	 */
	public DisplayImageOptions mDisplayOptions;

	// Apply Variable
	public int mOffset;
	/**
	 * When true, highlighting is skipped everywhere, although the range is still recorded; nothing
	 * here sets it.
	 */
	public boolean mHidden;

	/**
	 * The last size applied by setFontSize, compared so the whole list is rebound only when the
	 * size really changes.
	 */
	public int mSavedFontSize;
	public int mFontSize;
	/**
	 * The text selection action mode that is currently open, kept so the added menu items can
	 * close it; it is cleared when the mode is destroyed.
	 */
	public ActionMode mActionMode;

	// Text Apply Variable
	public BackgroundColorSpan mHighlightSpan;
	/**
	 * The list position whose item currently owns the highlight; it starts at 0.
	 */
	public int mSelectedPosition;

	/**
	 * Called from the two menu items that are added to the text selection action mode.
	 */
	public interface ReadListener
	{
		void onGoogleTranslate();
		void onPlay();
	}

	public static class ReadItem
	{
		// 2: bold text, 3: text, 4: image, 6: ad, others: spacer
		public int type;
		public String text;
		public String imageUrl;

		/**
		 * position is copied into selection sub-items and image descriptors; selectionStart is set
		 * by getSelectedItems to the offset at which the trimmed text began.
		 */
		public StringBuilder builder;
		public int position;
		public int selectionStart;

		// Text Apply Variable
		public SpannableString spannableText;
		/**
		 * highlightStart and highlightEnd are relative to mOffset, and 0,0 means no highlight;
		 * spannableText caches the TextView's spannable so the span can be moved without
		 * rebinding.
		 */
		public int highlightStart;
		public int highlightEnd;
	}

	/**
	 * Only the field that matches the view type is set; spacer rows leave all three null.
	 */
	public static class ReadHolder extends RecyclerView.ViewHolder
	{
		public TextView textView;
		public ImageView imageView;
		public ViewGroup container;

		public ReadHolder(View view, int viewType)
		{
			super(view);
			if (viewType == 2 || viewType == 3)
			{
				textView = (TextView) view;
			}
			else if (viewType == 4)
			{
				imageView = (ImageView) view;
			}
			else if (viewType == 6)
			{
				container = (ViewGroup) view;
			}
		}
	}

	/**
	 * Reads font settings from preferences, creates the highlight span, and, when a status view is
	 * given, posts a preload of every item's image.
	 */
	public MainReadAdapter(Context context, MyStatusRelative statusView, ArrayList<ReadItem> readList, String referer, MyAdNative adView, LinearLayoutManager layoutManager, ReadListener listener)
	{
		mContext = context;
		mParentView = statusView;
		mReadList = readList;
		mReferer = referer;
		mAdView = adView;
		mLayoutManager = layoutManager;
		mListener = listener;

		mMinFontSize = 50;
		mMaxFontSize = 500;
		mFontSize = PrefRead.mTextSize;
		mSavedFontSize = mFontSize;

		if (PrefRead.useFont && !TextUtils.isEmpty(PrefRead.fontName))
		{
			mTypeface = MainUtil.getTypeface(mContext, MainUtil.getFontPath(mContext));
		}

		// Text Apply Variable
		mHighlightSpan = new BackgroundColorSpan(PrefRead.highlightColor);

		// Without a parent view the constructor stops here, so no images are preloaded.
		if (mParentView == null)
		{
			return;
		}
		// Preload the images of the list
		mParentView.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Runs after the post, so the list can already have changed; getViewItem also
				// builds mDisplayOptions before loadImage uses it.
				if (mReadList != null && !mReadList.isEmpty())
				{
					for (ReadItem readItem : mReadList)
					{
						if (readItem == null || TextUtils.isEmpty(readItem.imageUrl))
						{
							continue;
						}
						MainItem.ViewItem viewItem = getViewItem(readItem.imageUrl, readItem.position);
						ImageLoader.getInstance().loadImage(ImageDownloader.getUri(viewItem.path), mDisplayOptions, null);
					}
				}
			}
		});
	}

	@Override
	public int getItemCount()
	{
		return mReadList == null ? 0 : mReadList.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		// An out-of-range or null item reports type 0, which onCreateViewHolder turns into a
		// spacer of paddingSize height.
		ReadItem readItem = getItem(position);
		if (readItem == null)
		{
			return 0;
		}
		return readItem.type;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@NonNull
	@Override
	public ReadHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		View view;
		// Types 2 and 3 share one text layout; a type without its own view, including 0, becomes a
		// blank spacer: type 5 is spaceSize times 10 high, type 1 is spaceSize times 5, and the
		// rest are paddingSize.
		if (viewType == 2 || viewType == 3)
		{
			view = LayoutInflater.from(mContext).inflate(R.layout.main_list_item_txt2, parent, false);
		}
		else if (viewType == 4)
		{
			view = new ImageView(mContext);
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		else if (viewType == 6)
		{
			view = new FrameLayout(mContext);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		else
		{
			int height = MainApp.paddingSize;
			if (viewType == 5)
			{
				height = MainApp.spaceSize * 10;
			}
			else if (viewType == 1)
			{
				height = MainApp.spaceSize * 5;
			}
			view = new View(mContext);
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		}

		return new ReadHolder(view, viewType);
	}

	@Override
	public void onBindViewHolder(@NonNull ReadHolder holder, final int position)
	{
		if (holder.itemView == null)
		{
			return;
		}

		final ReadItem readItem = getItem(position);
		if (readItem == null)
		{
			return;
		}
		// The tag lets getHolder map any on-screen view back to its holder, which the highlight,
		// selection and image callbacks depend on.
		holder.itemView.setTag(holder);

		if (readItem.type == 2 || readItem.type == 3)
		{
			final TextView textView = holder.textView;
			if (textView == null)
			{
				return;
			}

			textView.setText(readItem.text, TextView.BufferType.SPANNABLE);
			// Cleared so that highlightItem captures the spannable of the text just set, not the
			// one from an earlier binding.
			readItem.spannableText = null;

			if (MainApp.isDarkMode)
			{
				textView.setTextColor(0xFFFAFAFA);
			}
			else
			{
				textView.setTextColor(0xFF000000);
			}

			// 폰트 크기 적용
			float fontRatio = mFontSize / 100f;
			// Sizes are a base in dp times mFontSize/100: at 150, a headline is 24 × 1.5 = 36dp
			// bold and body text is 18 × 1.5 = 27dp; a size of 0 or less keeps the layout's own
			// size.
			if (readItem.type == 2)
			{
				if (fontRatio > 0)
				{
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f * fontRatio);
				}
				textView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			}
			else
			{
				if (fontRatio > 0)
				{
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f * fontRatio);
				}
				textView.setTypeface(mTypeface);
			}

			textView.setTextIsSelectable(true);

			// Text Apply
			textView.post(new Runnable() {
				@Override
				public void run() {
					ReadHolder holder = null;
					if (mLayoutManager != null) {
						// The holder is looked up again when the runnable runs because the bound
						// view may have been recycled for another position by then; the view now shown
						// at the position is looked up, and it is null when that row is off screen.
						holder = getHolder(mLayoutManager.findViewByPosition(position));
					}
					if (holder != null && holder.textView != null) {
						holder.textView.setEnabled(false);
						holder.textView.setEnabled(true);

						// Highlighting runs again after each bind because the bind just replaced
						// the text and dropped the cached span target.
						if (PrefZtri.useHighlight) {
							if (!mHidden && mHighlightSpan != null && mParentView != null) {
								highlightItem(MainReadAdapter.this, holder.textView, position);
							}
						}
					}
				}
			});

			// Adds the Play and translate actions to the text selection menu and keeps the mode so
			// either action can close it after calling the listener.
			textView.setCustomSelectionActionModeCallback(new ActionMode.Callback()
			{
				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu)
				{
					mActionMode = null;
					if (menu == null || mContext == null)
					{
						return false;
					}
					try
					{
						// The new items use an id and order one above the largest found, so they
						// don't clash with the existing items and are listed after them: with a
						// largest id of 5 and a largest order of 3, Play gets 6/4 and translate
						// gets 7/5; on an empty menu they get ids 0 and 1.
						int size = menu.size();
						int maxId = -1;
						int order = -1;
						MenuItem item;
						for (int i = 0; i < size; ++i)
						{
							item = menu.getItem(i);
							if (item != null)
							{
								maxId = Math.max(maxId, item.getItemId());
								order = Math.max(order, item.getOrder());
							}
						}
						menu.add(0, maxId + 1, order + 1, R.string.play)
								.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
								{
									@Override
									public boolean onMenuItemClick(MenuItem item)
									{
										if (mListener != null)
										{
											mListener.onPlay();
										}
										if (mActionMode != null)
										{
											mActionMode.finish();
											mActionMode = null;
										}
										return true;
									}
								});
						menu.add(0, maxId + 2, order + 2, R.string.google_trans)
								.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
								{
									@Override
									public boolean onMenuItemClick(MenuItem item)
									{
										if (mListener != null)
										{
											mListener.onGoogleTranslate();
										}
										if (mActionMode != null)
										{
											mActionMode.finish();
											mActionMode = null;
										}
										return true;
									}
								});
						// The posted invalidate asks the mode to refresh its menu after creation
						// has finished.
						mActionMode = mode;
						if (mParentView != null)
						{
							mParentView.post(new Runnable()
							{
								@Override
								public void run()
								{
									if (mActionMode != null)
									{
										mActionMode.invalidate();
									}
								}
							});
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						return false;
					}
					return true;
				}

				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu)
				{
					// Returning false reports that the menu was not changed on prepare.
					return false;
				}

				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item)
				{
					// Clicks on the added items go through their own listeners, so none is handled
					// here.
					return false;
				}

				@Override
				public void onDestroyActionMode(ActionMode mode)
				{
					mActionMode = null;
				}
			});
		}
		else if (readItem.type == 4)
		{
			final ImageView imageView = holder.imageView;
			final String imagePath = readItem.imageUrl;
			if (imageView == null || TextUtils.isEmpty(imagePath))
			{
				return;
			}

			final String uri = ImageDownloader.getUri(imagePath);
			// A bitmap already in the cache is shown at once, with no loader request.
			Bitmap bitmap = ImageDownloader.getCachedBitmap(imagePath, 0, false);
			if (MainUtil.isValidBitmap(bitmap))
			{
				imageView.setImageBitmap(bitmap);
				adjustImageHeight(imageView, bitmap);
			}
			else
			{
				// A recycled view can still show an older image and height, so both are reset
				// before the load starts.
				imageView.setImageDrawable(null);

				// 이미지 높이 설정
				ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
				if (layoutParams != null)
				{
					layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}

				// 이미지 업데이트
				MainItem.ViewItem viewItem = getViewItem(imagePath, position);
				ImageLoader.getInstance().displayImage(uri, imageView, mDisplayOptions, new SimpleImageLoadingListener()
				{
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						if (viewItem == null)
						{
							return;
						}
						ReadHolder currentHolder = getHolder(view);
						if (currentHolder == null)
						{
							return;
						}
						// If the view was rebound to another position while loading, the bitmap is
						// dropped rather than shown in the wrong row.
						if (currentHolder.getAdapterPosition() != viewItem.position)
						{
							return;
						}
						if (MainUtil.isValidBitmap(loadedImage))
						{
							currentHolder.imageView.setImageBitmap(loadedImage);
							adjustImageHeight(currentHolder.imageView, loadedImage);
						}
					}
				});
			}
		}
		else if (readItem.type == 6)
		{
			ViewGroup container = holder.container;
			if (container == null || mAdView == null)
			{
				return;
			}

			try
			{
				ViewParent oldParent = mAdView.getParent();
				// Re-adding is skipped when the ad already sits in this container; otherwise it is
				// detached from its old parent first, because a view can have only one parent.
				if (!container.equals(oldParent))
				{
					if (oldParent != null && oldParent instanceof ViewGroup)
					{
						((ViewGroup) oldParent).removeView(mAdView);
					}
					container.removeAllViews();
					// Appends the ad at the end, full width (-1 is MATCH_PARENT) and wrap-content
					// height (-2 is WRAP_CONTENT).
					container.addView(mAdView, -1, -2);
				}

				if (mAdView.needLoad())
				{
					mAdView.loadAd();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the image descriptor for a path and position, and on the first call creates the
	 * shared display options: memory cache only, RGB_565 bitmaps, no display animation, and the
	 * referer passed to the downloader.
	 */
	private MainItem.ViewItem getViewItem(String path, int position)
	{
		MainItem.ViewItem viewItem = new MainItem.ViewItem();
		viewItem.type = 7;
		viewItem.path = path;
		viewItem.referer = mReferer;
		viewItem.position = position;
		viewItem.index = 0;
		viewItem.isUpdate = false;

		if (mDisplayOptions == null)
		{
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.cacheInMemory(true);
			builder.cacheOnDisk(false);
			builder.bitmapConfig(Bitmap.Config.RGB_565);
			builder.displayer(new NoneBitmapDisplayer());
			builder.extraForDownloader(mReferer);
			mDisplayOptions = builder.build();
		}
		return viewItem;
	}

	/**
	 * Returns null for a null view, an untagged view, or a tag that is not a ReadHolder.
	 */
	public static ReadHolder getHolder(View view)
	{
		if (view == null)
		{
			return null;
		}
		Object tag = view.getTag();
		if (tag == null)
		{
			return null;
		}
		if (!(tag instanceof ReadHolder))
		{
			return null;
		}
		return (ReadHolder) tag;
	}

	// a saved read position that still lies inside the list, otherwise 0
	public int checkPosition(int position)
	{
		if (mReadList == null || position < 0 || position >= mReadList.size())
		{
			return 0;
		}
		return position;
	}

	/**
	 * Bounds-checked lookup, so callers get null instead of an exception for a bad position.
	 */
	public ReadItem getItem(int position)
	{
		if (mReadList == null || position < 0 || position >= mReadList.size())
		{
			return null;
		}
		return mReadList.get(position);
	}

	/**
	 * Without a selection, the live list itself is returned, not a copy.
	 */
	public List<ReadItem> getSelectedItems(boolean hasSelection)
	{
		if (!hasSelection)
		{
			return mReadList;
		}

		LinearLayoutManager manager = mLayoutManager;
		if (manager == null)
		{
			return mReadList;
		}
		int childCount = manager.getItemCount();
		for (int i = 0; i < childCount; ++i)
		{
			View view = manager.findViewByPosition(i);
			if (view == null)
			{
				continue;
			}
			// Every position is tried and only rows on screen have a view.
			// The first visible row holding a valid selection wins,
			// returned as a single trimmed item; otherwise the whole list is returned.
			ReadItem readItem = getItem(i);
			if (readItem == null || TextUtils.isEmpty(readItem.text))
			{
				continue;
			}
			ReadHolder holder = getHolder(view);
			if (holder == null || holder.textView == null)
			{
				continue;
			}
			int selectionStart = holder.textView.getSelectionStart();
			int selectionEnd = holder.textView.getSelectionEnd();
			// Needs a non-empty range that lies inside the item's text; for "Hello world" selected
			// from 6 to 11, the result is one item with text "world" and selectionStart 6.
			if (selectionStart < 0 || selectionStart >= selectionEnd || selectionEnd > readItem.text.length())
			{
				continue;
			}

			ReadItem newItem = new ReadItem();
			newItem.type = readItem.type;
			newItem.position = readItem.position;
			newItem.selectionStart = selectionStart;
			newItem.text = readItem.text.substring(selectionStart, selectionEnd);

			ArrayList<ReadItem> readList = new ArrayList<>();
			readList.add(newItem);
			return readList;
		}
		return mReadList;
	}

	/**
	 * Always stores the offset; when highlighting is active, moving to a new position clears the
	 * old item's range, then the new range is stored and applying it is posted, unless the range
	 * is 0,0, which only clears it.
	 */
	public void updateSelection(int start, int end, int offset, int position)
	{
		// Text Apply
		mOffset = offset;
		if (PrefZtri.useHighlight)
		{
			if (!mHidden && mHighlightSpan != null && mParentView != null)
			{
				if (mSelectedPosition != position)
				{
					ReadItem readItem = getItem(mSelectedPosition);
					if (readItem != null)
					{
						readItem.highlightStart = 0;
						readItem.highlightEnd = 0;
						if (mHighlightSpan != null && readItem.spannableText != null)
						{
							// Setting the shared span again moves it, so 0,0 collapses the old
							// item's visible highlight.
							readItem.spannableText.setSpan(mHighlightSpan, 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					mSelectedPosition = position;
				}

				ReadItem readItem = getItem(mSelectedPosition);
				if (readItem == null)
				{
					return;
				}
				readItem.highlightStart = start;
				readItem.highlightEnd = end;

				if (start == 0 && end == 0)
				{
					return;
				}
				mParentView.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (PrefZtri.useHighlight)
						{
							if (!mHidden && mHighlightSpan != null && mParentView != null)
							{
								// Reads the position when the runnable runs, so only the most
								// recent selection is drawn.
								final int currentPos = mSelectedPosition;
								ReadHolder holder = null;
								if (mLayoutManager != null)
								{
									holder = getHolder(mLayoutManager.findViewByPosition(currentPos));
								}
								if (holder != null && holder.textView != null)
								{
									highlightItem(MainReadAdapter.this, holder.textView, currentPos);
								}
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Moves the one shared span onto the text at mOffset plus the stored range; because the span
	 * is shared, only one range is highlighted in the whole list at a time.
	 */
	public static void highlightItem(MainReadAdapter adapter, TextView textView, int position)
	{
		if (textView == null)
		{
			return;
		}

		final ReadItem readItem = adapter.getItem(position);
		if (readItem == null)
		{
			return;
		}

		try
		{
			if (readItem.spannableText == null)
			{
				CharSequence text = textView.getText();
				if (text == null)
				{
					return;
				}
				// The cast is covered by the catch below; a failed cast only logs and leaves the
				// item without a highlight.
				readItem.spannableText = (SpannableString) text;
			}

			final int hStart = adapter.mOffset + readItem.highlightStart;
			int hEnd = adapter.mOffset + readItem.highlightEnd;
			final int textLen = readItem.text.length();

			if (hStart >= 0 && hStart < hEnd && hEnd <= textLen)
			{
				// An end one short of the text is extended to the end: with mOffset 10, range
				// 5..20 and a text length of 31, the span covers 15 to 31.
				if (hEnd == textLen - 1)
				{
					hEnd = textLen;
				}

				readItem.spannableText.setSpan(adapter.mHighlightSpan, hStart, hEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			else
			{
				// An invalid range collapses the span instead of leaving it on stale text.
				readItem.spannableText.setSpan(adapter.mHighlightSpan, 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sets the row height from the bitmap's aspect ratio; for example, a 480×360 bitmap in a
	 * 1080-wide parent with padding 20 gives (1080 − 40) × 0.75 = 780, plus 20, for a height of
	 * 800.
	 */
	public void adjustImageHeight(ImageView imageView, Bitmap bitmap)
	{
		if (mParentView == null || imageView == null || bitmap == null)
		{
			return;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Bitmaps 240 pixels wide or less are shown centered inside at their own height plus
		// padding instead of being stretched to the width.
		if (width > 240)
		{
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			float ratio = (float) height / width;
			height = Math.round((mParentView.getWidth() - MainApp.paddingSize * 2) * ratio);
		}
		else
		{
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}

		height += MainApp.paddingSize;
		// The layout request is skipped when the view already has the target height.
		if (imageView.getHeight() == height)
		{
			return;
		}

		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		if (layoutParams == null)
		{
			return;
		}
		layoutParams.height = height;

		imageView.post(new Runnable()
		{
			@Override
			public void run()
			{
				// The posted layout request is dropped when the list is gone by the time it runs.
				if (mReadList == null)
				{
					return;
				}
				imageView.requestLayout();
			}
		});
	}

	/**
	 * Clamps the size to 50..500 (30 becomes 50 and 600 becomes 500), rebinds every row only when
	 * the clamped value changed, and returns the value it applied.
	 */
	public int setFontSize(int fontSize)
	{
		mFontSize = fontSize;
		if (mFontSize < mMinFontSize)
		{
			mFontSize = mMinFontSize;
		}
		else if (mFontSize > mMaxFontSize)
		{
			mFontSize = mMaxFontSize;
		}

		if (mSavedFontSize != mFontSize)
		{
			mSavedFontSize = mFontSize;
			notifyDataSetChanged();
		}
		return mFontSize;
	}
}
