/*
 * ListPreference whose summary always shows the chosen entry. Every path that changes the value
 * calls super first and then updateSummary. updateSummary finds the value's position among the
 * entry values and shows the label at that position. Labels come from the first attribute of the
 * IjkListPreference styleable when it is set and long enough, otherwise from the normal entries.
 */
package com.calmevel.android.swellpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.calmevel.android.swellpross.R;

public class IjkListPreference extends ListPreference {
    private CharSequence[] entryLabels;

    public IjkListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IjkListPreference, 0, 0);
        if (array == null)
            return;

        // Index 0 is the first attribute declared in the styleable; recycle returns the TypedArray
        // for reuse, so it must not be read afterwards.
        entryLabels = array.getTextArray(0);
        array.recycle();
    }

    private void updateSummary() {
        final int index = findValueIndex();
        // A null or unmatched value leaves the previous summary in place.
        if (index < 0)
            return;

        CharSequence summary = null;
        // With three entries but only two labels, index 2 falls back to getEntries()[2].
        if (entryLabels != null && index < entryLabels.length)
            summary = entryLabels[index];
        else
            summary = getEntries()[index];

        setSummary(summary);
    }

    public int findValueIndex() {
        final CharSequence[] entryValues = getEntryValues();
        final String value = getValue();

        if (entryValues != null && value != null) {
            for (int i = 0; i < entryValues.length; i++) {
                CharSequence v = entryValues[i];
                // TextUtils.equals compares contents, so a String value matches an entry with the
                // same characters; when values repeat, the first match wins.
                if (TextUtils.equals(value, v))
                    return i;
            }
        }

        return -1;
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // super runs first so that getValue already returns the restored value when the summary is
        // rebuilt.
        super.onSetInitialValue(restorePersistedValue, defaultValue);
        updateSummary();
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        updateSummary();
    }

    @Override
    public void setValueIndex(int index) {
        super.setValueIndex(index);
        updateSummary();
    }
}
