package com.rennenia.znaczeniaimion.operations;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/** Screen measures and sizing of views against the screen. */
public class Lib {

	/** The screen size in pixels as {width, height}. */
	public int[] getDisplaySize(Activity activity, int width, int height) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	/**
	 * Sizes the view to ratio of the screen width, keeping the aspect of the drawable. heightOnly
	 * or widthOnly leave the other side as the layout gives it; customPTG takes the ratio of the
	 * screen height instead.
	 */
	public void fitView(Resources res, View view, double ratio, int drawableId, boolean heightOnly,
			boolean customPTG, boolean widthOnly) {
		DisplayMetrics metrics = res.getDisplayMetrics();
		Drawable drawable = res.getDrawable(drawableId);
		int width = (int) ((customPTG ? metrics.heightPixels : metrics.widthPixels) * ratio);
		int height = width * drawable.getIntrinsicHeight() / Math.max(1, drawable.getIntrinsicWidth());
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (!heightOnly) {
			params.width = width;
		}
		if (!widthOnly) {
			params.height = height;
		}
		view.setLayoutParams(params);
	}
}
