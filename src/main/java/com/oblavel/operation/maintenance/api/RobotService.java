/*
 * Exposes one lazily created instance that turns app requests about robots, cameras, alarms,
 * elevators and voice into asynchronous Retrofit calls. Most methods follow one path: get a fresh
 * RobotApi proxy from getNetProxy with a project key, copy the arguments into a small request
 * object, take the Call from the proxy, then enqueue it with a ResponseCallback. That
 * ResponseCallback carries the caller's ResultCallback and a MethodHolder built from the instance,
 * a name string and the call's arguments. The two image uploads instead build a cookie-file client
 * and a multipart body. Apart from the instance reference, no state is kept between calls.
 */
package com.oblavel.operation.maintenance.api;

import android.content.Context;

import com.oblavel.operation.maintenance.OMApplication;
import com.oblavel.operation.maintenance.login.MethodHolder;
import com.oblavel.operation.maintenance.login.MethodHolderBuilder;
import com.oblavel.operation.maintenance.login.NetService;
import com.oblavel.operation.maintenance.login.ResultCallback;
import com.oblavel.operation.maintenance.login.RetrofitProvider;
import com.oblavel.operation.maintenance.e.model.DeviceInfo;
import com.oblavel.operation.maintenance.api.robot.AlarmHandleRequest;
import com.oblavel.operation.maintenance.api.robot.AlarmQuery;
import com.oblavel.operation.maintenance.api.robot.AlarmTypeRequest;
import com.oblavel.operation.maintenance.api.robot.AssetInfo;
import com.oblavel.operation.maintenance.api.robot.DeptRequest;
import com.oblavel.operation.maintenance.api.robot.IdRequest;
import com.oblavel.operation.maintenance.api.robot.InspectRequest;
import com.oblavel.operation.maintenance.api.robot.PageQuery;
import com.oblavel.operation.maintenance.api.robot.PathRequest;
import com.oblavel.operation.maintenance.api.robot.PositionInfo;
import com.oblavel.operation.maintenance.api.robot.RoomRequest;
import com.oblavel.operation.maintenance.api.robot.VoiceControl;
import com.oblavel.operation.maintenance.common.Logger;
import com.oblavel.operation.maintenance.utils.UserInfoUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Subclass of NetService that supplies the RobotApi proxy; the private constructor means instances
 * come only from instance().
 */
public class RobotService extends NetService
{
    /**
     * Stays null until the first instance() call, then holds the one object that is reused
     * afterwards.
     */
    private static RobotService mInstance;
    /**
     * Used only in the failure logs of the two image upload methods.
     */
    private final String TAG = "SchepService";

    /**
     * Hands NetService the context obtained from OMApplication rather than any caller's context.
     */
    private RobotService() {
        super(OMApplication.getContext());
    }

    /**
     * Creates the object on the first call and returns the same one afterwards; every request
     * method passes this object to MethodHolder.create.
     */
    public static RobotService instance() {
        if (mInstance == null) {
            mInstance = new RobotService();
        }
        return mInstance;
    }

    /**
     * Builds the proxy from RetrofitProvider.retrofit for the given project key on each call and
     * keeps no proxy of its own, so every request method gets a new RobotApi. Only "project" and
     * "ips" are passed as keys in this class.
     */
    @Override
    protected RobotApi getNetProxy(Context context, String project)
    {
        return RetrofitProvider.retrofit(context,project).create(RobotApi.class);
    }

    /**
     * Returns a MethodHolderBuilder whose target object is the instance.
     */
    private MethodHolderBuilder createBuilder(){
        MethodHolderBuilder builder = new MethodHolderBuilder();
        builder.setObject(RobotService.instance());
        return builder;
    }

