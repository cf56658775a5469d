/*
 * Gson model of a paged alarm list. The reply's "rows" array is read into list, one AlarmItem per
 * alarm, and code and msg come from BaseResponse.
 */
package com.oblavel.operation.maintenance.api.robot;

import com.google.gson.annotations.SerializedName;
import com.oblavel.operation.maintenance.api.response.BaseResponse;

import java.util.List;

public class AlarmListResponse extends BaseResponse {
    public static class AlarmItem{
        @SerializedName("imgPath")
        public String imgPath;
        @SerializedName("alarmDesc")
        public String alarmDesc;
        @SerializedName("robotName")
        public String robotName;
        /**
         * Filled from the JSON key "updateTime", not from a key named "alarmTime".
         */
        @SerializedName("updateTime")
        public String alarmTime;
        @SerializedName("cabinetName")
        public String cabinetName;
        /**
         * Read from "robotItemName", so the Java name is shorter than the key.
         */
        @SerializedName("robotItemName")
        public String itemName;
        @SerializedName("roomName")
        public String roomName;
        /**
         * Filled from "alarmManageId". Code that looks an alarm up by id must use this field.
         */
        @SerializedName("alarmManageId")
        public String alarmId;
        @SerializedName("alarmTypeName")
        public String alarmTypeName;
        @SerializedName("deviceName")
        public String deviceName;
        @SerializedName("level")
        public String level;
        @SerializedName("status")
        public String status;
        @SerializedName("value")
        public String value;
        @SerializedName("userName")
        public String userName;
        @SerializedName("num")
        public String num;

        /**
         * Starts false and stays false unless the JSON carries "isSelect". Unlike the other fields
         * here it is a boolean, not a string.
         */
        @SerializedName("isSelect")
        public boolean isSelect = false;
    }
    /**
     * Read from "rows" rather than "data", unlike most other responses here. It stays null when
     * that key is absent.
     */
    @SerializedName("rows")
    public List<AlarmItem> list;
}
