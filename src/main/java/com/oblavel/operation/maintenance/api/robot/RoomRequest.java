/*
 * Request carrying one room id as a string.
 */
package com.oblavel.operation.maintenance.api.robot;

public class RoomRequest {
    public String roomId;
}
