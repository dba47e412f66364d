/*
 * Horizontal bar of tab buttons keyed by string tags. addTab creates a BadgeImageView for each
 * tag, records its normal and selected drawables in tabDrawables, and spaces every tab with one
 * shared left margin from computeMargin plus a matching right padding. Clicks go through
 * TabClickListener to selectTab, which notifies the TabListener, restores the old tab's normal
 * drawable, shows the new tab's selected drawable and records selectedTag. The listener clears the
 * navigator's popup and runs a script built from the new and old tags.
 */
package com.talvetro.gamecenter.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.talvetro.gc.DGCInternal;
import com.talvetro.gc.JsStringUtils;
import com.talvetro.gc.ScreenUtil;
import com.talvetro.lib.utils.LogUtil;

import java.util.HashMap;

public final class TabBarLayout extends LinearLayout {

	private static String tag = "TabView";

	private TabListener listener;

	/**
	 * Tag of the highlighted tab. It is null until the first selectTab or updateSelection, and
	 * TabClickListener reads it directly.
	 */
	String selectedTag;

	/**
	 * Intrinsic width of the nav button drawable, or -1 when the drawable is missing;
	 * computeMargin uses it as the width of every tab.
	 */
	private int itemWidth;

	private Context context;

	public static class TabListener {

		TabListener(DGCWebNav webNav) {
			nav = webNav;
		}

		public TabListener() {
		}

		/**
		 * Any open popup is removed first. A script runs only for a non-empty new tag and a
		 * non-null old tag, so the very first selection runs none. The boolean tells the script
		 * whether the same tab was chosen again.
		 */
		public void onTabChanged(String oldTag, String newTag) {
			if (nav.popupView != null) {
				nav.contentLayout.removeView(nav.popupView);
				nav.popupView = null;
			}
			if (newTag != null && !"".equals(newTag)) {
				if (newTag.equalsIgnoreCase("me")) {
					
				} else if (newTag.equalsIgnoreCase("highscore")) {
					
				} else if (newTag.equalsIgnoreCase("game")) {
					
				} else if (newTag.equalsIgnoreCase("achivement")) {
					
				}
				if (oldTag != null && newTag != null) {
					String script = JsStringUtils.buildTabScript(newTag, oldTag.equals(newTag));
					nav.executeJavascript(script);
				}
			}
		}

		DGCWebNav nav;

		public static void onInit() {
		}
		public static void onStart() {
		}
		private static void onReload() {
		}
		public static void onError() {
		}
		private static void onAbort() {
		}
		public static void onSave() {
		}
		public static void onRestore() {
		}
		private static void onFocus() {
		}
		public static void onBlur() {
		}
		private static void onLayout() {
		}
		private static void onMeasure() {
		}
		private static String getTitle() {
			return null;
		}
		private static void onTick() {
		}
		private static void onLoadStart() {
		}
		private static void onLoadEnd() {
		}
		private static void onRefresh() {
		}
		public static void onShow() {
		}
		public static void onHide() {
		}
		public static void onPause() {
		}
		public static void onStop() {
		}
		public static void onDestroy() {
		}
	}

	/**
	 * For each tag, slot 0 holds the normal drawable, 1 the selected drawable and 2 the image from
	 * setTabImage. removeTab keeps entries, so addBackTab can rebuild a removed tab.
	 */
	HashMap<String, Drawable[]> tabDrawables = new HashMap();

	private View.OnClickListener clickListener = new TabClickListener(this);

	private int selectedIndex = -1;

	public TabBarLayout(Context context) {
		super(context);
		this.context = context;
		itemWidth = computeSingleViewWidth();
		setGravity(Gravity.CENTER);
	}

