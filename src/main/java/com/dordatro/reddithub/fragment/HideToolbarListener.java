/*
 * Sets the tab layout to GONE once the slide animation started by PostListFragment.hideToolbar
 * finishes, so the bar no longer takes layout space after it has moved away.
 */
package com.dordatro.reddithub.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideToolbarListener extends AnimatorListenerAdapter {
    final PostListFragment fragment;

    HideToolbarListener(PostListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        fragment.tabLayout.setVisibility(View.GONE);
    }
}
