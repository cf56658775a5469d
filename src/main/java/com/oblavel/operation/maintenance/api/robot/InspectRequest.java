/*
 * Request naming a robot, num, path, position and an obstacle value, all as strings.
 */
package com.oblavel.operation.maintenance.api.robot;

public class InspectRequest {
    public String robotId;
    public String num;
    public String robotPathId;
    public String robotPositionId;
    public String obstacle;
}
