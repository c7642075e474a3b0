/*
 * A wrapper over the private "radiask" SharedPreferences. Every call fetches the file again, and
 * every write commits synchronously. Preset letters become keys with a "preset_" prefix:
 * savePreset(context, "b", 3) stores preset_b = 3, which getPresets returns at index 1.
 */
package com.eldevel.radiask.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings: whether the info screen was shown, the four presets ("a" to "d") and
 * the last tuned radio. Presets and the last radio are positions in RadioRegistry, -1 for none.
 */
public class Prefs {
	private static final String[] PRESET_KEYS = { "a", "b", "c", "d" };

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences("radiask", Context.MODE_PRIVATE);
	}

	public static boolean isInfoShown(Context context) {
		// false until setInfoShown is first called; nothing here sets it back.
		return get(context).getBoolean("infoShown", false);
	}

	public static void setInfoShown(Context context) {
		get(context).edit().putBoolean("infoShown", true).commit();
	}

	public static void savePreset(Context context, String key, int position) {
		get(context).edit().putInt("preset_" + key, position).commit();
	}

	public static int[] getPresets(Context context) {
		int[] presets = new int[PRESET_KEYS.length];
		for (int i = 0; i < PRESET_KEYS.length; i++) {
			// A missing key gives -1, so on a fresh install the method returns {-1, -1, -1, -1}.
			presets[i] = get(context).getInt("preset_" + PRESET_KEYS[i], -1);
		}
		return presets;
	}

	public static void saveLastRadio(Context context, int position) {
		get(context).edit().putInt("lastRadio", position).commit();
	}

	public static int getLastRadio(Context context) {
		return get(context).getInt("lastRadio", -1);
	}
}
