/*
 * Holds a robot id, an integer position and a distance kept as a string.
 */
package com.oblavel.operation.maintenance.api.robot;

public class PositionInfo {
    public String robotId;
    public int position;
    public String distance;
}
