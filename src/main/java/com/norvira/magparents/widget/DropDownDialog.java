/*
 * The constructor copies each item's text into a string list. It shows that list through the
 * platform single-choice row layout in a ListView, which becomes the dialog's whole content. It
 * then checks the rows whose items are flagged selected. A tap closes the dialog first and then
 * reports the position. Because the rows are built once from items, later changes to that list do
 * not reach the menu.
 */
package com.norvira.magparents.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvira.magparents.bean.ContextMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down menu of devices: each entry is a single-choice row, the selected one checked.
 * Tapping an entry reports its position to the listener and closes the menu.
 */
public class DropDownDialog extends Dialog {

    /**
     * pos is the index in the items list given to the constructor.
     */
    public interface OnItemSelectListener {
        void onItemSelect(int pos);
    }

    public DropDownDialog(Context context, List<ContextMenuItem> items, final OnItemSelectListener listener) {
        super(context);
        List<String> names = new ArrayList<>();
        for (ContextMenuItem item : items) {
            names.add(item.getText());
        }
        ListView listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names));
        // In single-choice mode each setItemChecked clears the previous row, so if several items
        // are flagged, only the last one stays checked.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is closed before the listener runs; with a null listener a tap only
                // closes it.
                dismiss();
                if (listener != null) {
                    listener.onItemSelect(position);
                }
            }
        });
        setContentView(listView);
    }
}
