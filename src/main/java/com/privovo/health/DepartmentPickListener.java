/*
 * Callback the host activity implements to receive a picked department.
 */
package com.privovo.health;

public interface DepartmentPickListener {
    void onDepartmentPicked(String hpId,String hospitalName,String deptId, String deptName,String partnerId,int releaseDays);
}
