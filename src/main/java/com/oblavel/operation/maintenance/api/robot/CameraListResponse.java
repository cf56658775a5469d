/*
 * Gson model of a camera list. Each "data" entry becomes a CameraInfo holding a robot's camera
 * name, IP, ports, login name, password, remark and type.
 */
package com.oblavel.operation.maintenance.api.robot;

import com.google.gson.annotations.SerializedName;
import com.oblavel.operation.maintenance.api.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class CameraListResponse extends BaseResponse {
    /**
     * Implements Serializable, so a whole entry can be written with Java serialization. All its
     * fields are Strings, which are serializable too.
     */
    public static class CameraInfo implements Serializable {
        @SerializedName("robotId")
        public String robotId;
        @SerializedName("robotName")
        public String robotName;
        @SerializedName("cameraName")
        public String cameraName;
        @SerializedName("cameraIp")
        public String cameraIp;
        @SerializedName("cameraPort")
        public String cameraPort;
        @SerializedName("mobilePort")
        public String mobilePort;
        @SerializedName("loginName")
        public String loginName;
        @SerializedName("cameraPwd")
        public String cameraPwd;
        @SerializedName("remark")
        public String remark;
        /**
         * Read from the JSON key "type" into cameraType.
         */
        @SerializedName("type")
        public String cameraType;
    }
    @SerializedName("data")
    public List<CameraInfo> data;

}
