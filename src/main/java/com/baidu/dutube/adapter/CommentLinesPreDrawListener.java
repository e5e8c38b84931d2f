/*
 * Runs once, just before the comment row is drawn, when the full TextView's line count is known.
 * It picks one of three displays: the full text for an already expanded comment, short text plus a
 * "more" button when the full text runs past three lines, or only the short text otherwise. It
 * then unregisters itself, so each registration performs a single check.
 */
package com.baidu.dutube.adapter;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.dutube.data.model.Comment;

/* package */class CommentLinesPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final VideoCommentAdapter adapter;
    private final Comment info;
    private final TextView fullText;
    private final TextView shortText;
    private final ImageView moreButton;

    /* package */CommentLinesPreDrawListener(VideoCommentAdapter adapter,
            Comment info, TextView fullText, TextView shortText, ImageView moreButton) {
        this.adapter = adapter;
        this.info = info;
        this.fullText = fullText;
        this.shortText = shortText;
        this.moreButton = moreButton;
    }

    @Override
    public boolean onPreDraw() {
        if (info.liked) {
            fullText.setVisibility(View.VISIBLE);
            shortText.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        } else if (!info.liked && fullText.getLineCount() > 3) {
            // The short view's tag remembers whose comment it was collapsed for, so a repeat for
            // the same author skips re-wiring, while a recycled view showing another author's
            // comment is reset.
            if (!info.authorName.equals(shortText.getTag())) {
                shortText.setTag(info.authorName);
                fullText.setVisibility(View.GONE);
                shortText.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setOnClickListener(new CommentExpandClickListener(this,
                        fullText, shortText, moreButton, info));
            }
        } else {
            shortText.setVisibility(View.VISIBLE);
            fullText.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }
        fullText.getViewTreeObserver().removeOnPreDrawListener(this);
        // Returning true lets the pending draw go ahead.
        return true;
    }
}
