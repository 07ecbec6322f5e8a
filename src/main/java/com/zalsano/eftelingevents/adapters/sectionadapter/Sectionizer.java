package com.zalsano.eftelingevents.adapters.sectionadapter;

/**
 * Tells the section an item belongs to: items in a row with the same title share one header.
 */
public interface Sectionizer<T> {
    String getSectionTitleForItem(T item);
}
