/*
 * A single mutable static flag, held as a string and not as a boolean.
 */
package com.oblavel.operation.maintenance.config;

public class AppConfig {
    /**
     * "false" shows the obstacle switch in RobotOperateDialog; any other value hides it.
     */
    public static String hideObstacleSwitch = "false";
}
