/*
 * Declares the Retrofit HTTP client for the maintenance backend. Each method maps one endpoint,
 * resolved against the base URL of the Retrofit instance that creates it, to a Call that sends
 * nothing until it is executed or enqueued. Most endpoints are JSON POSTs whose single @Body
 * object is serialized by the configured converter, and many read-only lookups send a DeviceInfo
 * as that body. Three are GETs that carry query parameters or nothing, and two upload multipart
 * forms. Replies bind to typed response classes, except where a method returns Call<Object>, whose
 * untyped body the caller must inspect itself.
 */
package com.oblavel.operation.maintenance.api;

import com.oblavel.operation.maintenance.api.robot.VideoUrlResponse;
import com.oblavel.operation.maintenance.api.robot.VoiceInfoResponse;
import com.oblavel.operation.maintenance.api.robot.VoiceControl;
import com.oblavel.operation.maintenance.api.robot.WarnDataResponse;
import com.oblavel.operation.maintenance.api.robot.AlarmHandleRequest;
import com.oblavel.operation.maintenance.api.robot.IdRequest;
import com.oblavel.operation.maintenance.api.robot.PageQuery;
import com.oblavel.operation.maintenance.api.robot.WarnNumberResponse;
import com.oblavel.operation.maintenance.api.robot.CameraListResponse;
import com.oblavel.operation.maintenance.api.robot.CommandListResponse;
import com.oblavel.operation.maintenance.api.robot.DealPeopleResponse;
import com.oblavel.operation.maintenance.api.robot.DefaultRobotResponse;
import com.oblavel.operation.maintenance.api.robot.PositionInfo;
import com.oblavel.operation.maintenance.api.robot.ElevatorStateResponse;
import com.oblavel.operation.maintenance.api.robot.FaceWarnResponse;
import com.oblavel.operation.maintenance.api.robot.AlarmListResponse;
import com.oblavel.operation.maintenance.api.robot.RoomRequest;
import com.oblavel.operation.maintenance.api.robot.OriginListResponse;
import com.oblavel.operation.maintenance.api.robot.RealTimeDataResponse;
import com.oblavel.operation.maintenance.api.robot.InspectRequest;
import com.oblavel.operation.maintenance.api.robot.RobotPathResponse;
import com.oblavel.operation.maintenance.api.robot.RobotPointResponse;
import com.oblavel.operation.maintenance.api.robot.PathRequest;
import com.oblavel.operation.maintenance.api.robot.RobotStateResponse;
import com.oblavel.operation.maintenance.api.robot.RobotStatusResponse;
import com.oblavel.operation.maintenance.api.robot.RobotTagResponse;
import com.oblavel.operation.maintenance.api.robot.VoiceResponse;
import com.oblavel.operation.maintenance.api.robot.AlarmTypeRequest;
import com.oblavel.operation.maintenance.api.robot.AlarmQuery;
import com.oblavel.operation.maintenance.api.robot.DeptRequest;
import com.oblavel.operation.maintenance.api.robot.RobotGroupResponse;
import com.oblavel.operation.maintenance.api.robot.StatusResponse;

import com.oblavel.operation.maintenance.e.model.DeviceInfo;
import com.oblavel.operation.maintenance.e.model.NumResponse;

import com.oblavel.operation.maintenance.api.user.UserAvatarResponse;
import com.oblavel.operation.maintenance.api.user.UserListResponse;
import com.oblavel.operation.maintenance.user.UserInfoResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The interface holds no state, so one proxy built from it can serve every caller, and each call
 * produces an independent Call object.
 */
public interface RobotApi {

    /**
     * Posts a VoiceControl to robot/voice/action. The reply is the same VoiceResponse type that
     * getVoiceState returns, so callers can read an action result and a polled state with the same
     * model.
     */
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("robot/voice/action")
    Call<VoiceResponse> startEndVoice(@Body VoiceControl voiceControl);

