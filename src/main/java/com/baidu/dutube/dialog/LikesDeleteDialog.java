/*
 * Confirmation dialog for deleting the selected liked videos, using the shared alertdialog layout.
 * Both buttons dismiss it, and only the delete button first calls deleteSelected on the owning
 * LikesFragment.
 */
package com.baidu.dutube.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.dutube.fragment.LikesFragment;
import com.duvideos.amrdiabmusic.R;

/**
 * Likes Delete Dialog.
 *
 */
public class LikesDeleteDialog extends Dialog implements
    android.view.View.OnClickListener {

    private LikesFragment likesFragment;

    private Button cancelButton;
    private Button deleteButton;

    public LikesDeleteDialog(LikesFragment likesFragment, int theme) {
        // The fragment's current activity becomes the dialog context, so the fragment must be
        // attached when this is constructed.
        super(likesFragment.getActivity(), theme);
        this.likesFragment = likesFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.alertdialog);
        cancelButton = (Button) this.findViewById(R.id.cancel_btn);
        deleteButton = (Button) this.findViewById(R.id.delete_btn);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == deleteButton) {
            likesFragment.deleteSelected();
        }
        dismiss();
    }
}
