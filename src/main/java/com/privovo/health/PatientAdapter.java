/*
 * Fills a freshly inflated row of the given layout with each patient's name and info.
 */
package com.privovo.health;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.privovo.health.model.Patient;

import java.util.List;

public class PatientAdapter extends ArrayAdapter<Patient>
{
    private final Context context;
    private final int layoutResId;
    private final List<Patient> patients;

    public PatientAdapter(Context context, int layoutResourceId, List<Patient> objects)
    {
        super(context, layoutResourceId, objects);

        this.context = context;
        this.layoutResId = layoutResourceId;
        this.patients = objects;
    }

    /**
     * Inflates a new row on every call and ignores convertView. Returns null when the list is
     * null, when the position is past its end, or when the patient at that position is null. The
     * row is inflated with attachToRoot false so the list view can attach it itself.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View patientView = null;

        if (patients == null || position >= patients.size())
        {
            return patientView;
        }

        Patient patient = patients.get(position);
        if (patient == null)
        {
            return patientView;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        patientView = inflater.inflate(layoutResId, parent, false);

        TextView nameView = (TextView) patientView.findViewById(R.id.patient_name);
        nameView.setText(patient.name);

        TextView infoView = (TextView) patientView.findViewById(R.id.patient_info);
        infoView.setText(patient.info);

        return patientView;
    }
}
