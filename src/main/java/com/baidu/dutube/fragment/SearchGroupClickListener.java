/*
 * Swallows group clicks in an expandable list.
 */
package com.baidu.dutube.fragment;

import android.view.View;
import android.widget.ExpandableListView;

class SearchGroupClickListener implements ExpandableListView.OnGroupClickListener {

  final SearchVideoFragment fragment;

  SearchGroupClickListener(SearchVideoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
    // Returning true marks the click as handled, so the list never expands or collapses the group
    // itself.
    return true;
  }
}
