/*
 * Picks the first screen from the launch intent: a hospital extra (JSON) starts HospitalFragment,
 * and otherwise an AgendaFragment is built from the favourite's ids with release days 0. Picking a
 * department replaces the content with that department's agenda on the back stack. Each of the two
 * booking callbacks starts OrderActivity with a taskMode naming the OrderType, plus the extras
 * that mode needs.
 */
package com.privovo.health;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.google.gson.Gson;
import com.privovo.health.model.Appointment;
import com.privovo.health.model.Hospital;
import com.privovo.health.model.Patient;

/**
 * Hosts a hospital (extra hospital, as JSON) and then the agenda of the department picked there,
 * or straight away the agenda of a favourite (extras subHospitalId, subHospitalName, departmentId,
 * departmentName and partnerId). Booking from the agenda opens OrderActivity.
 */
public class AppointmentActivity extends ActionBarActivity implements DepartmentPickListener, BookingListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        // Only on first creation; after recreation the fragment manager restores the fragment it
        // already holds, and adding again would stack a second one.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String hospital = intent.getStringExtra("hospital");
            PullRefreshFragment fragment = hospital != null
                    ? HospitalFragment.newInstance(new Gson().fromJson(hospital, Hospital.class))
                    : AgendaFragment.newInstance(intent.getStringExtra("subHospitalId"), intent.getStringExtra("subHospitalName"),
                    intent.getStringExtra("departmentId"), intent.getStringExtra("departmentName"),
                    intent.getStringExtra("partnerId"), 0);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onDepartmentPicked(String hpId, String hospitalName, String deptId, String deptName, String partnerId, int releaseDays) {
        AgendaFragment fragment = AgendaFragment.newInstance(hpId, hospitalName, deptId, deptName, partnerId, releaseDays);
        // The back stack entry lets Back return from the agenda to the hospital.
        getSupportFragmentManager().beginTransaction().addToBackStack("Agenda").replace(R.id.container, fragment).commit();
    }

    @Override
    public void onAppointment(Appointment appointment, Patient patient) {
        Gson gson = new Gson();
        Intent intent = new Intent(this, OrderActivity.class);
        intent.putExtra("taskMode", OrderType.Ticket.toString());
        // Appointment and patient travel as JSON strings, which OrderActivity parses back with
        // Gson.
        intent.putExtra("appointment", gson.toJson(appointment));
        intent.putExtra("patient", gson.toJson(patient));
        startActivity(intent);
    }

    @Override
    public void onAgendaSelected(String hpIdEx, String dptIdEx, int mode, String partnerId) {
        Intent intent = new Intent(this, OrderActivity.class);
        intent.putExtra("taskMode", OrderType.CloudOrder.toString());
        // The mode goes out under maxValue, which OrderActivity reads with a default of 0.
        intent.putExtra("maxValue", mode);
        intent.putExtra("hpId", hpIdEx);
        intent.putExtra("deptId", dptIdEx);
        intent.putExtra("partnerId", partnerId);
        startActivity(intent);
    }
}
