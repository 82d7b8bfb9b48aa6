package com.privovo.health;

import com.privovo.health.model.Appointment;
import com.privovo.health.model.Patient;

/**
 * Callbacks for when an appointment is chosen and when a cloud order is asked for a department.
 */
public interface BookingListener {
  void onAppointment(Appointment appointment, Patient patient);
  /**
   * mode is the department's release days, which the cloud order's day range adds to.
   */
  void onAgendaSelected(String hpIdEx, String dptIdEx, int mode, String partnerId);
}
