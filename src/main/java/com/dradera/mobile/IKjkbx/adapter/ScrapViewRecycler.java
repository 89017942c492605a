/*
 * Keeps detached views for reuse, in one SparseArray per view type keyed by slot or position.
 * setViewTypeCount must run first, since it creates the heaps that every other method reads.
 * clearActiveViews moves the active views into their type's heap and then trims each heap to the
 * active view count. addScrapView files a single view, and getScrapView hands back the view stored
 * for the requested position, or else another of that type.
 */
package com.dradera.mobile.IKjkbx.adapter;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class ScrapViewRecycler {

    private View[] activeViews = new View[0];
    private int[] activeViewTypes = new int[0];

    private SparseArray<View>[] scrapViewsByType;
    private int viewTypeCount;
    private SparseArray<View> singleScrapHeap;


    /**
     * SparseArray keeps its keys ascending, so when no key equals the position, the view with the
     * highest key is taken. Keys 0, 3, 5 give the view at 3 for position 3 and the view at 5 for
     * position 4. The returned view is removed from the heap.
     */
    static View retrieveFromScrap(SparseArray<View> scrapHeap, int position) {
        int size = scrapHeap.size();
        if (size > 0) {
            for (int i = 0; i < size; ++i) {
                final int key = scrapHeap.keyAt(i);
                final View view = scrapHeap.get(key);
                if (key == position) {
                    scrapHeap.remove(key);
                    return view;
                }
            }
            final View view = scrapHeap.valueAt(size-1);
            scrapHeap.remove(scrapHeap.keyAt(size-1));
            return view;
        } else {
            return null;
        }
    }

    private void trimScrap() {
        final int activeFragments = activeViews.length;
        final int typeCount = this.viewTypeCount;
        final SparseArray<View>[] scrapViewsByType = this.scrapViewsByType;

        for (int i = 0; i < typeCount; i++) {

            final SparseArray<View> scrap = scrapViewsByType[i];
            final int scrapCount = scrap.size();
            // With 5 scrap views and 2 active ones, extras is 3 and the entries at indexes 4, 3
            // and 2 are removed; a zero or negative extras removes nothing.
            final int extras = scrapCount - activeFragments;

            // Drop the scrap views beyond the active view count, starting from the highest key.
            int slot = scrapCount-1;
            for (int j = 0; j < extras; j++) {
                scrap.remove(scrap.keyAt(slot));
                slot--;
            }
        }
    }

    public View getScrapView(int position, int type) {
        // With a single type, the one heap is read whatever type is passed; an out-of-range type
        // yields null.
        if (viewTypeCount == 1) {
            return retrieveFromScrap(singleScrapHeap, position);
        } else if (type >= 0 && type < scrapViewsByType.length) {
            return retrieveFromScrap(scrapViewsByType[type], position);
        }
        return null;
    }

    public void clearActiveViews() {
        final View[] activeViews = this.activeViews;
        final int[] activeViewTypes = this.activeViewTypes;

        final boolean multipleScraps = viewTypeCount > 1;

        SparseArray<View> scrapHeap = singleScrapHeap;

        for (int i = activeViews.length - 1; i >= 0; i--) {
            final View victim = activeViews[i];
            if (victim != null) {
                final int whichScrap = activeViewTypes[i];

                // The slot is emptied even when its type is not recycled, so such a view is
                // dropped.
                activeViews[i] = null;
                activeViewTypes[i] = -1;

                if (!shouldRecycleViewType(whichScrap)) {
                    continue;
                }

                if (multipleScraps) {
                    scrapHeap = scrapViewsByType[whichScrap];
                }

                // The key is the active-array index, not an adapter position.
                scrapHeap.put(i, victim);
                // setAccessibilityDelegate exists only from API 14, so older devices skip the
                // call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    victim.setAccessibilityDelegate(null);
                }

            }
        }

        trimScrap();
    }

    /**
     * Negative view types are never kept in scrap; subclasses may override this.
     */
    protected boolean shouldRecycleViewType(int viewType) {
        return viewType >= 0;
    }

    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        //noinspection unchecked
        SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<View>();
        }
        this.viewTypeCount = viewTypeCount;
        singleScrapHeap = scrapViews[0];
        scrapViewsByType = scrapViews;
    }

    public void addScrapView(View scrap, int position, int viewType) {
        if (viewTypeCount == 1) {
            singleScrapHeap.put(position, scrap);
        } else {
            // viewType must lie between 0 and viewTypeCount - 1 here, or the array access throws
            // ArrayIndexOutOfBoundsException.
            scrapViewsByType[viewType].put(position, scrap);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrap.setAccessibilityDelegate(null);
        }
    }
}
