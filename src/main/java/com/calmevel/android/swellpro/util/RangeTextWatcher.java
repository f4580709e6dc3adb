/*
 * TextWatcher for an EditText that removes the latest typed character when it would break a signed
 * decimal number. onTextChanged records where the change began and how many characters were
 * inserted. afterTextChanged, which Android calls next, checks the first inserted character,
 * deletes it if it is a misplaced '.' or '-', puts the text back into the field, and moves the
 * cursor to the end of the insertion.
 */
package com.calmevel.android.swellpro.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a decimal input valid: one decimal point after an integer part within [min, max],
 * and at most a single leading minus sign.
 */
public class RangeTextWatcher implements TextWatcher {
    private int max;
    private int min;
    private EditText editText;
    private int start = 0;
    private int changeCount = 0;

    public RangeTextWatcher(EditText editText, int min, int max) {
        this.editText = editText;
        this.min = min;
        this.max = max;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        changeCount = count;
        this.start = start;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Nothing is checked when start points past the text, as after deleting the last
        // character.
        if (editable.length() > start) {
            if (editable.charAt(start) == '.') {
                // A decimal point may not lead the text, nor follow a lone minus sign
                if (start == 0 || (start == 1 && editable.charAt(0) == '-')) {
                    editable = editable.delete(start, start + 1);
                    editText.setText(editable);
                } else {
                    String str = editable.toString();
                    // split drops trailing empty parts, so "250." yields just "250"; with min 0
                    // and max 100 that parses to 250, which is out of range, so the new dot is
                    // removed.
                    String[] arr = str.split("\\.");

                    // An integer part longer than four characters is rejected without parsing,
                    // which also keeps Integer.valueOf well within int range.
                    if (arr.length < 3 && arr[0].length() <= 4) {
                        int value = Integer.valueOf(arr[0]);

                        if (value > max || value < min) {
                            editable = editable.delete(start, start + 1);
                            editText.setText(editable);
                        }
                    } else {
                        editable = editable.delete(start, start + 1);
                        editText.setText(editable);
                    }
                }
            } else if (editable.length() > 1 && editable.charAt(start) == '-') {
                // Only a single minus sign at the start is allowed
                if (start != 0 || editable.charAt(1) == '-') {
                    editable = editable.delete(start, start + 1);
                    editText.setText(editable);
                }
            }
        }

        // Runs after every change and places the cursor right after the inserted text: start 2
        // with 1 character typed gives position 3.
        editText.setSelection(start + changeCount);
    }
}