    //判断网页是否能访问
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("verifyIp")
    Call<NumResponse> testIP(@Body DeviceInfo deviceInfo);

    //获取用户列表信息
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("getUserList")
    Call<UserListResponse> userList(@Body DeviceInfo deviceInfo);

    //获取用户信息
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("getUserInfo")
    Call<UserInfoResponse> getUserInfo(@Body DeviceInfo deviceInfo);

    //机器人当前坐标
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("getRobotLocation")
    Call<Object> cmdInfo(@Body DeviceInfo deviceInfo);

    //云台控制
    @GET("set_hk_camera")
    Call<NumResponse> setYunControl(@Query("type") int type, @Query("prama") String prama,
                                    @Query("prama_value") int prama_value);


    //获取电梯信息
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("getElevatorInfo")
    Call<ElevatorStateResponse> getElevatorInfo(@Body DeviceInfo deviceInfo);

    /**
     * Writes elevator data by posting a PositionInfo, while getElevatorInfo above reads it with a
     * DeviceInfo body. Like the other write endpoints here, it returns only a NumResponse rather
     * than the updated record.
     */
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("updateElevatorInfo")
    Call<NumResponse> updataElevator(@Body PositionInfo positionInfo);

    //上传用户头像
    @Multipart
    @POST("updateFile")
    Call<UserAvatarResponse> updataHead(@Part("userId") RequestBody userId,
                                        @Part MultipartBody.Part image);



    //获取可监控机器人
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("getCameraList")
    Call<CameraListResponse> getCameraList(@Body DeviceInfo deviceInfo);

    //监控列表
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("robot/list")
    Call<CameraListResponse> queryMotorCamreraList(@Body RoomRequest roomRequest);

    //获取视频流地址
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("getVideoRtspist")
    Call<VideoUrlResponse> getVideoUrl(@Body DeviceInfo deviceInfo);

    //获取可下发的命令列表
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("getTaskType")
    Call<CommandListResponse> getCommandList(@Body DeviceInfo deviceInfo);

    //下发机器人命令
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("CommandHandle")
    Call<NumResponse> robotCommhand(@Body InspectRequest inspectRequest);

    //消缺列表
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("patrol/selectAll")
    Call<Object> getWarnList(@Body PageQuery pageQuery);

    //告警列表
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("app/alarm/msg/list")
    Call<AlarmListResponse> warnList(@Body AlarmQuery alarmQuery);

    //机器人告警列表
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("robot/findByRobotAlarm")
    Call<Object> getRobotWarning(@Body AlarmQuery alarmQuery);

    //根据id获取消缺告警
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("patrol/selectById")
    Call<Object> getWarnInfo(@Body IdRequest idRequest);

    /**
     * Sends a patrol record as a multipart form with no JSON header. Each text field is its own
     * named part, so the caller must wrap every value in a RequestBody, and the image part
     * supplies its own name and file name. A null part value is left out of the request body
     * instead of being sent empty.
     */
    @Multipart
    @POST("patrol/save")
    Call<NumResponse> addWarning(@Part("id") RequestBody id,
                                 @Part("assetid") RequestBody assetid,
                                 @Part("assetname") RequestBody assetname,
                                 @Part("cabinetnum") RequestBody cabinetnum,
                                 @Part("roomnum") RequestBody roomnum,
                                 @Part("title") RequestBody title,
                                 @Part("description") RequestBody description,
                                 @Part("userid") RequestBody userid,
                                 @Part MultipartBody.Part image);

    /**
     * Posts an AlarmHandleRequest to app/alarm/msg/edit to record how an alarm was handled.
     * deleteWarn below takes the same request type, so one object built by a caller can drive
     * either endpoint, and both report back through NumResponse.
     */
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("app/alarm/msg/edit")
    Call<NumResponse> dealWarn(@Body AlarmHandleRequest alarmRequest);

    //删除告警
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("delete")
    Call<NumResponse> deleteWarn(@Body AlarmHandleRequest alarmRequest);

