/*
 * Builds a dialog's window content by hand. Callers set the title, message, list adapter and up to
 * three buttons; setupContent then stacks text views, an optional list and a button row in a
 * vertical layout and installs it as the window's content. The button slots are indexed by the
 * DialogInterface BUTTON constants, -1, -2 and -3, which -which - 1 maps to 0, 1 and 2. A click on
 * a list item or a button calls the matching listener, if any, and then always dismisses the
 * dialog. DialogParams gathers a builder's values and copies them into a controller through apply.
 */
package com.baidu.dutube.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Builds the content of a SuiAlertDialog: title, message, list of items and buttons.
 */
public class DialogController implements AdapterView.OnItemClickListener, View.OnClickListener {
    private final Context context;
    private final DialogInterface dialog;
    private final Window window;
    private CharSequence title;
    private CharSequence message;
    private ListAdapter adapter;
    private DialogInterface.OnClickListener itemListener;
    // indexed by -which - 1: positive, negative, neutral
    private final CharSequence[] buttonTexts = new CharSequence[3];
    private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];

    public DialogController(Context context, DialogInterface dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setItems(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        this.adapter = adapter;
        this.itemListener = listener;
    }

    /**
     * Values other than the three BUTTON constants fall outside 0..2 and throw
     * ArrayIndexOutOfBoundsException; a null text leaves the button out of setupContent.
     */
    public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        buttonTexts[-which - 1] = text;
        buttonListeners[-which - 1] = listener;
    }

    public void setupContent() {
        // 16 dp in pixels, e.g. 32 at density 2.0; the cast drops fractions.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The title goes above the message, and each is skipped when null; only the top and sides
        // are padded.
        for (CharSequence text : new CharSequence[] { title, message }) {
            if (text != null) {
                TextView textView = new TextView(context);
                textView.setPadding(padding, padding, padding, 0);
                textView.setText(text);
                layout.addView(textView);
            }
        }
        if (adapter != null) {
            ListView listView = new ListView(context);
            listView.setAdapter(adapter);
            // The controller handles item taps itself, so it can pass the dialog and the position
            // on to itemListener.
            listView.setOnItemClickListener(this);
            layout.addView(listView);
        }
        LinearLayout buttons = new LinearLayout(context);
        // Buttons are added left to right as negative, neutral, positive, whatever order setButton
        // was called in.
        for (int which : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL,
                DialogInterface.BUTTON_POSITIVE }) {
            if (buttonTexts[-which - 1] != null) {
                Button button = new Button(context);
                button.setText(buttonTexts[-which - 1]);
                // The tag keeps the BUTTON constant, so the shared onClick finds both the slot and
                // the value to pass to the listener.
                button.setTag(which);
                button.setOnClickListener(this);
                buttons.addView(button);
            }
        }
        // The button row is added even when it is empty.
        layout.addView(buttons);
        // Replaces the window's content, so this must run after all setters; setters called later
        // have no effect until it runs again.
        window.setContentView(layout);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemListener != null) {
            // No header is added to this list, so the position matches the adapter's order.
            itemListener.onClick(dialog, position);
        }
        // The dialog is dismissed after the listener runs, and also when no listener was set.
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // setupContent stored the tag as a boxed Integer, so this cast holds.
        int which = (Integer) v.getTag();
        if (buttonListeners[-which - 1] != null) {
            buttonListeners[-which - 1].onClick(dialog, which);
        }
        dialog.dismiss();
    }

    /**
     * What SuiAlertDialog.Builder collects before the dialog exists.
     */
    public static class DialogParams {
        public final Context context;
        public CharSequence title;
        public CharSequence message;
        public int iconId;
        public Drawable icon;
        public boolean forceInverseBackground;
        public CharSequence positiveButtonText;
        public DialogInterface.OnClickListener positiveButtonListener;
        public CharSequence negativeButtonText;
        public DialogInterface.OnClickListener negativeButtonListener;
        public CharSequence neutralButtonText;
        public DialogInterface.OnClickListener neutralButtonListener;
        public DialogInterface.OnClickListener onKeyListener;
        /**
         * By default the dialog is cancelable, and a checkedItem of -1 means none is checked.
         */
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside;
        public DialogInterface.OnCancelListener onCancelListener;
        public CharSequence[] items;
        public Drawable[] itemIcons;
        public ListAdapter adapter;
        public DialogInterface.OnClickListener onClickListener;
        public DialogInterface.OnMultiChoiceClickListener onCheckboxClickListener;
        public boolean[] checkedItems;
        public boolean isMultiChoice;
        public int checkedItem = -1;
        public boolean isSingleChoice;
        public AdapterView.OnItemSelectedListener onItemSelectedListener;
        public View view;

        public DialogParams(Context context) {
            this.context = context;
        }

        /**
         * Only the title, message, list and three buttons reach the controller; the icon, cancel,
         * choice, key and custom-view fields are not read here.
         */
        public void apply(DialogController controller) {
            controller.setTitle(title);
            controller.setMessage(message);
            // An explicit adapter takes precedence over items, which get the platform's one-line
            // text layout; with neither, setItems is not called and the controller keeps any
            // earlier list.
            if (adapter != null) {
                controller.setItems(adapter, onClickListener);
            } else if (items != null) {
                controller.setItems(new ArrayAdapter<CharSequence>(context,
                        android.R.layout.simple_list_item_1, items), onClickListener);
            }
            // A null text clears that slot, so any button without text stays hidden.
            controller.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener);
            controller.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener);
            controller.setButton(DialogInterface.BUTTON_NEUTRAL, neutralButtonText, neutralButtonListener);
        }
    }
}
