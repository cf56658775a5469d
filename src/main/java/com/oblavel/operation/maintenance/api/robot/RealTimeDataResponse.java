/*
 * Gson model of real-time readings. "data" is a list of RealTimeItem, each with position and item
 * names, the inspected value, an alarm id and time, and image, video and sound paths.
 */
package com.oblavel.operation.maintenance.api.robot;

import com.google.gson.annotations.SerializedName;
import com.oblavel.operation.maintenance.api.response.BaseResponse;

import java.util.List;

public class RealTimeDataResponse extends BaseResponse {

    public static class RealTimeItem{
        @SerializedName("positionName")
        public String positionName;
        @SerializedName("videoPath")
        public String videoPath;
        @SerializedName("alarmId")
        public String alarmId;
        /**
         * The JSON key is "alarmcreateTime" in this exact spelling. The other keys in this class
         * match their field names.
         */
        @SerializedName("alarmcreateTime")
        public String alarmcreateTime;
        @SerializedName("soundPath")
        public String soundPath;
        @SerializedName("itemName")
        public String itemName;
        @SerializedName("inspectValue")
        public String inspectValue;
        @SerializedName("imgPath")
        public String imgPath;

    }

    @SerializedName("data")
    public List<RealTimeItem> realTimeData;
}
