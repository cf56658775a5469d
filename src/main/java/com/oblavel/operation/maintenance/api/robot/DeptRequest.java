/*
 * Request carrying one department id as a long.
 */
package com.oblavel.operation.maintenance.api.robot;

public class DeptRequest {
    public long deptId;
}
