package com.brametor.android.listAdapter.MessageTemplate;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MessageTemplateAdapter<T> extends ArrayAdapter<T> implements SectionIndexer {

    HashMap<String, Integer> azIndexer;
    String[] sections;
    List<T> myElements;

    public MessageTemplateAdapter(Context context, int textViewResourceId, List<T> myElements) {
        super(context, textViewResourceId, myElements);

        // Store Elements List in local variable
        this.myElements = myElements;



        // preapare index Hashmap
        azIndexer = new HashMap<String, Integer>();


        // Walking backwards lets lower indexes overwrite higher ones, so each letter ends up
        // mapped to its first position. For example, ["Apple","Avocado","Banana"] gives A→0 and
        // B→2.
        for (int i = myElements.size() - 1; i >= 0; i--) {
            String element = myElements.get(i).toString();

            // We store the first letter of the word, and its index.
            if (!element.isEmpty()) {
                azIndexer.put(element.substring(0, 1), i);
            }
        }


        // Now we have hashmap containing our AZ index with the position in array list.


        // Save Section as Array to be used by fastScroller
        Set<String> sectionLetters = azIndexer.keySet();

        // create a list from the set to sort
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        // Natural String order puts uppercase letters before lowercase ones. The section indexes
        // used by the fast scroller follow this sorted order.
        Collections.sort(sectionList);

        sections = new String[sectionList.size()];

        sectionList.toArray(sections);

    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Get Alphabet from its index
        String letter = sections[sectionIndex];

        // Get the position in the arraylist
        return azIndexer.get(letter);
    }

    @Override
    public int getSectionForPosition(int arg0) {
        Log.v("getSectionForPosition", "called");
        return 0;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }


}
