/*
 * Calls a load-more listener when a NestedScrollView that holds a list is scrolled down to its
 * bottom and the list's last visible row is near its last item. The loading flag blocks further
 * calls until setLoaded is called, and addEndOfRequests stops all later calls.
 */
package co.tormeren.FRAGMENT_UTAMA;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

/** The NestedScrollView twin of InfiniteScrollListener for a list with a LinearLayoutManager. */
public class InfiniteScrollRecycle implements NestedScrollView.OnScrollChangeListener {

    /**
     * Example: with 20 items and last visible position 18, 20 <= 18 + 2 holds, so more rows are
     * requested.
     */
    private static final int VISIBLE_THRESHOLD = 2;

    private LinearLayoutManager layoutManager;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener listener;
    /**
     * True from a load request until setLoaded, so repeated scroll events during one fetch request
     * only once.
     */
    private boolean loading;
    /**
     * No reset exists, so once set it stays set for this listener's lifetime.
     */
    private boolean END_OF_FEED_ADDED = false;

    public InfiniteScrollRecycle(LinearLayoutManager layoutManager, OnLoadMoreListener listener) {
        this.layoutManager = layoutManager;
        this.listener = listener;
    }

    /**
     * Call after each fetch completes, or no further load is ever requested.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View view = v.getChildAt(v.getChildCount() - 1);
        // The scroll view's last child is its content; scrollY at or past content height minus
        // viewport height means the bottom is reached, and scrollY > oldScrollY limits this to
        // downward scrolls.
        if (view != null && scrollY >= view.getMeasuredHeight() - v.getMeasuredHeight() && scrollY > oldScrollY) {
            int totalItemCount = layoutManager.getItemCount();
            int lastItem = layoutManager.findLastVisibleItemPosition();
            // A zero item count is excluded, so an empty list never triggers loading.
            if (!loading && totalItemCount <= (lastItem + VISIBLE_THRESHOLD)
                    && totalItemCount != 0 && !END_OF_FEED_ADDED) {
                if (listener != null) {
                    listener.onLoadMore();
                }
                // Set even when listener is null.
                loading = true;
            }
        }
    }

    public void addEndOfRequests() {
        this.END_OF_FEED_ADDED = true;
    }
}
