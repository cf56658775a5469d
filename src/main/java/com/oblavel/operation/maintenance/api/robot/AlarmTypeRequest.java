/*
 * Request naming a robot and an alarm management id, plus an integer type.
 */
package com.oblavel.operation.maintenance.api.robot;

public class AlarmTypeRequest {
    public String robotId;
    public String alarmManageId;
    public int type;
}
