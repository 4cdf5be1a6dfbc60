/*
 * Recolors an existing ProgressBar by replacing the background and progress layers of its
 * LayerDrawable with flat solid shapes. The progress shape is wrapped in a ClipDrawable anchored
 * left and clipping horizontally, so the filled part grows from the left as progress rises.
 */
package com.app.findurbizness.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ProgressBar;

public class Progressbar {
	public static void colorProgressBar(ProgressBar pb, int endColor,
			int background) {
		// Throws ClassCastException if the bar's progress drawable is not a LayerDrawable.
		LayerDrawable bar = (LayerDrawable) pb.getProgressDrawable();

		bar.mutate(); // keep the change from affecting other bars sharing the drawable

		// Corner radius for the layers
		Context context = pb.getContext();
		float cornerRadiusDp = 0;
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Converts dp to pixels at a base of 160 dpi; with 0 dp the corners stay square, while 4
		// dp on a 320 dpi screen gives 8 px.
		float px = cornerRadiusDp * (metrics.densityDpi / 160f);
		float[] outerRadii = new float[] { px, px, px, px, px, px, px, px };
		RoundRectShape roundRectShape_bg = new RoundRectShape(outerRadii, null,
				null);

		ShapeDrawable shapeDrawable_bg = new ShapeDrawable(roundRectShape_bg);
		shapeDrawable_bg.getPaint().setColor(background);

		bar.setDrawableByLayerId(android.R.id.background, shapeDrawable_bg);

		RoundRectShape roundRectShape_progress = new RoundRectShape(outerRadii,
				null, null);

		ShapeDrawable shapeDrawable_f = new ShapeDrawable(roundRectShape_progress);
		shapeDrawable_f.getPaint().setColor(endColor);

		ClipDrawable clipDrawable_f = new ClipDrawable(shapeDrawable_f,
				Gravity.LEFT, ClipDrawable.HORIZONTAL);
		bar.setDrawableByLayerId(android.R.id.progress, clipDrawable_f);
		pb.setProgressDrawable(bar);
	}

}