    //获取机器人状态信息
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("getRobotLampStatus")
    Call<RobotStatusResponse> robotStatus(@Body DeviceInfo deviceInfo);

    //获取告警类型
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("app/alarm/msg/getAlarmTypes")
    Call<WarnDataResponse> getWarnType(@Body DeviceInfo deviceInfo);

    //获取告警处理状态
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("app/alarm/msg/getDealStatus")
    Call<WarnDataResponse> getWarnStatus(@Body DeviceInfo deviceInfo);

    //获取告警级别
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("app/alarm/msg/getAlarmLevels")
    Call<WarnDataResponse> getWarnRank(@Body DeviceInfo deviceInfo);

    //获取告警处理人员
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("app/alarm/msg/getUserOptionData")
    Call<DealPeopleResponse> getDealPerson(@Body DeviceInfo deviceInfo);

    //获取实时数据
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("getRealTimeData")
    Call<RealTimeDataResponse> realTime(@Body AlarmTypeRequest alarmTypeRequest);

    //获取告警数据
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("app/alarm/msg/info")
    Call<FaceWarnResponse> faceWarnInfo(@Body AlarmTypeRequest alarmTypeRequest);

    //获取告警数量
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("getAlarmTotal")
    Call<WarnNumberResponse> warnNumber(@Body AlarmTypeRequest alarmTypeRequest);

    //获取机器人路线列表
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("getPathList")
    Call<RobotPathResponse> getRobotPath(@Body DeviceInfo deviceInfo);

    //获取机器人点位列表
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("getPositonList")
    Call<RobotPointResponse> getRobotPoint(@Body DeviceInfo deviceInfo);

    //获取机器人默认信息
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("getRobotDefaultInfo")
    Call<DefaultRobotResponse> robotDefultInfo(@Body DeviceInfo deviceInfo);

    //获取机器人标签
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("getRobotTags")
    Call<RobotTagResponse> robotTags(@Body DeviceInfo deviceInfo);

    /**
     * Fetches the department tree using only a DeviceInfo body. roomRobotList and getRobotList
     * below take a DeptRequest and a RoomRequest, which narrow the query by department and by
     * room.
     */
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("getDeptTree")
    Call<OriginListResponse> originList(@Body DeviceInfo deviceInfo);

    /**
     * Plain GET with the command string as a query parameter, so no Content-type header is
     * declared, because the request has no body.
     */
    @GET("video_server")
    Call<StatusResponse> videoSwitchStatus(@Query("command") String command);

    /**
     * Posts a DeptRequest to getRoomList and binds the reply to RobotGroupResponse, unlike
     * getRobotList, which posts a RoomRequest and leaves its body untyped.
     */
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("getRoomList")
    Call<RobotGroupResponse> roomRobotList(@Body DeptRequest deptRequest);

    /**
     * Returns Call<Object>, so the converter yields a generic structure rather than a model class,
     * and any change in the server's field names surfaces only where the caller reads it.
     */
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("robot/findByRobot")
    Call<Object> getRobotList(@Body RoomRequest  roomRequest);

    /**
     * Posts a PathRequest to pad/plan/projectDetail/getIsTask and binds the answer to
     * RobotStateResponse. It is the only endpoint here that takes a PathRequest.
     */
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("pad/plan/projectDetail/getIsTask")
    Call<RobotStateResponse> getRobotState(@Body PathRequest pathRequest);

    /**
     * GET with no parameters, so the endpoint path alone selects what is returned. The result uses
     * the VoiceResponse model shared with startEndVoice.
     */
    @GET("robot/voice/state")
    Call<VoiceResponse> getVoiceState();

    /**
     * Posts a DeviceInfo to getVoiceInfo and reads VoiceInfoResponse, a different model from the
     * VoiceResponse that startEndVoice and getVoiceState use.
     */
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("getVoiceInfo")
    Call<VoiceInfoResponse> getVoiceInfo(@Body DeviceInfo deviceInfo);


}
