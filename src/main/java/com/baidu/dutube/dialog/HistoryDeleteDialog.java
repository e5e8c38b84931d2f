/*
 * Confirmation dialog for deleting the selected history entries. It uses the shared alertdialog
 * layout, and either button closes it. Only the delete button first calls deleteSelected on the
 * owning HistoryFragment.
 */
package com.baidu.dutube.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.dutube.fragment.HistoryFragment;
import com.duvideos.amrdiabmusic.R;

/**
 * HistoryDeleteDialog.
 *
 */
public class HistoryDeleteDialog extends Dialog implements
    android.view.View.OnClickListener {

    private HistoryFragment historyFragment;

    private Button cancelButton;
    private Button deleteButton;

    public HistoryDeleteDialog(HistoryFragment historyFragment, int theme) {
        // The dialog is themed on the fragment's current activity, so construct it while the
        // fragment is attached.
        super(historyFragment.getActivity(), theme);
        this.historyFragment = historyFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.alertdialog);
        this.cancelButton = (Button) this.findViewById(R.id.cancel_btn);
        this.deleteButton = (Button) this.findViewById(R.id.delete_btn);
        this.cancelButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap on cancel falls straight through to dismiss.
        if (v == this.deleteButton) {
            historyFragment.deleteSelected();
        }
        dismiss();
    }
}
