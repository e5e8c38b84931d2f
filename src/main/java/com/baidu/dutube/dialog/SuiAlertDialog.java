/*
 * Alert dialog with a custom theme whose content is built by a DialogController tied to the
 * dialog's window. Builder collects every option into one DialogController.DialogParams. create()
 * makes a dialog with the default theme, applies those params to its controller, and then sets the
 * cancel behaviour. Because params are applied in create() and the content is only built in
 * onCreate, everything is in place before the dialog first shows.
 */
package com.baidu.dutube.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.duvideos.amrdiabmusic.R;

/**
 * SuiAlertDialog.
 */
public class SuiAlertDialog extends Dialog implements DialogInterface {
    /**
     * Default theme used by the single-argument and cancelable constructors and, through them, by
     * Builder.create.
     */
    private final static int themeResId = R.style.customDialogStyle;
    private DialogController controller;

    protected SuiAlertDialog(Context context) {
        this(context, themeResId);
    }

    protected SuiAlertDialog(Context context, int theme) {
        super(context, theme);
        // The controller is created in the constructor, not in onCreate, so Builder.create can
        // apply params to it before the dialog is shown.
        controller = new DialogController(context, this, getWindow());
    }

    /**
     * This constructor always uses the default theme; the cancel flag and listener are set before
     * the controller exists.
     */
    protected SuiAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, themeResId);
        this.setCancelable(cancelable);
        this.setOnCancelListener(cancelListener);
        controller = new DialogController(context, this, getWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is built here, on first show, from whatever the controller received earlier
        // through DialogParams.apply.
        controller.setupContent();
    }

    /**
     * Builder.
     */
    public static class Builder {
        /**
         * One params object per Builder; each setter overwrites its fields and returns this for
         * chaining, so the last call for a field wins.
         */
        private final DialogController.DialogParams params;

        public Builder(Context context) {
            this.params = new DialogController.DialogParams(context);
        }

        public SuiAlertDialog.Builder setMessage(int messageId) {
            // Resource IDs are resolved immediately with context.getText, so the text is fixed
            // when the setter runs, not when the dialog shows.
            this.params.message = this.params.context.getText(messageId);
            return this;
        }

        public SuiAlertDialog.Builder setMessage(CharSequence message) {
            this.params.message = message;
            return this;
        }

        public SuiAlertDialog.Builder setTitle(int titleId) {
            this.params.title = this.params.context.getText(titleId);
            return this;
        }

        public SuiAlertDialog.Builder setTitle(CharSequence title) {
            this.params.title = title;
            return this;
        }

        public SuiAlertDialog.Builder setIconId(int iconId) {
            this.params.iconId = iconId;
            return this;
        }

        public SuiAlertDialog.Builder setIcon(Drawable icon) {
            this.params.icon = icon;
            return this;
        }

        public SuiAlertDialog.Builder setForceInverseBackground(boolean useInverseBackground) {
            this.params.forceInverseBackground = useInverseBackground;
            return this;
        }

        /**
         * Sets the text and the listener together; the int overload resolves the text through
         * getText at call time.
         */
        public SuiAlertDialog.Builder setPositiveButton(int textId, OnClickListener listener) {
            this.params.positiveButtonText = this.params.context.getText(textId);
            this.params.positiveButtonListener = listener;
            return this;
        }

        public SuiAlertDialog.Builder setOnKeyListener(OnClickListener listener) {
            this.params.onKeyListener = listener;
            return this;
        }

        public SuiAlertDialog.Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            this.params.positiveButtonText = text;
            this.params.positiveButtonListener = listener;
            return this;
        }

        /**
         * This flag is only stored in params; create() separately turns touch-outside cancelling
         * on whenever cancelable is true.
         */
        public SuiAlertDialog.Builder setCanceledOnTouchOutside(boolean cancelable) {
            this.params.canceledOnTouchOutside = cancelable;
            return this;
        }

        public SuiAlertDialog.Builder setNegativeButton(int textId, OnClickListener listener) {
            this.params.negativeButtonText = this.params.context.getText(textId);
            this.params.negativeButtonListener = listener;
            return this;
        }

        public SuiAlertDialog.Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            this.params.negativeButtonText = text;
            this.params.negativeButtonListener = listener;
            return this;
        }

        public SuiAlertDialog.Builder setNeutralButton(int textId, OnClickListener listener) {
            this.params.neutralButtonText = this.params.context.getText(textId);
            this.params.neutralButtonListener = listener;
            return this;
        }

        public SuiAlertDialog.Builder setNeutralButton(CharSequence text, OnClickListener listener) {
            this.params.neutralButtonText = text;
            this.params.neutralButtonListener = listener;
            return this;
        }

        public SuiAlertDialog.Builder setCancelable(boolean cancelable) {
            this.params.cancelable = cancelable;
            return this;
        }

        public SuiAlertDialog.Builder setOnCancelListener(OnCancelListener onCancelListener) {
            this.params.onCancelListener = onCancelListener;
            return this;
        }

        /**
         * The item-list setters share the items and onClickListener fields, so calling setItems
         * after setAdapter, for example, replaces the listener set with the adapter.
         */
        public SuiAlertDialog.Builder setItems(int itemsId, OnClickListener listener) {
            this.params.items = this.params.context.getResources().getTextArray(itemsId);
            this.params.onClickListener = listener;
            return this;
        }

        public SuiAlertDialog.Builder setItems(CharSequence[] items, OnClickListener listener) {
            this.params.items = items;
            this.params.onClickListener = listener;
            return this;
        }

        /**
         * The icons are stored beside the items; the same items field is shared with the other
         * list setters.
         */
        public SuiAlertDialog.Builder setItemsWithIcons(CharSequence[] items, Drawable[] icons,
                OnClickListener listener) {
            this.params.items = items;
            this.params.itemIcons = icons;
            this.params.onClickListener = listener;
            return this;
        }

        public SuiAlertDialog.Builder setAdapter(ListAdapter adapter, OnClickListener listener) {
            this.params.adapter = adapter;
            this.params.onClickListener = listener;
            return this;
        }

        /**
         * The checkedItems array is stored by reference, not copied. isMultiChoice is set to true,
         * and no setter clears it or isSingleChoice again.
         */
        public SuiAlertDialog.Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems,
                OnMultiChoiceClickListener listener) {
            this.params.items = this.params.context.getResources().getTextArray(itemsId);
            this.params.onCheckboxClickListener = listener;
            this.params.checkedItems = checkedItems;
            this.params.isMultiChoice = true;
            return this;
        }

        public SuiAlertDialog.Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                OnMultiChoiceClickListener listener) {
            this.params.items = items;
            this.params.onCheckboxClickListener = listener;
            this.params.checkedItems = checkedItems;
            this.params.isMultiChoice = true;
            return this;
        }

        /**
         * checkedItem is the index of the preselected row, e.g. 0 for the first item.
         */
        public SuiAlertDialog.Builder setSingleChoiceItems(int itemsId, int checkedItem, OnClickListener listener) {
            this.params.items = this.params.context.getResources().getTextArray(itemsId);
            this.params.onClickListener = listener;
            this.params.checkedItem = checkedItem;
            this.params.isSingleChoice = true;
            return this;
        }

        public SuiAlertDialog.Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                OnClickListener listener) {
            this.params.items = items;
            this.params.onClickListener = listener;
            this.params.checkedItem = checkedItem;
            this.params.isSingleChoice = true;
            return this;
        }

        public SuiAlertDialog.Builder setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
            this.params.onItemSelectedListener = listener;
            return this;
        }

        public SuiAlertDialog.Builder setCustomView(View view) {
            this.params.view = view;
            return this;
        }

        /**
         * Cancel settings are applied after params.apply, so they take effect on the dialog
         * regardless of what apply does; e.g. cancelable=true also enables cancelling on a touch
         * outside. The cancel listener is set even when it is null.
         */
        public SuiAlertDialog create() {
            SuiAlertDialog dialog = new SuiAlertDialog(this.params.context);
            this.params.apply(dialog.controller);
            dialog.setCancelable(this.params.cancelable);
            if (this.params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(this.params.onCancelListener);
            return dialog;
        }

        /**
         * Each call builds and shows a new dialog from the same params.
         */
        public SuiAlertDialog show() {
            SuiAlertDialog dialog = this.create();
            dialog.show();
            return dialog;
        }
    }
}
