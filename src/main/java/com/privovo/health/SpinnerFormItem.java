/*
 * Form row showing a single-choice spinner of key/label pairs, taken either from a passed list or
 * from a BespeakParam's encoded value string. createView binds a PairSpinnerAdapter, restores the
 * stored choice and installs a SpinnerSelectListener. That listener writes the chosen key to
 * selectedValue when there is no param, or into param.value otherwise. After a selection,
 * param.value therefore holds a single key, which the next createView matches against the pairs.
 */
package com.privovo.health;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.privovo.health.model.CommandParam;

import java.util.ArrayList;

public class SpinnerFormItem implements Item
{
  public static final int VIEW_TYPE = ItemType.SINGLESELECTSPINNER.ordinal();

  private int layoutRes;
  /**
   * Stays null when a param's value is null or does not split into an even, non-zero number of
   * parts; the selection loop in createView checks for null.
   */
  private ArrayList<Pair<String, String>> items;
  /**
   * Chosen key when there is no param; written by SpinnerSelectListener.
   */
  String selectedValue;
  /**
   * When non-null, its value is first the encoded pair list and, after a selection, the chosen
   * key.
   */
  CommandParam.BespeakParam param;

  public SpinnerFormItem(int layoutRes, CommandParam.BespeakParam param, ArrayList<Pair<String, String>> source)
  {
    this.layoutRes = layoutRes;
    this.param = param;

    if (this.param == null)
    {
      this.items = source;
    }
    else
    {
      String data[] = null;
      if (param.value != null)
      {
        // Splits on both ':' and ';', so "a:A;b:B" yields four parts and the pairs (a, A) and (b,
        // B), while "a:A;b" yields three parts and no pairs.
        data = param.value.split(":|;");
      }
      if (data != null && data.length > 0 && (data.length % 2) == 0)
      {
        items = new ArrayList<Pair<String, String>>();
        // Consecutive parts form one pair, with the key first and the label second.
        for (int i=0; i < data.length/2; ++i)
          items.add(new Pair(data[i*2], data[i*2+1]));
      }
    }
  }

  @Override
  public View createView(LayoutInflater inflater, View convertView)
  {
    View view;
    if (convertView != null)
    {
      view = convertView;
    }
    else
    {
      view = inflater.inflate(layoutRes, null);
    }

    TextView textView = (TextView)view.findViewById(R.id.spinner_palceholder);
    // Without a param, a fixed placeholder text is shown.
    textView.setText(param == null ? "挂号时段" : param.getPalceHolder());

    Spinner subjectSpinner = (Spinner)view.findViewById(R.id.spinner);
    PairSpinnerAdapter subjectAdapter = new PairSpinnerAdapter(inflater.getContext(),
                                                               R.layout.simple_spinner,
                                                               R.layout.simple_spinner_dropdown,
                                                               items);
    subjectSpinner.setAdapter(subjectAdapter);
    // A new adapter and listener are set on every call, including for recycled views, so the
    // stored choice is selected again before the listener reports the selection.
    for (int i = 0; items != null && i < items.size(); i++)
      if (items.get(i).first.equals(param == null ? selectedValue : param.value))
        subjectSpinner.setSelection(i);
    subjectSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this, subjectSpinner));

    return view;
  }

  /**
   * Tapping the row itself does nothing; the spinner handles its own interaction.
   */
  @Override
  public void onClick(Context ctx)
  {

  }

  @Override
  public int getViewType() {
    return VIEW_TYPE;
  }

  public String getSelectedValue()
  {
    return selectedValue;
  }
}
