/*
 * Handles a tap in the language dialog by storing the locale chosen by the tapped row index,
 * rebuilding the home tabs and posting a RefreshEvent. MainListViewHandler subscribes to that
 * event and responds by running onResumeRefresh.
 */
package com.baidu.dutube.fragment;

import android.content.DialogInterface;

import com.baidu.dutube.adapter.HomeAdapter;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.util.LocaleUtils;
import com.duvideos.amrdiabmusic.R;

class LanguageDialogListener implements DialogInterface.OnClickListener {
    final MainListViewHandler owner;
    LanguageDialogListener(MainListViewHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The index comes from the language_array items, so laguaage_locale must list its entries
        // in the same order with at least as many items.
        LocaleUtils
                .setLanguage(owner.resources.getStringArray(R.array.laguaage_locale)[which]);
        ((MainActivity) owner.activity).resetHomeTabs();
        owner.eventBus.post(new HomeAdapter.RefreshEvent());
    }
}
