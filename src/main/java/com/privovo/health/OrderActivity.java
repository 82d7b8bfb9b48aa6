package com.privovo.health;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.privovo.health.model.Appointment;
import com.privovo.health.model.Patient;

/**
 * The booking form. Extras: taskMode (an OrderType name); for a ticket the appointment and,
 * optionally, the patient as JSON; for a cloud order maxValue, hpId, deptId and partnerId. The
 * form's buttons call smscode and captcha.
 */
public class OrderActivity extends ActionBarActivity {
    private BookingFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        Intent intent = getIntent();
        Gson gson = new Gson();
        // valueOf throws if taskMode is missing or is not an OrderType name. Absent JSON extras
        // become null, and maxValue defaults to 0.
        fragment = new BookingFragment(OrderType.valueOf(intent.getStringExtra("taskMode")),
                gson.fromJson(intent.getStringExtra("appointment"), Appointment.class),
                gson.fromJson(intent.getStringExtra("patient"), Patient.class),
                intent.getIntExtra("maxValue", 0), intent.getStringExtra("hpId"),
                intent.getStringExtra("deptId"), intent.getStringExtra("partnerId"));
        // Runs on every creation, so a restored instance gets a new fragment built from the
        // extras.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    public void smscode(View view) {
        // The view must be a Button; it is passed on as the one that submits.
        fragment.submit((Button) view);
    }

    public void captcha(View view) {
        fragment.requestCaptcha((Button) view);
    }
}
