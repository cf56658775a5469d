/*
 * Request carrying one integer id.
 */
package com.oblavel.operation.maintenance.api.robot;

public class IdRequest {
    public int id;
}