	private TabBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		itemWidth = computeSingleViewWidth();
		setGravity(Gravity.CENTER);
	}

	/**
	 * Logged at error level even on success; returns -1 when the drawable cannot be loaded.
	 */
	private static int computeSingleViewWidth() {
		Drawable drawable = DGCInternal.getInstance().getDrawable(
				"dgc_btn_nav301.png");
		int width;
		if (drawable == null) {
			width = -1;
		} else {
			width = drawable.getIntrinsicWidth();
			LogUtil.e(tag, (new StringBuilder())
					.append("computeSingleViewWidth:").append(width).toString());
		}

		return width;
	}

	public final void setListener(TabListener tabListener) {
		listener = tabListener;
	}

	/**
	 * The listener hears of the change before any drawable changes, with the previous tag, which
	 * may be null. A tag that has no matching view still becomes selectedTag.
	 */
	public final void selectTab(String tabTag) {
		if (tabTag == null || "".equals(tabTag)) {
			throw new IllegalArgumentException("tag should not be null");
		}
		View view = findTab(tabTag);
		if (listener != null) {
			listener.onTabChanged(selectedTag, tabTag);
		}

		View oldView = findTab(selectedTag);
		if (oldView != null) {
			oldView.setBackgroundDrawable(tabDrawables.get(selectedTag)[0]);
		}
		if (view != null && tabDrawables.get(tabTag) != null) {
			view
					.setBackgroundDrawable(tabDrawables.get(tabTag)[1]);
		}
		selectedTag = tabTag;
	}

	/**
	 * Unlike selectTab, this does not notify the listener, ignores a null tag, and changes
	 * selectedTag only when the tab exists and has drawables.
	 */
	public final void updateSelection(String tabTag) {
		if (tabTag != null) {
			View view = findTab(selectedTag);
			if (view != null) {
				view
						.setBackgroundDrawable(tabDrawables
								.get(selectedTag)[0]);
			}
			view = findTab(tabTag);
			if (view != null && tabDrawables.containsKey(tabTag)) {
				selectedTag = tabTag;
				view.setBackgroundDrawable(tabDrawables.get(tabTag)[1]);
			}
		}
	}

	private int getSelectedIndex() {
		return selectedIndex;
	}

	protected final void onFinishInflate() {
		super.onFinishInflate();
	}

	public final void addTab(String tabTag, Drawable normalDrawable, Drawable selectedDrawable,
			int index, boolean clickable, boolean useHeight) {
		// Any index at or past the end is clamped to the child count, which appends the tab.
		int count = getChildCount();
		if (index >= count) {
			index = count;
		}
		BadgeImageView badgeImageView = new BadgeImageView(context);
		badgeImageView.setTag(tabTag);
		badgeImageView.setBackgroundDrawable(normalDrawable);
		badgeImageView.setClickable(clickable);
		if (clickable) {
			badgeImageView.setOnClickListener(clickListener);
		}
		addView(badgeImageView, index, new android.widget.LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// count now includes the new tab. Example: a small screen 480 px wide, itemWidth 80 and
		// three tabs give margin = (480 - 240) / 4 = 60.
		count++;
		int margin = layoutParams.leftMargin = computeMargin(count, useHeight);
		int childCount = getChildCount();
		// One LayoutParams object is shared by every child, so all tabs get the same margin.
		for (int k = 0; k < childCount; k++) {
			View view = getChildAt(k);
			view.setLayoutParams(layoutParams);
		}

		// An existing tag keeps its first drawables; a later call only sets the new view's
		// background.
		if (!tabDrawables.containsKey(tabTag)) {
			Drawable drawables[] = new Drawable[3];
			drawables[0] = normalDrawable;
			drawables[1] = selectedDrawable;
			tabDrawables.put(tabTag, drawables);
		}
		// The right padding equals the margin, so count tabs sit in count + 1 equal gaps.
		setPadding(0, 0, margin, 0);
	}

	// Spreads the tabs evenly over the available width; on large screens only part of the display is used.
	private int computeMargin(int count, boolean useHeight) {
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		float available;
		// Above 7 inches the space is 9/20 of the display height with useHeight, or 3/5 of the
		// width without it. Example: a 1280 px wide tablet with four 100 px tabs gives available
		// 768 and margin (768 - 400) / 5 = 73 after truncation. The margin goes negative when the
		// tabs are wider than the space.
		if (ScreenUtil.getScreenInches(context) > 7D) {
			if (useHeight) {
				available = height * 9.0F / 20.0F;
			} else {
				available = width * 3.0F / 5.0F;
			}
		} else {
			available = width;
		}
		return (int) ((available - itemWidth * count) / (count + 1));
	}

	public final void removeTab(String tabTag, boolean useHeight) {
		int count = getChildCount();
		// The margin is computed for one tab fewer before the search, but it is applied only if
		// the tag is found.
		int margin = computeMargin(count - 1, useHeight);
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = margin;
		View view = null;
		for (int i = 0; i < count; i++) {
			view = getChildAt(i);
			if (view != null && tabTag.equals((String) view.getTag())) {
				break;
			}
		}
		// If no child matched, view holds the last child after the loop, or null for an empty bar,
		// so the tag is checked again to tell a match from running off the end.
		if (view == null || !tabTag.equals((String) view.getTag())) {
			return;
		}
		removeView(view);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			getChildAt(i).setLayoutParams(layoutParams);
		}
		setPadding(0, 0, margin, 0);
	}

	/**
	 * Rebuilds a tab as clickable from its stored drawables; indexOfTab searches only the current
	 * children and gives -1 for a tag that is no longer present.
	 */
	private void addBackTab(String tabTag, boolean useHeight) {
		if (tabDrawables.containsKey(tabTag)) {
			addTab(tabTag, tabDrawables.get(tabTag)[0], tabDrawables.get(tabTag)[1], indexOfTab(tabTag), true, useHeight);
		} else {
			LogUtil.e(tag, (new StringBuilder()).append("addBackTab error:tag:").append(tabTag).toString());
		}
	}

	public final View findTab(String tabTag) {
		int count = getChildCount();
		for (int j = 0; j < count; j++) {
			View view = getChildAt(j);
			String viewTag = (String) view.getTag();
			// A null tag never matches, so findTab(null) returns null; child tags are cast to
			// String.
			if (tabTag != null && tabTag.equals(viewTag)) {
				return view;
			}
		}
		return null;
	}

	/**
	 * Returns the first child index whose tag equals tabTag, or -1; tabTag must not be null.
	 */
	private int indexOfTab(String tabTag) {
		int count = getChildCount();
		int index = 0;
		do {
			if (index >= count) {
				index = -1;
				break;
			}
			if (tabTag.equals((String) getChildAt(index).getTag())) {
				break;
			}
			index++;
		} while (true);
		return index;
	}

	/**
	 * Reapplies the spacing for the current tab count; computeMargin reads the display size again
	 * on each call.
	 */
	public final void updateMargins(boolean useHeight) {
		int count = getChildCount();
		int margin = computeMargin(count, useHeight);
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = margin;
		LogUtil.e(tag, margin);
		for (int j = 0; j < count; j++) {
			View view = getChildAt(j);
			if (view != null) {
				view.setLayoutParams(layoutParams);
			}
		}

		setPadding(0, 0, margin, 0);

	}

	private void setTabImage(String tabTag, Drawable drawable) {
		int i = indexOfTab(tabTag);
		if (i != -1) {
			View view = getChildAt(i);
			if (view != null && (view instanceof BadgeImageView)) {
				BadgeImageView badgeImageView = (BadgeImageView) view;
				badgeImageView.setImageDrawable(drawable);
				badgeImageView.setClickable(false);
				// The image is recorded in slot 2 of the tag's drawables, alongside the normal and
				// selected backgrounds.
				tabDrawables.get(tabTag)[2] = drawable;
			}
		}
	}

	/**
	 * Puts back the normal background and re-enables clicks, reversing setTabImage; the foreground
	 * image set there stays in place.
	 */
	private void restoreTabBackground(String tabTag) {
		int i = indexOfTab(tabTag);
		if (i != -1) {
			View view = getChildAt(i);
			if (view != null && (view instanceof BadgeImageView)) {
				BadgeImageView badgeImageView = (BadgeImageView) view;
				badgeImageView.setBackgroundDrawable(tabDrawables
						.get(tabTag)[0]);
				badgeImageView.setClickable(true);
			}
		}
	}

	private String getSelectedTag() {
		return selectedTag;
	}
}
