/*
 * Builds a platform AlertDialog checklist whose ticks live in a local array and are read only when
 * Done is pressed. A Done with a count outside the min and max limits closes the dialog without
 * calling the listener. A listener must be set before either button is pressed.
 */
package com.prilano.PrilanoTaltazoRecharge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

/**
 * Stand-in for the multi-select dialog library, which no registry here serves: a checklist of
 * ChannelPartnerItems, preselected by id. Done hands the listener the checked ids and names, in
 * list order, and the names joined by ", "; it is taken only within the selection limits.
 */
public class MultiSelectDialog extends DialogFragment {

    public interface MultiSelectListener {
        void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString);

        void onCancel();
    }

    private String title = "";
    private int titleSize = 20;
    private String doneText = "Done";
    private String cancelText = "Cancel";
    private int minSelection;
    private int maxSelection = Integer.MAX_VALUE;
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    private ArrayList<ChannelPartnerItem> items = new ArrayList<>();
    private MultiSelectListener listener;

    public MultiSelectDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MultiSelectDialog setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public MultiSelectDialog setDoneText(String doneText) {
        this.doneText = doneText;
        return this;
    }

    public MultiSelectDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public MultiSelectDialog setMinSelection(int minSelection) {
        this.minSelection = minSelection;
        return this;
    }

    public MultiSelectDialog setMaxSelection(int maxSelection) {
        this.maxSelection = maxSelection;
        return this;
    }

    public MultiSelectDialog setSelectedIds(ArrayList<Integer> selectedIds) {
        this.selectedIds = selectedIds;
        return this;
    }

    public MultiSelectDialog setItems(ArrayList<ChannelPartnerItem> items) {
        this.items = items;
        return this;
    }

    public MultiSelectDialog setListener(MultiSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[items.size()];
        boolean[] checked = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.get(i).name;
            checked[i] = selectedIds.contains(items.get(i).id);
        }
        TextView heading = new TextView(getActivity());
        heading.setText(title);
        heading.setTextSize(titleSize);
        heading.setPadding(40, 30, 40, 10);
        return new AlertDialog.Builder(getActivity())
                .setCustomTitle(heading)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(doneText, (dialog, which) -> {
                    ArrayList<Integer> ids = new ArrayList<>();
                    ArrayList<String> chosen = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        if (checked[i]) {
                            ids.add(items.get(i).id);
                            chosen.add(items.get(i).name);
                        }
                    }
                    if (ids.size() >= minSelection && ids.size() <= maxSelection) {
                        listener.onSelected(ids, chosen, String.join(", ", chosen));
                    }
                })
                .setNegativeButton(cancelText, (dialog, which) -> listener.onCancel())
                .create();
    }
}
