/*
 * Opens a card's permalink in BrowserActivity when the card's comments area is tapped.
 */
package com.dordatro.reddithub.adapter;

import android.content.Intent;
import android.view.View;

import com.dordatro.reddithub.activity.BrowserActivity;

class LinkClickListener implements View.OnClickListener {

    final PostViewHolder holder;

    LinkClickListener(PostViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Intent browserIntent = new Intent(v.getContext(),
                BrowserActivity.class);
        // The permalink is read from the holder on each click, so a recycled holder opens the post
        // it is bound to now.
        browserIntent.putExtra("intent.webview.url", holder.permalink);
        v.getContext().startActivity(browserIntent);
    }
}
