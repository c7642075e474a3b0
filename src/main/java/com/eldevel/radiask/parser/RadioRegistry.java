/*
 * Keeps the loaded stations in one static list shared by the whole process. RadioListHandler adds
 * them one by one, then setReady(true) sorts them by Radio's natural order and stamps loadedAt,
 * which isUpToDate compares with the clock. Position lookups, id lookups and the wrap-around
 * previous and next lookups all read the current order. add, setReady, isReady and the downloading
 * flag lock on the class; the other methods do not.
 */
package com.eldevel.radiask.parser;

import android.util.Log;

import com.eldevel.radiask.model.Radio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RadioRegistry {

	private static List radios = new ArrayList();
	private static boolean ready = false;
	/**
	 * -1 means not loaded: clear resets it to -1 and setReady(true) sets it.
	 */
	private static long loadedAt = -1;
	private static boolean downloading = false;
	
	public synchronized static void setReady(boolean ready) {
		Log.d("radiask", "Radios setState " + ready);
		RadioRegistry.ready = ready;		
		if (ready) {
			loadedAt = System.currentTimeMillis();
		}
		Log.d("radiask", "som dotahal");
		if (ready) {
			Collections.sort(radios);
		}
	}
	
	public synchronized static boolean isReady() {
		return ready;
	}
	
	
	public synchronized static void add(Radio r) {
		radios.add(r);	
	}
	
	public static Radio getRadio(int position) {
		return (Radio) radios.get(position);
	}
	
	public static int size() {
		return radios.size();
	}
	
	public static Radio findById(int id) {
		for (int i = 0; i < radios.size(); i++) {
			if (((Radio)radios.get(i)).getId() == id) {
				return (Radio)radios.get(i);
			}
		}
		return null;
	}
	
	/**
	 * A new list replaces the old one, so a list returned earlier by search for an empty term
	 * keeps the old stations; the downloading flag is untouched.
	 */
	public static void clear() {
		Log.d("radiask", "Radios reset");
		radios = new ArrayList();
		ready = false;
		loadedAt = -1;
	}
	
	public static List search(String term) {
		List results = null;
		if (term == null || term.length() == 0) {
			results = radios;
		} else {
			results = new ArrayList();
			for (int i = 0; i < radios.size(); i++) {
				if (((Radio) radios.get(i)).matches(term)) {
					results.add(radios.get(i));
				}
			}
		}		
		return results;
	}
	
	
	
	public static int previousId(Radio r) {
		// With ids 3, 7, 9 in that order, 3 or null gives 9 and 9 gives 7. An id not present gives
		// -1, and a null r on an empty registry gives 0.
		if (r == null || r.getId() == getRadio(0).getId()) {
			int lastId = 0;
			try {
				lastId = getRadio(size() - 1).getId();
			} catch (Exception e) {
			}
			return lastId;
		} else {
			for (int i = 0; i < RadioRegistry.size(); i++) {
				if (r.getId() == getRadio(i).getId()) {
					return getRadio(i - 1).getId();
				}
			}
		}
		return -1;
	}
	
	public static int nextId(Radio r) {
		// With ids 3, 7, 9, either 9 or null gives 3, and 3 gives 7.
		if (r == null || r.getId() == getRadio(size() - 1).getId()) {
			int firstId = 0;
			try {
				firstId = getRadio(0).getId();
			} catch (Exception e) {
			}
			return firstId;
		} else {
			for (int i = 0; i < RadioRegistry.size(); i++) {
				if (r.getId() == getRadio(i).getId()) {
					return getRadio(i + 1).getId();
				}
			}
		}
		return -1;
	}
	
	/**
	 * The position of the radio before r, wrapping as previousId does.
	 */
	public static int previous(Radio r) {
		// If no radio has the id returned, as with -1 for an unknown r, findById returns null and
		// this call throws NullPointerException.
		return findById(previousId(r)).getPosition();
	}

	/**
	 * The position of the radio after r, wrapping as nextId does.
	 */
	public static int next(Radio r) {
		return findById(nextId(r)).getPosition();
	}

	public synchronized static void setDownloading(boolean downloading) {
		RadioRegistry.downloading = downloading;
	}

	/**
	 * True while ServiceDownloader's download runs.
	 */
	public synchronized static boolean isDownloading() {
		return downloading;
	}

	public static boolean isUpToDate() {
		boolean upToDate = true;
		long now = System.currentTimeMillis();
		// The window is 24 * 60 * 60 * 1000 = 86,400,000 ms. An age of exactly that still counts
		// as up to date, and data never loaded counts as old.
		if (loadedAt != -1 && now - loadedAt <= 24 * 60 * 60 * 1000) {
			Log.d("radiask", "Data is up to date");
		} else {
			Log.d("radiask", "Data is old");
			upToDate = false;
		}
		return upToDate;
	}
	
}
