/*
 * Expands a truncated comment when its "more" button is tapped: it shows the full text, hides the
 * short text and the button, and sets the comment's liked flag. CommentLinesPreDrawListener checks
 * that flag first, so a later pass over the same comment shows it expanded again.
 */
package com.baidu.dutube.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.dutube.data.model.Comment;

/* package */class CommentExpandClickListener implements View.OnClickListener {
    final CommentLinesPreDrawListener parent;
    private final TextView fullText;
    private final TextView shortText;
    private final ImageView moreButton;
    private final Comment info;

    /* package */CommentExpandClickListener(CommentLinesPreDrawListener parent,
            TextView fullText, TextView shortText, ImageView moreButton, Comment info) {
        this.parent = parent;
        this.fullText = fullText;
        this.shortText = shortText;
        this.moreButton = moreButton;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        fullText.setVisibility(View.VISIBLE);
        shortText.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        info.liked = true;
    }
}
