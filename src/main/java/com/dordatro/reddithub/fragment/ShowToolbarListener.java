/*
 * Sets the tab layout back to VISIBLE as PostListFragment.showToolbar starts its slide-back
 * animation, undoing the GONE that HideToolbarListener set.
 */
package com.dordatro.reddithub.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowToolbarListener extends AnimatorListenerAdapter {
    final PostListFragment fragment;

    ShowToolbarListener(PostListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationEnd(animation);
        fragment.tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }
}
