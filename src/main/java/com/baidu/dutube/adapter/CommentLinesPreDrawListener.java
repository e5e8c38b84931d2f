package com.baidu.dutube.adapter;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.dutube.data.model.Comment;

/* package */class CommentLinesPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final VideoCommentAdapter adapter;
    private final Comment info;
    private final TextView lines;
    private final TextView more;
    private final ImageView toggle;

    /* package */CommentLinesPreDrawListener(VideoCommentAdapter adapter,
            Comment info, TextView lines, TextView more, ImageView toggle) {
        this.adapter = adapter;
        this.info = info;
        this.lines = lines;
        this.more = more;
        this.toggle = toggle;
    }

    @Override
    public boolean onPreDraw() {
        if (info.liked) {
            lines.setVisibility(View.VISIBLE);
            more.setVisibility(View.GONE);
            toggle.setVisibility(View.GONE);
        } else if (!info.liked && lines.getLineCount() > 3) {
            if (!info.authorName.equals(more.getTag())) {
                more.setTag(info.authorName);
                lines.setVisibility(View.GONE);
                more.setVisibility(View.VISIBLE);
                toggle.setVisibility(View.VISIBLE);
                toggle.setOnClickListener(new CommentExpandClickListener(this,
                        lines, more, toggle, info));
            }
        } else {
            more.setVisibility(View.VISIBLE);
            lines.setVisibility(View.GONE);
            toggle.setVisibility(View.GONE);
        }
        lines.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
