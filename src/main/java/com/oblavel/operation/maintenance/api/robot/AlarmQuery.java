/*
 * Query fields for an alarm list: an integer page number and size, then string filters for user,
 * robot, alarm type, search text, level, a begin/end time range and status.
 */
package com.oblavel.operation.maintenance.api.robot;

public class AlarmQuery {
    public int pageNum;
    public int pageSize;
    public String userId;
    public String robotId;
    public String alarmType;
    public String searchValue;
    public String level;
    public String beginTime;
    public String endTime;
    public String status;
}
