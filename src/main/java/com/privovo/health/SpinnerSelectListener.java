/*
 * Copies the key of the spinner's current pair into its SpinnerFormItem: into selectedValue when
 * the item has no param, otherwise into param.value, replacing what was there.
 */
package com.privovo.health;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

class SpinnerSelectListener implements Spinner.OnItemSelectedListener
{
    final SpinnerFormItem owner;
    final Spinner spinner;

    SpinnerSelectListener(SpinnerFormItem spinnerFormItem, Spinner spinner)
    {
        this.owner = spinnerFormItem;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
    {
        // Reads the item from the spinner rather than using the position argument; the cast holds
        // because the adapter is built from Pair items.
        Pair<String, String> pair = (Pair<String, String>) spinner.getSelectedItem();
        if (owner.param == null)
        {
            owner.selectedValue = pair.first;
        }
        else
        {
            owner.param.value = pair.first;
        }
    }

    /**
     * Clearing the selection keeps the last stored key.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {

    }
}
