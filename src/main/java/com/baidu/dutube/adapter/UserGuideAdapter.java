/*
 * Pages through a list of image resource IDs for the user guide, reusing page views through the
 * recycling base. Every page except the last shows the skip button and clears the image's click
 * listener. The last page shows the start button, and tapping its image closes the guide. Both
 * buttons get a close listener on every bind.
 */
package com.baidu.dutube.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.dutube.main.MainApplication;
import com.duvideos.amrdiabmusic.R;

import java.util.List;

public class UserGuideAdapter extends RecyclingPagerAdapter {

    private final List<Integer> pages;
    private final LayoutInflater inflater;

    public UserGuideAdapter(List<Integer> pages) {
        super();
        this.pages = pages;
        // The inflater comes from the application context, so the constructor takes no context.
        inflater = LayoutInflater.from(MainApplication.getInstance().getApplicationContext());
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.user_guide_page, container, false);
            ViewHolder holder = new ViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.background);
            holder.skipButton = (Button) view.findViewById(R.id.skip);
            holder.startButton = (Button) view.findViewById(R.id.start);
            view.setTag(holder);
        }
        // The holder is read back from the tag for both newly inflated and recycled views.
        ViewHolder holder = (ViewHolder) view.getTag();

        int resId = pages.get(position);
        holder.image.setImageResource(resId);

        // With 3 pages, only position 2 gets the image click listener. Positions 0 and 1 take the
        // first branch below, which also clears a listener left on a recycled view.
        if (position == getCount() - 1) {
            // last page
            holder.image.setOnClickListener(new GuideCloseClickListener(this));
        }

        if (position < getCount() - 1) {
            String doneStr = MainApplication.context.getResources().getString(R.string.skip);
            holder.skipButton.setText(doneStr);
            holder.skipButton.setVisibility(View.VISIBLE);
            holder.startButton.setVisibility(View.GONE);
            holder.image.setOnClickListener(null);
        } else {
            // The Done text is set on the skip button, which this same branch hides.
            String doneStr = MainApplication.context.getResources().getString(R.string.Done);
            holder.skipButton.setText(doneStr);
            holder.skipButton.setVisibility(View.GONE);
            holder.startButton.setVisibility(View.VISIBLE);
        }

        holder.skipButton.setOnClickListener(new GuideCloseClickListener(this));

        holder.startButton.setOnClickListener(new GuideCloseClickListener(this));

        return view;
    }

    public class ViewHolder {
        ImageView image;
        Button skipButton, startButton;
    }
}
