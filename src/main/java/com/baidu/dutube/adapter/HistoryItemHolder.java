/*
 * Groups the views of one history list item as package-visible fields: a network thumbnail, four
 * text views, a checkbox image, a more button and two layouts.
 */
package com.baidu.dutube.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

class HistoryItemHolder {
    NetworkImageView thumbnail;
    TextView timeView;
    TextView titleView;
    TextView viewsView;
    TextView categoryView;
    ImageView checkBox;
    ImageView moreButton;
    LinearLayout itemLayout;
    LinearLayout categoryLayout;
}