    /**
     * Sends a freshly constructed DeviceInfo with no fields set here, so the endpoint receives
     * only that object's default values.
     */
    public void getUserInfo(Context context,ResultCallback callback){
        RobotApi proxy = getNetProxy(context,"project");
        DeviceInfo deviceInfo = new DeviceInfo();
        Call call = proxy.getUserInfo(deviceInfo);
        // The holder records the instance, the name string and this call's context and callback;
        // ResponseCallback receives it together with the callback.
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "getUserInfo", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    /**
     * Only roomId is set on the RoomRequest before it is sent.
     */
    public void robotList(Context context,String roomId,ResultCallback callback){
        RobotApi proxy = getNetProxy(context,"project");
        RoomRequest roomRequest = new RoomRequest();
        roomRequest.roomId = roomId;
        Call call = proxy.getRobotList(roomRequest);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                    "robotList", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    /**
     * Both ids go into one DeviceInfo; a null id is sent as null rather than rejected.
     */
    public void robotPoint(Context context,String robotId,String robotPathId,ResultCallback callback){
        RobotApi proxy = getNetProxy(context,"project");
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.robotId = robotId;
        deviceInfo.robotPathId = robotPathId;
        Call call = proxy.getRobotPoint(deviceInfo);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                    "robotPoint", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    public void robotPath(Context context,String robotId,ResultCallback callback){
        RobotApi proxy = getNetProxy(context,"project");
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.robotId = robotId;
        Call call = proxy.getRobotPath(deviceInfo);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                    "robotPath", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    public void robotTags(Context context,String robotId,ResultCallback callback){
        RobotApi proxy = getNetProxy(context,"project");
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.robotId = robotId;
        Call call = proxy.robotTags(deviceInfo);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "robotTags", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));

    }

    /**
     * Forwards the caller's InspectRequest unchanged, so the caller must fill every field the
     * endpoint needs.
     */
    public void robotCommhand(Context context, InspectRequest inspectRequest, ResultCallback callback){
        RobotApi proxy = getNetProxy(context,"project");
        Call call = proxy.robotCommhand(inspectRequest);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "robotCommhand", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    /**
     * ip and port are copied as strings without any checks here; an empty or malformed value is
     * left to the server.
     */
    public void testIP(Context context,String ip,String port,ResultCallback callback){
        RobotApi proxy = getNetProxy(context,"project");
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.ip = ip;
        deviceInfo.port = port;
        Call call = proxy.testIP(deviceInfo);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "testIP", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    /**
     * The PageQuery is sent as given; paging values come entirely from the caller.
     */
    public void warningList(Context context, PageQuery pageQuery, ResultCallback callback){
        RobotApi proxy = getNetProxy(context,"project");
        Call call = proxy.getWarnList(pageQuery);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "warningList", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    /**
     * Posts an alarm with an optional image as a multipart request through the cookie-file client
     * built from the application context, not through getNetProxy.
     */
    public void addWarningImage(Context context, String image, AssetInfo assetInfo, ResultCallback callback) {
        RobotApi proxy = RetrofitProvider.retrofitCookiesFile(context.getApplicationContext(),"project").create(RobotApi.class);
        // An empty path still yields a File object here; the empty case is handled by dropping the
        // file part below.
        File file = new File(image);
        RequestBody requestFile;
        try {
            // OkHttp reads the file only when the request body is written, so a missing file does
            // not throw at this point.
            requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            // Example: image "" builds a part for a file named "", which is then replaced by null,
            // so the request goes out without a file part.
            body = "".equals(image) ? null : body;
            // The id is always sent, as its String.valueOf text; for example, id 7 becomes the
            // part text "7".
            RequestBody orderId = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(assetInfo.id));
            // Each optional field becomes a text part only when it is non-null; a null field gives
            // a null argument for the proxy call.
            RequestBody assetid = assetInfo.assetid == null ? null : RequestBody.create(MediaType.parse("multipart/form-data"), assetInfo.assetid);
            RequestBody assetname = assetInfo.assetname == null ? null : RequestBody.create(MediaType.parse("multipart/form-data"), assetInfo.assetname);
            RequestBody cabnum = assetInfo.cabinetnum == null ? null : RequestBody.create(MediaType.parse("multipart/form-data"), assetInfo.cabinetnum);
            RequestBody roomnum = assetInfo.roomnum == null ? null : RequestBody.create(MediaType.parse("multipart/form-data"), assetInfo.roomnum);
            RequestBody desc = assetInfo.description == null ? null : RequestBody.create(MediaType.parse("multipart/form-data"), assetInfo.description);
            RequestBody title = assetInfo.title == null ? null : RequestBody.create(MediaType.parse("multipart/form-data"), assetInfo.title);

            // The uploader's id comes from UserInfoUtils for the given context, not from
            // assetInfo.
            RequestBody patUser = RequestBody.create(MediaType.parse("multipart/form-data"), UserInfoUtils.getUserId(context));

            // Arguments follow the proxy's parameter order, which puts title before desc, unlike
            // the order in which they were built.
            Call call = proxy.addWarning(orderId, assetid, assetname, cabnum, roomnum,title,desc, patUser, body);
            // The image path is added to the holder's arguments after the context.
            MethodHolder mh = MethodHolder.create(RobotService.instance(),
                    "addWarningImage", context,image, callback);
            call.enqueue(new ResponseCallback<>(callback, mh));
        } catch (Exception e) {
            Logger.debug(TAG, "update head fail.\nexception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * id must be decimal integer text: Integer.valueOf("42") gives 42, while null or "abc" throws
     * NumberFormatException to the caller before any request is made.
     */
    public void warningInfo(Context context,String id,ResultCallback callback){
        RobotApi proxy = getNetProxy(context,"project");
        IdRequest idRequest = new IdRequest();
        idRequest.id = Integer.valueOf(id);
        Call call = proxy.getWarnInfo(idRequest);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "warningInfo", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }
    /**
     * The camera list is requested for the given robotId only.
     */
    public void getCameraList(Context context,String robotId,ResultCallback callback){
        RobotApi proxy = getNetProxy(context,"project");
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.robotId = robotId;
        Call call = proxy.getCameraList(deviceInfo);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "getCameraList", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    /**
     * Requests the command list with an empty DeviceInfo, so it takes no filter from the caller.
     */
    public void getRobotCommhand(Context context,ResultCallback callback){
        RobotApi proxy = getNetProxy(context,"project");
        DeviceInfo deviceInfo = new DeviceInfo();
        Call call = proxy.getCommandList(deviceInfo);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "flowDailyList", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    /**
     * Uploads an image against a user id as multipart. It uses the same cookie-file client, the
     * same empty-path rule and the same catch-and-log behaviour as addWarningImage.
     */
    public void updataImage(Context context, String userId, String image, ResultCallback callback) {
        RobotApi proxy = RetrofitProvider.retrofitCookiesFile(context.getApplicationContext(),"project").create(RobotApi.class);
        File file = new File(image);
        RequestBody requestFile;
        try {
            requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            // An empty image string sends only the userId part.
            body = "".equals(image) ? null : body;
            // userId is sent verbatim as a text part.
            RequestBody ob = RequestBody.create(MediaType.parse("multipart/form-data"), userId);

            // updataHead receives the userId part first and the file part, which may be null,
            // second.
            Call call = proxy.updataHead(ob, body);
            // As in addWarningImage, the image path is included in the holder's arguments.
            MethodHolder mh = MethodHolder.create(RobotService.instance(),
                    "orderAddImage", context,image, callback);
            call.enqueue(new ResponseCallback<>(callback, mh));
        } catch (Exception e) {
            Logger.debug(TAG, "update head fail.\nexception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Copies roomId into a RoomRequest, the same request type that robotList uses, but sends it to
     * the motor camera endpoint.
     */
    public void motorCameraList(Context context,String roomId,ResultCallback callback){
        RobotApi proxy = getNetProxy(context,"project");
        RoomRequest roomRequest = new RoomRequest();
        roomRequest.roomId = roomId;
        Call call = proxy.queryMotorCamreraList(roomRequest);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "motorCameraList", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    /**
     * The caller's AlarmQuery is forwarded as is; every filter and paging field comes from the
     * caller.
     */
    public void getWarnList(Context context,AlarmQuery alarmQuery,ResultCallback callback){
        RobotApi proxy = getNetProxy(context,"project");
        Call call = proxy.warnList(alarmQuery);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "getFaceWarnList", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    /**
     * Only alarmManageId is set on the AlarmTypeRequest; its other fields keep their defaults.
     */
    public void getFaceInfo(Context context,String alarmManageId,ResultCallback callback){
        RobotApi proxy = getNetProxy(context,"project");
        AlarmTypeRequest alarmTypeRequest = new AlarmTypeRequest();
        alarmTypeRequest.alarmManageId = alarmManageId;
        Call call = proxy.faceWarnInfo(alarmTypeRequest);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "getFaceInfo", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    /**
     * deptId is a long copied straight into DeptRequest; zero or negative values are not checked
     * here.
     */
    public void getRoomRobot(Context context , long deptId,ResultCallback callback){
        RobotApi proxy = getNetProxy(context,"project");
        DeptRequest deptRequest = new DeptRequest();
        deptRequest.deptId = deptId;
        Call call = proxy.roomRobotList(deptRequest);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "getRoomRobot", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    /**
     * Sends an empty DeviceInfo, so the list is not narrowed by any argument.
     */
    public void getOriginList(Context context ,ResultCallback callback){
        RobotApi proxy = getNetProxy(context,"project");
        DeviceInfo deviceInfo = new DeviceInfo();
        Call call = proxy.originList(deviceInfo);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "getOriginList", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    /**
     * The count request sets only robotId on an AlarmTypeRequest.
     */
    public void getWarnNumber(Context context , String robotId,ResultCallback callback){
        RobotApi proxy = getNetProxy(context,"project");
        AlarmTypeRequest alarmTypeRequest = new AlarmTypeRequest();
        alarmTypeRequest.robotId = robotId;
        Call call = proxy.warnNumber(alarmTypeRequest);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "getWarnNumber", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    /**
     * Dealing with and deleting an alarm take the same AlarmHandleRequest type; only the proxy
     * method differs.
     */
    public void dealRobotWarn(Context context , AlarmHandleRequest alarmHandleRequest, ResultCallback callback){
        RobotApi proxy = getNetProxy(context,"project");
        Call call = proxy.dealWarn(alarmHandleRequest);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "dealRobotWarn", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    /**
     * Sends the caller's AlarmHandleRequest unchanged to the delete endpoint.
     */
    public void deleteRobotWarn(Context context , AlarmHandleRequest alarmHandleRequest, ResultCallback callback){
        RobotApi proxy = getNetProxy(context,"project");
        Call call = proxy.deleteWarn(alarmHandleRequest);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "deleteRobotWarn", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    /**
     * Asks for the default robot with an empty DeviceInfo.
     */
    public void defultRobot(Context context , ResultCallback callback){
        RobotApi proxy = getNetProxy(context,"project");
        DeviceInfo deviceInfo = new DeviceInfo();
        Call call = proxy.robotDefultInfo(deviceInfo);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "defultRobot", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    /**
     * Real-time data uses an AlarmTypeRequest carrying only robotId.
     */
    public void getRealTime(Context context , String robotId,ResultCallback callback){
        RobotApi proxy = getNetProxy(context,"project");
        AlarmTypeRequest alarmTypeRequest = new AlarmTypeRequest();
        alarmTypeRequest.robotId = robotId;
        Call call = proxy.realTime(alarmTypeRequest);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "getRealTime", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    /**
     * Elevator information is looked up by robotId alone.
     */
    public void elevatorInfo(Context context,String robotId,ResultCallback callback){
        RobotApi proxy = getNetProxy(context, "project");
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.robotId = robotId;
        Call call = proxy.getElevatorInfo(deviceInfo);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "elevatorInfo", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    public void getCmdInfo(Context context,String robotId,ResultCallback callback){
        RobotApi proxy = getNetProxy(context, "project");
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.robotId = robotId;
        Call call = proxy.cmdInfo(deviceInfo);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "getCmdInfo", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    /**
     * The user list call carries an empty DeviceInfo.
     */
    public void getUserList(Context context,ResultCallback callback){
        RobotApi proxy = getNetProxy(context, "project");
        DeviceInfo deviceInfo = new DeviceInfo();
        Call call = proxy.userList(deviceInfo);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "getUserList", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    /**
     * The caller's PositionInfo is sent unchanged to updataElevator.
     */
    public void controlElevator(Context context, PositionInfo positionInfo,ResultCallback callback){
        RobotApi proxy = getNetProxy(context, "project");
        Call call = proxy.updataElevator(positionInfo);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "controlElevator", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    public void getRobotStatus(Context context, String robotId, ResultCallback callback){
        RobotApi proxy = getNetProxy(context, "project");
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.robotId = robotId;
        Call call = proxy.robotStatus(deviceInfo);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "getRobotStatus", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    public void voiceInfo(Context context, String robotId, ResultCallback callback){
        RobotApi proxy = getNetProxy(context, "project");
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.robotId = robotId;
        Call call = proxy.getVoiceInfo(deviceInfo);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "voiceInfo", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    /**
     * This method and the three lookup lists after it each send a new empty DeviceInfo and differ
     * only in the proxy method and holder name.
     */
    public void warnRankList(Context context, ResultCallback callback){
        RobotApi proxy = getNetProxy(context, "project");
        Call call = proxy.getWarnRank(new DeviceInfo());
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "warnRankList", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    public void warnTypeList(Context context, ResultCallback callback){
        RobotApi proxy = getNetProxy(context, "project");
        Call call = proxy.getWarnType(new DeviceInfo());
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "warnTypeList", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }
    public void warnPersonList(Context context, ResultCallback callback){
        RobotApi proxy = getNetProxy(context, "project");
        Call call = proxy.getDealPerson(new DeviceInfo());
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "warnPersonList", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }
    public void warnStatusList(Context context, ResultCallback callback){
        RobotApi proxy = getNetProxy(context, "project");
        Call call = proxy.getWarnStatus(new DeviceInfo());
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "warnStatusList", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }


    //语音控制
    public void voiceState(Context context,  ResultCallback callback){
        // Uses the "ips" project key, so this client is built for a different key than "project";
        // the call itself takes no request object.
        RobotApi proxy = getNetProxy(context, "ips");
        Call call = proxy.getVoiceState();
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "cameraPic", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    /**
     * Sends the caller's VoiceControl unchanged on the "ips" client.
     */
    public void startEndVoice(Context context, VoiceControl voiceControl,  ResultCallback callback){
        RobotApi proxy = getNetProxy(context, "ips");
        Call call = proxy.startEndVoice(voiceControl);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "startEndVoice", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    /**
     * Robot state is keyed by both robotId and robotPathId in a PathRequest, unlike robotPoint,
     * which puts the same pair into a DeviceInfo.
     */
    public void robotState(Context context ,String robotId,String robotPathId,ResultCallback callback){
        RobotApi proxy = getNetProxy(context,"project");
        PathRequest pathRequest = new PathRequest();
        pathRequest.robotId = robotId;
        pathRequest.robotPathId = robotPathId;
        Call call = proxy.getRobotState(pathRequest);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "robotState", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    /**
     * The video URL is requested by robotId on the "project" client.
     */
    public void robotVideo(Context context,String robotId,ResultCallback callback){
        RobotApi proxy = getNetProxy(context, "project");
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.robotId = robotId;
        Call call = proxy.getVideoUrl(deviceInfo);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "robotVideo", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    /**
     * direction, cameraCode and type go straight to setYunControl as call arguments rather than
     * inside a request object; the ints are not range-checked here.
     */
    public void setHKCamera(Context context, int direction, String cameraCode, int type, ResultCallback callback){
        RobotApi proxy = getNetProxy(context, "ips");
        Call call = proxy.setYunControl(direction,cameraCode,type);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "setHKCamera", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

    /**
     * robotId is passed directly as a call argument on the "ips" client, with no wrapper object.
     */
    public void getVideoSwitch(Context context, String robotId, ResultCallback callback){
        RobotApi proxy = getNetProxy(context, "ips");
        Call  call = proxy.videoSwitchStatus(robotId);
        MethodHolder mh = MethodHolder.create(RobotService.instance(),
                "getVideoSwitch", context, callback);
        call.enqueue(new ResponseCallback<>(callback, mh));
    }

}
