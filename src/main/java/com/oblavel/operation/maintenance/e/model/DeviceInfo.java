/*
 * Plain holder of string fields describing a device and session, with no behavior.
 */
package com.oblavel.operation.maintenance.e.model;

public class DeviceInfo {

    public String robotId;
    public String robotPathId;
    public String id;
    public String token;
    public String ip;
    public String userid;
    public String zcCabinetid;
    public String repairsNumber;
    public String port;


}
