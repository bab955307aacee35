/*
 * Adds a letter index for fast scrolling on top of ArrayAdapter, built once in the constructor
 * from the first character of each element's toString. Each sorted section maps to the first
 * position starting with it.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MyAZAdapter<T> extends ArrayAdapter<T> implements SectionIndexer{
	HashMap<String, Integer> azIndexer;
	String[] sections;
	List<T> myElements;

	public MyAZAdapter(Context context, int row, List<T> myElements) {
		super(context, row, myElements);
		this.myElements = myElements;
		this.azIndexer = new HashMap<>();

		// Walking backwards lets earlier positions overwrite later ones, so each letter keeps its
		// lowest index: for "Ant", "Ape", "Bee" the map ends as A to 0 and B to 2. An empty
		// toString makes substring throw.
		for ( int i=this.myElements.size()-1;i>=0; i--) {
			String element =  this.myElements.get(i).toString();
			azIndexer.put(element.substring(0, 1), i);
		}

		Set<String> sectionLetters = azIndexer.keySet();
		// create a list from the set to sort

		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		// The sort is case-sensitive, so "a" and "A" become separate sections with capitals first.
		Collections.sort(sectionList);
		sections = new String[sectionList.size()];
		sectionList.toArray(sections);
	}

	public int getPositionForSection(int section) {
		String letter = sections[section];

		return azIndexer.get(letter);
	}

	public int getSectionForPosition(int position) {
		Log.v("getSectionForPosition", "called");
		return 0;
	}

	public Object[] getSections() {
		return sections;
	}
}
