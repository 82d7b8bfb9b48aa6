package com.privovo.health;

import com.privovo.health.model.Appointment;
import com.privovo.health.model.Patient;

/**
 * Callbacks for when an appointment is chosen and when an order is submitted.
 */
public interface BookingListener {
  void onAppointment(Appointment appointment, Patient patient);
  /**
   * result_code carries the server's result for the order, with message as its text.
   */
  void onOrderSubmit(String order, String orderId, int result_code, String message);
}
