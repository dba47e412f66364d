/*
 * Click handler shared by all tabs. It resets the current tab to its normal drawable, calls
 * selectTab with the clicked view's tag, then applies the clicked tab's selected drawable.
 */
package com.talvetro.gamecenter.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

final class TabClickListener implements android.view.View.OnClickListener {

	private TabBarLayout owner;

	TabClickListener(TabBarLayout tabBarLayout) {
		owner = tabBarLayout;
	}

	public final void onClick(View view) {
		String tabTag = (String) view.getTag();
		if (tabTag != null) {
			View selectedView = owner.findTab(owner.selectedTag);
			// The reset depends on the clicked tag having drawables, not on the selected tag.
			if (selectedView != null && owner.tabDrawables.containsKey(tabTag)) {
				selectedView
						.setBackgroundDrawable(owner.tabDrawables
								.get(owner.selectedTag)[0]);
			}
			owner.selectTab(tabTag);
			Drawable drawables[] = owner.tabDrawables.get(tabTag);
			// Applied directly to the clicked view, so the selected look shows even if findTab
			// would return a different view.
			view.setBackgroundDrawable(drawables[1]);
		}
	}
}
