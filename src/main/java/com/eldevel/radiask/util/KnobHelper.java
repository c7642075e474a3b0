/*
 * Static knob state and helpers, shared by every screen. It outlives activities and needs
 * resetting between uses, as the tests do.
 */
package com.eldevel.radiask.util;

import android.graphics.Matrix;
import android.widget.ImageView;

/**
 * The tuning knob's state: its angle, the angle of the last station change, and its centre.
 */
public class KnobHelper {
	public static float angle = 0;
	public static float lastAngle = 0;
	public static int centerX = 0;
	public static int centerY = 0;

	/**
	 * Turns the knob image by angle degrees about (cx, cy).
	 */
	public static void refreshKnob(ImageView knob, float angle, int cx, int cy) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle, cx, cy);
		knob.setScaleType(ImageView.ScaleType.MATRIX);
		knob.setImageMatrix(matrix);
	}

	/**
	 * The angle of the touch point about the knob's centre, in degrees from 0 to 360.
	 */
	public static double computeAngle(float x, float y) {
		double degrees = Math.toDegrees(Math.atan2(y - centerY, x - centerX));
		// atan2 gives -180 to 180 degrees. A touch straight above the centre gives -90, because
		// screen y grows downward, and is shifted to 270.
		return degrees < 0 ? degrees + 360 : degrees;
	}
}
