/*
 * Forwards a row tap in LanguageDialog to switchLanguage, using the tapped position as an index
 * into that dialog's localeCodes, so row 2 selects localeCodes[2].
 */
package com.baidu.dutube.dialog;

import android.view.View;
import android.widget.AdapterView;

/**
 * LanguageItemClickListener.
 *
 */
class LanguageItemClickListener implements AdapterView.OnItemClickListener {
    final LanguageDialog dialog;

    LanguageItemClickListener(LanguageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        dialog.switchLanguage(dialog.localeCodes[position]);
    }
}
