/*
 * Lists radios with their logos and builds a fast-scroll index from each radio's section key.
 * Adjacent items whose keys match, ignoring case, form one run, and each run is one section. The
 * list must therefore be sorted by key for each key to give a single section. The constructor
 * counts the runs and then records each run's key as its title, and the two lookup methods map
 * between items and runs by the same rule.
 */
package com.eldevel.radiask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.eldevel.radiask.model.Radio;

import java.util.List;

public class RadioListAdapter extends ArrayAdapter implements SectionIndexer {

	/**
	 * The same list passed to the superclass; every lookup here reads it by position.
	 */
	private List items = null;
	private LayoutInflater inflater;
	private String[] sectionTitles;
	private int sectionCount = 0;

	public RadioListAdapter(Context context, int textViewResourceId,
			List objects) {
		super(context, textViewResourceId, objects);
		this.items = objects;
		inflater = LayoutInflater.from(context);
		// Must run before the title array is sized; sectionCount starts at 0.
		countSections();
		sectionTitles = new String[sectionCount];

		int idx = 0;
		for (int i = 0; i < items.size(); i++) {// section titles
			Radio radio = (Radio) items.get(i);
			// A title is stored whenever the key differs from the last stored title. For example,
			// keys A, a, B, A give titles A, B, A: a matches A ignoring case, and the second A
			// opens its own run.
			if (idx == 0
					|| !sectionTitles[idx - 1]
							.equalsIgnoreCase(radio.getSectionKey())) {
				sectionTitles[idx] = radio.getSectionKey();
				idx++;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v;
		TextView title;
		
		// radio nema podnadpis
		if (((Radio) items.get(position)).getSubName() == null) {

			v = inflater.inflate(R.layout.item2_choose_radio, parent, false);
			title = (TextView) v.findViewById(R.id.item2tv1);
			title.setText(((Radio) items.get(position)).getName());

			// AQuery loads the logo URL into the image view; the two true flags request memory and
			// file caching.
			new AQuery(v).id(R.id.item2iv1).image(
					((Radio) items.get(position)).getLogoUrl(), true, true);

		}
		// radio ma podnadpis
		else {
			v = inflater.inflate(R.layout.item1_choose_radio, parent, false);
			title = (TextView) v.findViewById(R.id.item1tv1);
			TextView subTitle = (TextView) v.findViewById(R.id.item1tv2);

			title.setText(((Radio) items.get(position)).getName());
			subTitle.setText(((Radio) items.get(position)).getSubName());

			new AQuery(v).id(R.id.ImageView01).image(
					((Radio) items.get(position)).getLogoUrl(), true, true);
		}

		return v;
	}

	/**
	 * Returns the first item of the section's run (a key may start several runs), or 0 if there is
	 * none.
	 */
	public int getPositionForSection(int section) {

		// Stays 0 when no item matches.
		int position = 0;
		for (int i = 0; i < items.size(); i++) {
			// The key test alone could hit an earlier run with the same key, such as the first A
			// in A, B, A, so the item's section number is checked as well.
			if (sectionTitles[section]
					.equalsIgnoreCase(((Radio) items.get(i)).getSectionKey())
					&& getSectionForPosition(i) == section) {
				position = i;
				break;
			}
		}

		return position;
	}

	public int getSectionForPosition(int position) {

		// Counts the runs that start up to this item, as countSections does.
		int section = 0;
		// Example: keys A, A, b, B, C at position 4 change at i=2 (A to b) and at i=4 (B to C); b
		// to B matches ignoring case. The result is section 2.
		for (int i = 1; i <= position; i++)
			if (!((Radio) items.get(i - 1)).getSectionKey().equalsIgnoreCase(
					((Radio) items.get(i)).getSectionKey())) {
				section++;
			}

		return section;
	}

	public Object[] getSections() {
		return sectionTitles;
	}

	/**
	 * Adds one for each item whose key differs, ignoring case, from the previous item's key. The
	 * first item always opens a section, so an empty list gives 0 and a one-item list gives 1.
	 */
	private void countSections() {

		String lastSectionName = null;
		String currentSectionName;

		for (int i = 0; i < items.size(); i++) {
			currentSectionName = ((Radio) items.get(i)).getSectionKey();
			if (lastSectionName == null
					|| !lastSectionName.equalsIgnoreCase(currentSectionName)) {
				sectionCount++;
				lastSectionName = currentSectionName;
			}
		}
	}
}
