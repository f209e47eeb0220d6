package app.prefs;

import android.widget.AbsListView;

/**
 * Subclasses implement onLoadMore to fetch the next page. loading starts true, so nothing is
 * requested until the list first grows past scrollTotal.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener
{

    // The total number of items in the dataset after the last load, shared by all listeners
    public static int scrollTotal;

    // True if we are still waiting for the last set of data to load
    private boolean loading = true;

    // Number of remaining items below which more data is requested
    private int threshold = 25;

    public abstract void onLoadMore(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Loading has finished once the item count grows past the last known total
        if (loading && (totalItemCount > scrollTotal))
        {
            // scrollTotal is static, so a list must grow past the highest total reached by any
            // earlier list before it can request more.
            loading = false;
            scrollTotal = totalItemCount;
        }

        // If it isn't currently loading, we check to see if we have breached
        // the threshold and need to reload more data.
        // If it is breached, execute a callback, in which
        // it is supposed to perform the requests.
        if (!loading && (firstVisibleItem + visibleItemCount >= (totalItemCount - threshold)))
        {
            // With threshold 25 and 100 items, a first visible item of 60 and 16 visible items
            // give 76 >= 75, so a load starts. If that load adds no items, loading stays true and
            // no further request is made.
            loading = true;
            onLoadMore(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

}
