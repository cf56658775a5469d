/*
 * Request naming a robot and one of its paths by id.
 */
package com.oblavel.operation.maintenance.api.robot;

public class PathRequest {
    public String robotId;
    public String robotPathId;
}
