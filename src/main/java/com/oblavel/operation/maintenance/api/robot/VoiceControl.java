/*
 * Request naming a robot, with integer voice state and voice action values.
 */
package com.oblavel.operation.maintenance.api.robot;

public class VoiceControl {
    public String robotId;
    public int voiceState;
    public int voiceAction;
}
