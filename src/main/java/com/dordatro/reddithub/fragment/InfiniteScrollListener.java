/*
 * Watches list scrolling and drives two things in PostListFragment. A positive dy greater than 1
 * hides the toolbar and a dy below -1 shows it. Reaching within three items of the end asks for
 * the next page. The fragment's loading flag is set here and cleared in onJsonLoaded, which stops
 * scroll events from starting another page load while one is pending.
 */
package com.dordatro.reddithub.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class InfiniteScrollListener extends RecyclerView.OnScrollListener {
    final PostListFragment fragment;

    InfiniteScrollListener(PostListFragment _fragment) {
        super();
        fragment = _fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Toolbar
        if (dy > 0 && dy > 1)
            fragment.hideToolbar();
        else if (dy < 0 && dy < -1)
            fragment.showToolbar();

        // Check for more items to load
        LinearLayoutManager layoutManager = (LinearLayoutManager)fragment.recyclerView.getLayoutManager();
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

        // With 20 items and the last visible one at position 17, 20 - 17 = 3 triggers a load. The
        // flag is set before the request so later scroll events skip this block until the response
        // arrives.
        if (!fragment.loading && (totalItemCount - lastVisibleItem <= 3)) {
            fragment.loading = true;
            fragment.loadNextPage();
        }
    }
}
