/*
 * Turns the caller's selected pet ids from strings into integers and passes them, with the other
 * arguments unchanged and a fixed false in sixth place, to the RViewMyPetLoadMoreAdapter2
 * constructor.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.brametor.android.model.PersonalItemsInfo.Item;
import com.brametor.android.model.PersonalItemsInfo.PersonalItemsInfo_;

import java.util.ArrayList;

/**
 * The pet list of RViewMyPetLoadMoreAdapter2 for screens that never tick more than one row. The
 * pre-selected item ids come as strings and are matched as numbers; an entry that is not a number
 * is ignored.
 */
public abstract class RViewMyPetLoadMoreAdapter extends RViewMyPetLoadMoreAdapter2 {

    public RViewMyPetLoadMoreAdapter(PersonalItemsInfo_ personalItemsInfo_, ArrayList<Item> items, RecyclerView recyclerView, Context ctx, boolean fromStory, ArrayList<String> selected) {
        super(personalItemsInfo_, items, recyclerView, ctx, fromStory, false, toIds(selected));
    }

    /**
     * Keeps the order and any duplicates of selected. Spaces are trimmed first, so " 12 " gives
     * 12. An entry like "12a" or a null entry throws, is printed and is skipped. A null list gives
     * an empty list, never null.
     */
    private static ArrayList<Integer> toIds(ArrayList<String> selected) {
        ArrayList<Integer> ids = new ArrayList<>();
        if (selected != null) {
            for (String id : selected) {
                try {
                    ids.add(Integer.valueOf(id.trim()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ids;
    }
}
