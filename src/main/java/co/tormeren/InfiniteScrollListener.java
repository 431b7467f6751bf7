/*
 * Watches a NestedScrollView and asks its listener for more items once the user scrolls down to
 * the bottom and the grid's last visible item is within VISIBLE_THRESHOLD of the end. A loading
 * flag blocks repeat calls until the owner calls setLoaded after appending data. addEndOfRequests
 * stops further requests, and pauseScrollListener switches them off and on.
 */
package co.tormeren;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;

public class InfiniteScrollListener implements NestedScrollView.OnScrollChangeListener {

    private static final int VISIBLE_THRESHOLD = 2;

    private GridLayoutManager grid;

    public interface OnLoadMoreListener{
        void onLoadMore();
    }

    private OnLoadMoreListener listener;
    private boolean loading;
    private boolean pauseListening  = false;
    private boolean END_OF_FEED_ADDED = false;
    private int NUM_LOAD_ITEMS = 10;

    public InfiniteScrollListener(GridLayoutManager grid, OnLoadMoreListener listener){
        this.grid = grid;
        this.listener = listener;
    }

    public void setLoaded(){
        loading = false;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View view = v.getChildAt(v.getChildCount() - 1);
        // The bottom is reached when scrollY is at least content height minus viewport height;
        // scrollY > oldScrollY ignores upward scrolls.
        if (view != null && scrollY >= view.getMeasuredHeight() - v.getMeasuredHeight() &&
                scrollY > oldScrollY) {
            int totalItemCount = grid.getItemCount();
            int lastItem = grid.findLastVisibleItemPosition();
            if (!loading){
                // E.g. 10 items with last visible position 8: 10 <= 8 + 2, so a load starts; an
                // empty grid never triggers one.
                if (totalItemCount <=(lastItem+ VISIBLE_THRESHOLD)){
                    if(totalItemCount != 0 && !END_OF_FEED_ADDED
                            && !pauseListening){
                        if (listener != null) {
                            listener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            }
        }
    }

    public void addEndOfRequests(){
        this.END_OF_FEED_ADDED = true;
    }

    public void pauseScrollListener(boolean paused){
        this.pauseListening = paused;
    }
}
