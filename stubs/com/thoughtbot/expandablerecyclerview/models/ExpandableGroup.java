/*
 * Holds a title and items; null items count as zero.
 */
package com.thoughtbot.expandablerecyclerview.models;

import android.os.Parcelable;

import java.util.List;

/**
 * Stand-in for thoughtbot's expandable-recycler-view (not served): a titled group of items.
 */
public class ExpandableGroup<T extends Parcelable> {

    public final String title;
    public final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
