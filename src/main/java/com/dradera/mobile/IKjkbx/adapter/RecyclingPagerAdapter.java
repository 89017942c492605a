package com.dradera.mobile.IKjkbx.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A PagerAdapter handling view re-use.
 * Derived classes must implement
 * {@link #getView(int position, View convertView, ViewGroup container)} in which
 * views can be retrieved from an adapter specific source and configured for
 * display. The optional re-usable view passed to this method should be
 * inflated anew if it is {@code null} only.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    /**
     * Shared with the page cache; scrapped views go in on destroy and come back out on
     * instantiate.
     */
    private final ScrapViewRecycler viewRecycler;

    /**
     * Create an adapter with its own view recycler.
     */
    public RecyclingPagerAdapter() {
        this(new ScrapViewRecycler());
    }

    RecyclingPagerAdapter(ScrapViewRecycler viewRecycler) {
        this.viewRecycler = viewRecycler;
        // Runs during construction, so a subclass override of getViewTypeCount must not depend on
        // fields the subclass constructor has not yet set.
        viewRecycler.setViewTypeCount(getViewTypeCount());
    }

    /**
     * Get a View that displays the data at the specified position in the data
     * set.
     * <p/>
     * You only have to assign properties that should change from the re-usable
     * instance.<br/>
     * See {@link #getViewTypeCount()} for details on how to work with using
     * more than one type of View.
     *
     * @param position    The position of the item within the adapter's data set
     *                    of the item whose view we want.
     * @param convertView The old view to re-use, may be null.
     * @param container   The parent that this view will be attached to.
     * @return A View corresponding to the data at the specified position.
     */
    public abstract View getView(int position, View convertView, ViewGroup container);

    /**
     * Returns the number of types of Views that will be created by
     * {@link #getView(int, View, ViewGroup)}. If the adapter always returns the
     * same type of View for all items, this method should return 1.<br/>
     * This method is called once when the adapter is constructed.
     *
     * @return The number of types of Views that will be created by this
     * adapter.
     */
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Get the type of View that will be created by
     * {@link #getView(int, View, ViewGroup)} for the specified item.
     *
     * @param position The position of the item within the adapter's data set
     *                 whose view type we want.
     * @return An integer representing the type of View. -1 can be used for
     * page views which can not be reused.
     * @see #getViewTypeCount()
     */
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Remove a page for the given position from its container and hand the
     * view to the recycler unless its type is -1.
     *
     * @param container The ViewGroup containing the page view to be removed.
     * @param position  The page position to be removed.
     * @param object    The same object that was returned by
     *                  {@link #instantiateItem(android.view.ViewGroup, int)}.
     */
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Works only because instantiateItem returns the page view itself as the key object.
        View view = (View) object;
        container.removeView(view);
        int viewType = getItemViewType(position);
        // Type -1 marks pages that are never recycled; their views are dropped after removal.
        if (viewType != -1) {
            viewRecycler.addScrapView(view, position, viewType);
        }
    }

    /**
     * Create the page for the given position and add it to the container.
     * A recycled view is requested for the given position unless its type
     * is -1.
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @return The page view that was added to the container.
     */
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        // With type -1 getView always gets a null convertView and must inflate a new view.
        View view = getView(position,
                viewType != -1 ? viewRecycler.getScrapView(position, viewType) : null,
                container);
        container.addView(view);
        return view;
    }

    /**
     * Determines whether a page View is associated with a specific key object
     * as returned by {@link #instantiateItem(android.view.ViewGroup, int)}.
     *
     * @param view   Page View to check for association with <code>object</code>
     * @param object Object to check for association with <code>view</code>
     * @return true if <code>view</code> is associated with the key object <code>object</code>
     */
    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Identity match holds because instantiateItem uses the view as its own key.
        return view == object;
    }

    /**
     * Active views are cleared before the pager asks for positions again, so views tied to the old
     * data are not handed back as current.
     */
    @Override
    public void notifyDataSetChanged() {
        viewRecycler.clearActiveViews();
        super.notifyDataSetChanged();
    }
}
