/*
 * Request fields naming an alarm and a robot, with info text, an integer status and type, and a
 * separate ids string.
 */
package com.oblavel.operation.maintenance.api.robot;

public class AlarmHandleRequest {
    public String id;
    public String alarmId;
    public String robotId;
    public String info;
    public int status;
    public int type;
    public String ids;
}
