/*
 * Feeds an ExpandableListView with up to three groups of search suggestions: recent searches, hot
 * words and topics. The size of groupTitles, not the data lists, sets the group count and which
 * list backs each group index. With fewer than three titles, group 0 is hot words and group 1 is
 * topics. With three, recent searches come first, then hot words, then topics. getChildType and
 * getGroupType turn each position into a view type, so getChildView and getGroupView inflate the
 * matching layout and attach click listeners. The setters only swap list references and never call
 * notifyDataSetChanged, so the list refreshes only when the owner notifies it.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.PlayTag;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.LocaleUtils;
import com.duvideos.amrdiabmusic.R;

import java.util.List;

public class ExpandableSearchAdapter extends BaseExpandableListAdapter {

    /**
     * Child view types: TYPE_FIRST is a topic row with a cover image, TYPE_SECOND is a hot-word
     * row and TYPE_THIRD is a recent-search row. TYPE_FIRST and TYPE_SECOND also serve as the two
     * group header types.
     */
    public static final int TYPE_FIRST = 0;

    public static final int TYPE_SECOND = 1;

    public static final int TYPE_THIRD = 2;

    private List<SearchWord> recentWords;

    private List<SearchWord> hotWords;

    private List<PlayTag> topics;

    /**
     * Only the size of this list decides how many groups exist and how getChild, getChildrenCount
     * and the type methods map group indexes to data lists.
     */
    private List<String> groupTitles;

    private final Context context = MainApplication.getInstance().getApplicationContext();

    private final LayoutInflater inflater = LayoutInflater.from(context);

    private final ImageLoader imageLoader = CacheManager.getInstance().getImageLoader();
    
    /**
     * Read once when the adapter is created, so a change to the saved language applies only to a
     * newly built adapter.
     */
    private final boolean isRtl = LocaleUtils.isArabicSaved();

    public void setRecentWords(List<SearchWord> recentWords) {
        this.recentWords = recentWords;
    }

    public void setHotWords(List<SearchWord> hotWords) {
        this.hotWords = hotWords;
    }

    public List<SearchWord> getHotWords() {
        return this.hotWords;
    }

    public List<PlayTag> getTopics() {
        return topics;
    }

    public void setTopics(List<PlayTag> topics) {
        this.topics = topics;
    }

    public void setGroupTitles(List<String> groupTitles) {
        this.groupTitles = groupTitles;
    }

    public List<String> getGroupTitles() {
        return groupTitles;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Example: with three titles, groupPosition 1 and childPosition 4 return hotWords.get(4).
        // With two titles, the same call returns topics.get(4). A null list yields null, and
        // getChildView then binds nothing to the row.
        if (getGroupCount() < 3) {
            if (groupPosition == 0) {
                return (hotWords != null) ? hotWords.get(childPosition) : null;
            }
            if (groupPosition == 1) {
                return (topics != null) ? topics.get(childPosition) : null;
            }
        } else {
            if (groupPosition == 0) {
                return (recentWords != null && recentWords.size() > 0) ? recentWords
                        .get(childPosition) : null;
            } else if (groupPosition == 1) {
                return (hotWords != null) ? hotWords.get(childPosition) : null;
            } else if (groupPosition == 2) {
                return (topics != null) ? topics.get(childPosition) : null;
            }
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are not stable (hasStableIds returns false), so every child reports 0.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = null;
        if (convertView == null) {
            // The type is checked only when inflating a new row; a recycled row keeps the holder
            // stored in its tag. Type 0 gets the topic layout with a cover and a name. Types 1 and
            // 2 share the two-text layout, so recent and hot words look the same.
            int type = getChildType(groupPosition, childPosition);
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.search_child_topic_item, parent, false);
                    childViewHolder = new ChildViewHolder();
                    childViewHolder.coverView = (NetworkImageView) convertView
                            .findViewById(R.id.search_group_topic_cover);
                    childViewHolder.leftView = (TextView) convertView.findViewById(R.id.topic_name);
                    convertView.setTag(childViewHolder);
                    break;
                case 1:
                case 2:
                    convertView = inflater
                            .inflate(R.layout.search_history_child_item, parent, false);
                    childViewHolder = new ChildViewHolder();
                    childViewHolder.leftView = (TextView) convertView
                            .findViewById(R.id.search_group_left_item);
                    childViewHolder.rightView = (TextView) convertView
                            .findViewById(R.id.search_group_right_item);
                    convertView.setTag(childViewHolder);
                    break;
                default:
                    break;
            }
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // The data object is looked up after the holder is ready. Its class, not the view type,
        // decides which binding branch runs.
        Object child = getChild(groupPosition, childPosition);
        int childType = getChildType(groupPosition, childPosition);
        if (child instanceof SearchWord) {
            SearchWord word = (SearchWord) child;
            // In right-to-left mode the keyword goes in the right view and subKeyword in the left
            // view. Each text keeps its own listener: SearchLeftClickListener always searches
            // keyword and SearchRightClickListener always searches subKeyword.
            if (isRtl) {
                if (childViewHolder.rightView != null) {
                    childViewHolder.rightView.setText(word.keyword);
                    childViewHolder.rightView.setOnClickListener(new SearchLeftClickListener(this,childType, word));
                }
                if (childViewHolder.leftView != null) {                
                    if (!TextUtils.isEmpty(word.subKeyword)) {
                        childViewHolder.leftView.setVisibility(View.VISIBLE);
                        childViewHolder.leftView.setText(word.subKeyword);
                        childViewHolder.leftView.setOnClickListener(new SearchRightClickListener(this, childType,word));
                    } else {
                        // INVISIBLE rather than GONE, so the empty slot still takes its space in
                        // the row.
                        childViewHolder.leftView.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                if (childViewHolder.leftView != null) {
                    childViewHolder.leftView.setText(word.keyword);
                    childViewHolder.leftView.setOnClickListener(new SearchLeftClickListener(this, childType,word));
                }
                if (childViewHolder.rightView != null) {
                    if (!TextUtils.isEmpty(word.subKeyword)) {
                        childViewHolder.rightView.setVisibility(View.VISIBLE);
                        childViewHolder.rightView.setText(word.subKeyword);
                        childViewHolder.rightView.setOnClickListener(new SearchRightClickListener(this, childType,word));
                    } else {
                        childViewHolder.rightView.setVisibility(View.INVISIBLE);
                    }
                }
            }

        } else if (child instanceof PlayTag) {
            PlayTag playTag = (PlayTag) child;
            // The two-text layout has no cover, so coverView is null there and the image is
            // skipped.
            if (childViewHolder.coverView != null) {
                if (!TextUtils.isEmpty(playTag.thumb)) {
                    childViewHolder.coverView.setImageUrl(playTag.thumb, imageLoader);
                } else {
                    // A null URL clears any image left on a recycled view, so the default cover
                    // can show.
                    childViewHolder.coverView.setImageUrl(null, imageLoader);
                }
                childViewHolder.coverView.setDefaultImageResId(R.drawable.topic_cover_default);
                childViewHolder.coverView.setOnClickListener(new TagClickListener(this, playTag));
            }
            if (childViewHolder.leftView != null) {
                childViewHolder.leftView.setText(playTag.name);
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;

        // Uses the same group-to-list mapping as getChild; the two must change together or
        // children will index past a list's end.
        if (getGroupCount() < 3) {
            if (groupPosition == 0) {
                count = (hotWords != null) ? hotWords.size() : 0;
            } else if (groupPosition == 1) {
                count = (topics != null) ? topics.size() : 0;
            }
        } else {
            if (groupPosition == 0) {
                count = (recentWords != null) ? recentWords.size() : 0;
            } else if (groupPosition == 1) {
                count = (hotWords != null) ? hotWords.size() : 0;
            } else if (groupPosition == 2) {
                count = (topics != null) ? topics.size() : 0;
            }
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Group labels come straight from groupTitles, in order.
        return (groupTitles != null) ? groupTitles.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return (groupTitles != null) ? groupTitles.size() : 0;
    }

    public boolean hasRecentGroup(int groupPosition) {
        // True only for group 0 when there are exactly three groups and the recent list is not
        // empty.
        return getGroupCount() == 3 && groupPosition == 0 && recentWords != null
                && recentWords.size() > 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        if (convertView == null) {
            int type = getGroupType(groupPosition);
            if (type == 0) {
                convertView = inflater.inflate(R.layout.hotwords_group_item, parent, false);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.labelView = (TextView) convertView
                        .findViewById(R.id.search_lable_type);
                groupViewHolder.deleteButton = (ImageView) convertView
                        .findViewById(R.id.delete_history_btn);
                convertView.setTag(groupViewHolder);
            } else {
                convertView = inflater.inflate(R.layout.hotwords_group_item2, parent, false);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.labelView = (TextView) convertView
                        .findViewById(R.id.search_lable_type);
                groupViewHolder.deleteButton = (ImageView) convertView
                        .findViewById(R.id.delete_history_btn);
                convertView.setTag(groupViewHolder);
            }
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        String labelString = (String) getGroup(groupPosition);
        groupViewHolder.labelView.setText(labelString);
        // 获取是否有最近搜索
        if (groupPosition == 0 && getGroupCount() == 3) {
            // Only the recent-search header gets a visible delete button: group 0 when there are
            // exactly three groups. Every other header hides it with GONE, since headers are
            // recycled.
            groupViewHolder.deleteButton.setVisibility(View.VISIBLE);
            groupViewHolder.deleteButton.setOnClickListener(new HistoryCleanClickListener(this));
        } else {
            groupViewHolder.deleteButton.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so taps are handled only by the listeners set on their
        // inner views.
        return false;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        int childType;
        if (getGroupCount() < 3) {
            // Example: with two titles, group 0 (hot words) gives TYPE_SECOND and group 1 (topics)
            // gives TYPE_FIRST.
            childType = groupPosition == 0 ? TYPE_SECOND : TYPE_FIRST;
        } else {
            if (groupPosition == 0) {
                childType = TYPE_THIRD;
            } else if (groupPosition == 1) {
                childType = TYPE_SECOND;
            } else {
                childType = TYPE_FIRST;
            }
        }
        return childType;
    }

    @Override
    public int getChildTypeCount() {
        // Three child types exist only when there are three groups. With two groups, getChildType
        // returns just 0 or 1, which stays below 2.
        return getGroupCount() == 3 ? 3 : 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        int groupType;
        if (getGroupCount() < 3) {
            // With two titles, the hot-word header uses the first group layout and the topic
            // header the second. With three titles, the recent and hot headers share the first
            // layout.
            groupType = groupPosition == 0 ? TYPE_FIRST : TYPE_SECOND;
        } else {
            if (groupPosition == 0 || groupPosition == 1) {
                groupType = TYPE_FIRST;
            } else {
                groupType = TYPE_SECOND;
            }
        }
        return groupType;
    }

    @Override
    public int getGroupTypeCount() {
        // Two header layouts: hotwords_group_item and hotwords_group_item2.
        return 2;
    }

    /**
     * A search suggestion: keyword is the main term and subKeyword an optional second term shown
     * in the other column. The click listeners set source to 6 for recent searches or 2 otherwise
     * before posting.
     */
    public static class SearchWord {
        public String keyword;
        public String subKeyword;
        public int source;
    }

    /**
     * Caches a child row's views. coverView is filled only for topic rows; rightView is filled
     * only for word rows.
     */
    private class ChildViewHolder {
        public TextView leftView;

        public TextView rightView;

        public NetworkImageView coverView;
    }

    /**
     * Caches a group header's label and its delete-history button.
     */
    private class GroupViewHolder {
        public TextView labelView;

        public ImageView deleteButton;
    }

}
