/*
 * Gson model of one face-warning record. "data" is a single FaceWarnInfo object holding image,
 * video and sound paths, place and device names, level, status and time. Many of its fields have
 * Java names that differ from their JSON keys.
 */
package com.oblavel.operation.maintenance.api.robot;

import com.google.gson.annotations.SerializedName;
import com.oblavel.operation.maintenance.api.response.BaseResponse;

public class FaceWarnResponse extends BaseResponse {
    public static class FaceWarnInfo{
        @SerializedName("value")
        public String value;
        @SerializedName("taskPlanNum")
        public String taskPlanNum;
        @SerializedName("videoPath")
        public String videoPath;
        @SerializedName("alarmU")
        public String alarmU;
        @SerializedName("imgPath")
        public String imgPath;
        @SerializedName("level")
        public String level;
        @SerializedName("status")
        public String status;
        /**
         * JSON "positionName" is stored in point.
         */
        @SerializedName("positionName")
        public String point;
        @SerializedName("info")
        public String info;
        @SerializedName("userName")
        public String userName;
        /**
         * Read from "roomName". The next field, itemName, comes from "robotItemName".
         */
        @SerializedName("roomName")
        public String engineroomName;
        @SerializedName("robotItemName")
        public String itemName;
        @SerializedName("taskProjectNum")
        public String taskProjectNum;
        @SerializedName("soundPath")
        public String sound_path;
        /**
         * Read from "cabinetName". The robotName below fills teamRobotName.
         */
        @SerializedName("cabinetName")
        public String rack;
        @SerializedName("robotName")
        public String teamRobotName;
        /**
         * deviceName fills assetname and updateTime fills create_time. Renaming either JSON key
         * only needs the annotation changed.
         */
        @SerializedName("deviceName")
        public String assetname;
        @SerializedName("updateTime")
        public String create_time;
    }

    @SerializedName("data")
    public FaceWarnInfo faceWarnInfo;
}
