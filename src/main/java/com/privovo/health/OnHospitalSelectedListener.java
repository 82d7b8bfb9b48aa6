/*
 * A callback the host activity implements to receive the hospital a user tapped.
 */
package com.privovo.health;

import com.privovo.health.model.Hospital;

public interface OnHospitalSelectedListener
{
	public void onHospitalSelected(Hospital hos);
}
