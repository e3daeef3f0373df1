/*
 * Builds and shows a non-cancelable dialog from the rows and button labels a page sent, then
 * answers through the callback when a button is pressed. Rows are laid out top to bottom, with the
 * buttons in one row below them. The input fields are kept by name, and their text is read only
 * when a button is clicked.
 */
package com.zalrevio.widget;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.apache.cordova.UIControl.UIControl;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The dialog of a page's "modal" call: one row per {@link UIControl.ModalEntity} (a text, or an
 * input field) and one button per label. A button click closes it and answers
 * {"index": i, "label": label, "values": {name: input text}}.
 */
public class Modal {

    public interface ClickCallback {
        void click(int index, JSONObject answer);
    }

    private final Activity activity;
    /**
     * Element types are unchecked here: rows are tested with instanceof in showModal, and labels
     * are turned into strings with String.valueOf.
     */
    private final List<?> modals;
    private final List<?> btnLabels;
    private final ClickCallback callback;

    public Modal(Activity activity, ArrayList<?> modals, ArrayList<?> btnLabels, ClickCallback callback) {
        this.activity = activity;
        this.modals = modals;
        this.btnLabels = btnLabels;
        this.callback = callback;
    }

    /** Shows the dialog; false when there is no row or no button, or the screen is closing. */
    public boolean showModal() {
        if (modals == null || modals.isEmpty() || btnLabels == null || btnLabels.isEmpty()
                || activity.isFinishing()) {
            return false;
        }
        // 16 dp converted to pixels, e.g. a density of 2.0 gives 32 px; there is no bottom padding
        // because the button row sits last.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, 0);

        // Insertion order keeps "values" in row order; a repeated name keeps only the last field
        // in the map, though every field is still shown.
        final Map<String, EditText> inputs = new LinkedHashMap<>();
        for (Object item : modals) {
            // If every row is skipped, the dialog still shows, with only the buttons.
            if (!(item instanceof UIControl.ModalEntity)) {
                continue;
            }
            UIControl.ModalEntity entity = (UIControl.ModalEntity) item;
            if (entity.input) {
                EditText editText = new EditText(activity);
                editText.setHint(entity.text);
                inputs.put(entity.name, editText);
                content.addView(editText);
            } else {
                TextView textView = new TextView(activity);
                textView.setText(entity.text);
                content.addView(textView);
            }
        }

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(buttons);

        // Back presses and outside taps do not close the dialog, so it only closes through a
        // button click, which always reaches the callback.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(content)
                .setCancelable(false)
                .create();
        for (int i = 0; i < btnLabels.size(); i++) {
            final int index = i;
            final String label = String.valueOf(btnLabels.get(i));
            Button button = new Button(activity);
            button.setText(label);
            button.setOnClickListener(v -> {
                dialog.dismiss();
                callback.click(index, answer(index, label, inputs));
            });
            // Width 0 with weight 1 gives each button an equal share of the row, e.g. three
            // buttons get a third each.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        dialog.show();
        return true;
    }

    /**
     * Called at click time, so "values" holds the text as typed at that moment.
     */
    private static JSONObject answer(int index, String label, Map<String, EditText> inputs) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("index", index);
            obj.put("label", label);
            JSONObject values = new JSONObject();
            for (Map.Entry<String, EditText> input : inputs.entrySet()) {
                values.put(input.getKey(), input.getValue().getText().toString());
            }
            obj.put("values", values);
        } catch (JSONException e) {
            // names come from the page as strings: cannot happen
        }
        return obj;
    }
}
