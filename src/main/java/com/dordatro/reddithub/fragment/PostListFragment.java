/*
 * A retained fragment that shows one tab's posts in a RecyclerView. It fetches them as JSON
 * through JsonRequestTask and receives each result in onJsonLoaded. Requests start from loadPosts
 * on creation or refresh, from loadNextPage via the scroll listener, and from changeSort when a
 * TabMessageEvent arrives; only the next-page flag set by loadNextPage makes a result append. The
 * scroll and animator listeners reach into the package-visible loading, tabLayout and recyclerView
 * fields. Views are bound in onCreateView and onActivityCreated, after onCreate has already
 * started the first load.
 */
package com.dordatro.reddithub.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dordatro.reddithub.R;
import com.dordatro.reddithub.adapter.PostAdapter;
import com.dordatro.reddithub.fetch.JsonCallback;
import com.dordatro.reddithub.fetch.JsonRequestTask;
import com.dordatro.reddithub.imageloader.ImageLoader;
import com.dordatro.reddithub.util.RedditRequest;
import com.dordatro.reddithub.util.RequestKind;
import com.dordatro.reddithub.util.SortOrder;
import com.dordatro.reddithub.util.TabMessageEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class PostListFragment extends Fragment implements JsonCallback {

    private final int pageSize = 3;

    private PostAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private ImageLoader imageLoader;
    private String tabName;
    /**
     * Tracks the target state of the toolbar animation rather than the view, and flips as soon as
     * an animation starts, so repeated scroll events in the same direction do nothing. Toasts in
     * onJsonLoaded and onMessageEvent only appear while it is true.
     */
    private boolean toolbarVisible = true;
    private JSONObject lastResponse = null;
    /**
     * Set by InfiniteScrollListener before it calls loadNextPage, and cleared at the end of every
     * onJsonLoaded, whether the request succeeded or failed.
     */
    boolean loading = false;
    private SortOrder sort = SortOrder.HOT;

    /**
     * Looked up in the activity's layout, not this fragment's, during onActivityCreated.
     * showToolbar, hideToolbar and both animator listeners assume it is already set.
     */
    FrameLayout tabLayout;
    RecyclerView recyclerView;


    public PostListFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the tab name in the arguments bundle, which onCreate reads back. A fragment built
     * with only the empty constructor has null arguments, and onCreate would then throw.
     */
    @SuppressWarnings("unused")
    public static PostListFragment newInstance(String title) {
        PostListFragment f = new PostListFragment();
        Bundle args = new Bundle();
        args.putString("TabName", title);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps adapter, sort and loaded posts across a configuration
        // change, which is why onActivityCreated only builds an adapter when none exists.
        setRetainInstance(true);
        tabName = getArguments().getString("TabName");
        // onJsonLoaded writes to the adapter built in onActivityCreated, so this first response is
        // expected after that point.
        loadPosts();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        tabLayout = (FrameLayout) getActivity().findViewById(R.id.tablayout);

        // specify an adapter; a retained fragment keeps its loaded one across a rotation
        if (adapter == null) {
            imageLoader = ImageLoader.getInstance();
            adapter = new PostAdapter(getActivity(), imageLoader);
        }
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new InfiniteScrollListener(this));
    }

    /**
     * Requests the page after the adapter's paging key. The next-page flag makes onJsonLoaded append
     * the result rather than replace the list.
     */
    final void loadNextPage() {
        Map<String,String> params = new HashMap<>();
        params.put("after", adapter.getPagingKey());
        RedditRequest request = new RedditRequest(this, RequestKind.LINK, tabName, sort, params);
        request.setNextPage(true);
        new JsonRequestTask().execute(request);
    }

    /**
     * Requests a fresh first page in the new order, with no paging key. The next-page flag stays
     * unset, so the result replaces the list.
     */
    private void changeSort(SortOrder _sort) {
        sort = _sort;
        RedditRequest request = new RedditRequest(this, RequestKind.LINK, tabName, sort, null);
        new JsonRequestTask().execute(request);
    }

    final void showToolbar() {
        if(!toolbarVisible) {
            toolbarVisible = true;
            // Slides back to translation 0 over 140 ms. ShowToolbarListener makes the bar visible
            // as the animation starts, which undoes the GONE set when it was hidden.
            tabLayout.animate().translationY(0)
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(140)
                    .setListener(new ShowToolbarListener(this));
        }
    }

    final void hideToolbar() {
        if(toolbarVisible) {
            toolbarVisible = false;
            // Moves the bar down by its own height over 140 ms. HideToolbarListener sets it to
            // GONE when the slide ends.
            tabLayout.animate().translationY(tabLayout.getHeight())
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(140)
                    .setListener(new HideToolbarListener(this));
        }
    }

    /**
     * Requests this tab's first page in the current sort order, with no paging parameter.
     */
    public void loadPosts() {
        RedditRequest request = new RedditRequest(this, RequestKind.LINK, tabName, sort);
        new JsonRequestTask().execute(request);
    }

    /**
     * Jumps to the top, then reloads the first page in the current order, which replaces the
     * current list.
     */
    public void refresh() {
        recyclerView.scrollToPosition(0);
        loadPosts();
    }

    @Override
    public void onJsonLoaded(RedditRequest request) {
        // A failed request leaves the list unchanged, and shows a toast only while the toolbar is
        // visible.
        if (request.isLoaded()) {
            if(request.isNextPage()) {
                adapter.appendPosts(request.getAfter(), request.getResult().getJson());
            }
            else {
                adapter.replacePosts(request.getAfter(), request.getResult().getJson());
            }
            // A full data-set notification follows both append and replace, so every row is
            // rebound instead of only the inserted ones.
            adapter.notifyDataSetChanged();
        }
        else if(toolbarVisible)
            Toast.makeText(getContext(), "Loading data failed", Toast.LENGTH_SHORT).show();

        // Cleared on success and failure alike, so after a failed page load the next scroll event
        // can try again.
        loading = false;
    }

    /**
     * Receives TabMessageEvents only while registered with EventBus. The event text is shown as a
     * toast, then parsed into a sort order, and changeSort reloads the first page in that order.
     */
    @Subscribe
    public void onMessageEvent(TabMessageEvent event) {
        if(toolbarVisible)
            Toast.makeText(getActivity(), event.getText(), Toast.LENGTH_SHORT).show();
        changeSort(RedditRequest.parseSort(event.getText()));
    }
}
