/*
 * Lets the user pick an app language. The list shows names from a string-array resource, and
 * LanguageItemClickListener maps the tapped row to the locale code at the same index in a second
 * array. It then calls switchLanguage, which sets the locale through LocaleUtils and starts
 * MainActivity. The cancel button only closes the dialog.
 */
package com.baidu.dutube.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.util.LocaleUtils;
import com.duvideos.amrdiabmusic.R;

import java.util.HashMap;

/**
 * Language Dialog.
 *
 */

public class LanguageDialog extends Dialog implements View.OnClickListener {

    private ListView listView;
    Activity activity;
    private Button cancelButton;

    private ArrayAdapter<String> adapter;

    private String[] languageNames;
    /**
     * Package-private so LanguageItemClickListener can read it; it is index-aligned with
     * languageNames.
     */
    String[] localeCodes;

    public LanguageDialog(Activity activity, HashMap<String, Object> params,
            int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.language_dialog);
        this.cancelButton = (Button) this.findViewById(R.id.cancel);
        this.cancelButton.setOnClickListener(this);
        this.listView = (ListView) this.findViewById(R.id.language_list);
        // A cache color hint of 0 (transparent) keeps the list background from flashing a solid
        // color while scrolling.
        this.listView.setCacheColorHint(0);
        // The two arrays must have the same order and length; a name whose index is past the end
        // of localeCodes makes the item listener throw ArrayIndexOutOfBoundsException.
        this.localeCodes = activity.getResources().getStringArray(
                R.array.laguaage_locale);
        this.languageNames = activity.getResources().getStringArray(
                R.array.language_array);
        this.adapter = new ArrayAdapter<String>(this.activity,
                R.layout.dialog_language_item, languageNames);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(new LanguageItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // The isShowing check keeps a repeated tap from dismissing a dialog that is already
        // closed.
        if ((v == this.cancelButton) && this.isShowing()) {
            this.dismiss();
        }
    }

    /**
     * The locale is set first, and then MainActivity is started from the dialog's host activity;
     * the dialog itself is not dismissed here.
     */
    final void switchLanguage(String localeCode) {
        LocaleUtils.setLanguage(localeCode);
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }
}
