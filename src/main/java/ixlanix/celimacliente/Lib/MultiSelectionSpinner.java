/*
 * Keeps a selection array parallel to items. The dialog writes each check straight into it, and OK
 * turns it into the single text entry the spinner shows and into the two listener calls. Checks
 * made in the dialog are stored at once, so they remain even if the dialog closes without OK; only
 * the shown text and the listener wait for OK. setItems and clearSelection rebuild the array to
 * the items' length, while setSelection only adds checks.
 */
package ixlanix.celimacliente.Lib;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner whose tap opens a multi-choice dialog. It shows the checked items joined by commas
 * and, on OK, reports them to its listener as positions and as texts.
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

    public interface OnMultipleItemsSelectedListener {
        void selectedIndices(List<Integer> indices);

        void selectedStrings(List<String> strings);
    }

    /**
     * Empty arrays rather than null, so refresh, clearSelection and performClick all run before
     * setItems is called.
     */
    private String[] items = new String[0];
    /**
     * One flag per entry of items, same index; it must keep items' length or the dialog and the
     * loops go out of step.
     */
    private boolean[] selection = new boolean[0];
    private ArrayAdapter<String> adapter;
    private OnMultipleItemsSelectedListener listener;

    public MultiSelectionSpinner(Context context) {
        this(context, null);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This adapter always holds exactly one entry, the joined text of the checked items, which
        // the closed spinner displays.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(adapter);
    }

    public void setListener(OnMultipleItemsSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the items and unchecks them all; a null array throws at items.length.
     */
    public void setItems(String[] items) {
        this.items = items;
        selection = new boolean[items.length];
        refresh();
    }

    public void clearSelection() {
        selection = new boolean[items.length];
        refresh();
    }

    /**
     * Checks the items at these positions, on top of those already checked.
     */
    public void setSelection(int[] positions) {
        for (int position : positions) {
            // Out-of-range positions are skipped without error: with 3 items, {1, 5} checks only
            // index 1.
            if (position >= 0 && position < selection.length)
                selection[position] = true;
        }
        refresh();
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the dialog row index, and it matches selection because the dialog was given the
        // same arrays.
        selection[which] = isChecked;
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // selection is passed as the checked-state array, so the dialog opens with the current
        // checks.
        builder.setMultiChoiceItems(items, selection, this);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Refresh runs first, so the spinner text is current before the listener hears of
                // the change; indices are reported before strings.
                refresh();
                if (listener != null) {
                    listener.selectedIndices(getSelectedIndices());
                    listener.selectedStrings(getSelectedStrings());
                }
            }
        });
        builder.show();
        // Returning true consumes the tap, so the base spinner's own dropdown does not open.
        return true;
    }

    private List<Integer> getSelectedIndices() {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < selection.length; i++) {
            if (selection[i])
                indices.add(i);
        }
        return indices;
    }

    private List<String> getSelectedStrings() {
        List<String> strings = new ArrayList<>();
        // Built from the indices, so both listener lists line up: with items {A, B, C} and B and C
        // checked, indices are [1, 2] and strings [B, C].
        for (int i : getSelectedIndices())
            strings.add(items[i]);
        return strings;
    }

    private void refresh() {
        adapter.clear();
        // With the example above, the spinner shows "B, C"; checked items keep their order in
        // items.
        adapter.add(TextUtils.join(", ", getSelectedStrings()));
        adapter.notifyDataSetChanged();
    }
}
