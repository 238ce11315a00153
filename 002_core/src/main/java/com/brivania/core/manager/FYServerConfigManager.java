/*
 * Fetches server-side settings at startup and keeps a clock offset to the server. The singleton's
 * constructor sends a request signed with FYCoreConfigManager's app id, channel id and key. The
 * response sets the time offset, the last sync time and the device list, and sets the error and
 * pay report flags from marker entries in that list. The first successful response also starts a
 * 60-second timer, which in the foreground re-sends the request once more than 30 minutes of
 * server time have passed since the last sync. Other methods derive server time, a per-process
 * start-up id and a first-boot flag from this state.
 */
package com.brivania.core.manager;

import com.brivania.core.trace.FYCLogService;
import com.brivania.core.utils.FYCLifecycle;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimeUtils;
import com.brivania.core.utils.FYTimerPlus;
import com.brivania.core.utils.FYURLUtils;
import com.brivania.core.volley.FYVolley;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器配置管理
 */
public class FYServerConfigManager {

    /**
     * Built on the first getInstance(), which therefore also fires the first network request.
     */
    private static FYServerConfigManager instance;
    private FYVolley volley;

    //第一次启动游戏
    private String firstBootFlag;

    //定时器
    private FYTimerPlus timer;

    public static final int FYG_CONTROLLER_ONLINE_INTERVAL = 60;//隔多少秒执行一次计时器逻辑，单位：秒

    private String lastServerTimeText;

    private String startUpId;

    //设备列表
    private JSONArray devices;
    /**
     * These flags hold the results of the device-list checks; each also has a public setter that
     * can override it.
     */
    private boolean reportPayLogEnabled;
    //设备日志上报开关
    private boolean reportLogEnabled;
    private boolean reportErrorLogEnabled;
    /**
     * Non-empty once isReportLogIfNeed() has scanned the list, so that scan happens at most once
     * per instance.
     */
    private String reportChecked;

    private FYServerConfigManager() {
        volley = new FYVolley(0);
        timer = new FYTimerPlus();
        timer.setIntervalSecond(FYG_CONTROLLER_ONLINE_INTERVAL);
        timer.setListener(timerListener);
        // Set before request() so the first successful response can start the timer; the first
        // tick clears it.
        timerEnabled = true;
        request();
    }

    public static FYServerConfigManager getInstance() {
        if (instance == null) {
            instance = new FYServerConfigManager();
        }
        return instance;
    }

    public void doInit() {

    }

    /**
     * 获取服务器时间
     * 更新服务器时间
     * 更新上数开关
     * 更新设备列表
     */
    public void request() {
        final long startTime = System.currentTimeMillis();
        final String startTimeStamp = FYTimeUtils.getTimestamp();
        // The nonce is the first 8 characters of a random UUID, giving each request a different
        // value in its signed set.
        String randomNonce = FYStringUtils.getRandomUUID().substring(0, 8);

        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        params.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
        params.put("os", "1");
        params.put("timestamp", FYStringUtils.clearNull(startTimeStamp));
        params.put("sign_type", "md5");
        params.put("sdk_version", "3.3.52");
        params.put("sign_nonce", randomNonce);
        params.put("sign_version", "1.0");
        // The sign is computed over the map before the sign entry is added, so it never covers
        // itself.
        String sign = FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        params.put("sign", sign);

        final String url = FYCUrlService.getInstance().coreUrl();
        volley.setHttpMethod(0);
        volley.request(url, params, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String response, Map netCodeMap) {
                final long endTime = System.currentTimeMillis();
                // Every outcome, failures included, is sent to the network log before any parsing;
                // the duration is in milliseconds from the two currentTimeMillis readings.
                FYCLogService.init()
                        .eventId("2001")
                        .desc(url).project("FYCore").projectVersion("3.3.52")
                        .addExtra("params", FYURLUtils.mapToURLParamPlus(params))
                        .addExtra("method", "GET")
                        .addExtra("isSuccess", isSuccess + "")
                        .addExtra("startTime", startTime + "")
                        .addExtra("endTime", endTime + "")
                        .addExtra("duration", (endTime - startTime) + "")
                        .addJsonExtra("response",FYStringUtils.clearNull(response))
                        .addNetCodeExtra(netCodeMap)
                        .addExtra("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID)
                        .addExtra("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID)
                        .netWorkReport();

                if (!isSuccess) {
                    //请求失败
                    return;
                }

                if (FYStringUtils.isEmpty(response)) {
                    return;
                }

                JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(response);
                if (jsonObject == null) {
                    return;
                }
                // optInt gives 0 for a missing or non-numeric status, so such a reply takes the
                // success branch.
                String status = jsonObject.optInt("status") + "";
                if ("0".equals(status)) {
                    //成功
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data == null) {
                        return;
                    }
                    //获取请求返回的时间
                    String endTimestamp = FYTimeUtils.getTimestamp();
                    // The end stamp is taken right after the reply arrives so calibrateTime can
                    // split the round trip; a missing server timestamp becomes "0".
                    String timestamp = String.valueOf(data.optInt("timestamp"));
                    //矫正时间
                    calibrateTime(timestamp, startTimeStamp, endTimestamp);
                    //获取设备列表
                    JSONArray devices = data.optJSONArray("devices");
                    // The raw server timestamp becomes the baseline the timer compares against.
                    lastSyncTime = timestamp;
                    // True only until the first tick, so later re-requests made by the timer do
                    // not call start() again.
                    if (timerEnabled) {
                        if (null != timer) {
                            timer.start();
                        }
                    }
                    //更新设备列表
                    updateDeviceList(devices);
                    //错误日志上报开关
                    checkErrorReportOff(devices);
                    //支付日志上报开关
                    checkPayReportOff(devices);
                }
            }
        });
    }

    private long timeOffset;// 同步时间的偏移值。设备时间 + 偏移值 = 服务器时间。用于其它方法，获取正确的服务器时间



    /**
     * 校准时间
     */
    private void calibrateTime(String serverTimestamp, String clientStartTimestampString, String clientEndTimestampString) {
        if (FYStringUtils.isEmpty(serverTimestamp)) {
            return;
        }
        if (FYStringUtils.isEmpty(clientStartTimestampString)) {
            return;
        }
        if (FYStringUtils.isEmpty(clientEndTimestampString)) {
            return;
        }
        long serverTimestampLong = Long.valueOf(serverTimestamp);
        long clientStartTimestampLong = Long.valueOf(clientStartTimestampString);
        long clientEndTimestampLong = Long.valueOf(clientEndTimestampString);

        // Assumes the server stamp was taken halfway through the round trip: with start 100, end
        // 104 and server 110 the offset is 110 - 2 - 100 = 8, so device 120 maps to server 128.
        // Integer division drops the half on odd round trips.
        timeOffset = serverTimestampLong - (clientEndTimestampLong - clientStartTimestampLong) / 2 - clientStartTimestampLong;
    }

    /**
     * 更新设备列表
     */
    private void updateDeviceList(JSONArray devices) {
        // A null or empty list only switches the report flag off; any previously stored devices
        // array is left in place.
        if (null == devices) {
            setReportLogIfNeed(false);
            return;
        }
        int size = devices.length();
        if (size == 0) {
            setReportLogIfNeed(false);
            return;
        }
        this.devices = devices;
    }

    /**
     * 错误日志上报开关
     * <p>
     * error_report_off_android_3.3.52 ：错误日志关闭上报
     * error_report_off_android_all  ：错误日志关闭上报
     */
    private void checkErrorReportOff(JSONArray devices) {
        if (null == devices) {
            setReportErrorLogIfNeed(false);
            return;
        }
        int size = devices.length();
        if (size == 0) {
            setReportErrorLogIfNeed(false);
            return;
        }
        JSONObject tmp;
        // The flag becomes true on the first entry whose device_id is the all-versions marker or
        // the marker for this SDK build; if a non-empty list has no match, the earlier value
        // stays.
        for (int i = 0; i < size; i++) {
            tmp = devices.optJSONObject(i);
            if (tmp != null) {
                String id = tmp.optString("device_id");
                if (id.equals("error_report_off_android_all")
                        || id.equals("error_report_off_android_3.3.52")) {
                    setReportErrorLogIfNeed(true);
                    break;
                }
            }
        }
    }

    /**
     * 支付日志上报开关
     */
    private void checkPayReportOff(JSONArray devices) {
        if (null == devices) {
            setReportPayLogIfNeed(false);
            return;
        }
        int size = devices.length();
        if (size == 0) {
            setReportPayLogIfNeed(false);
            return;
        }
        JSONObject tmp;
        // Same scan as checkErrorReportOff, using the pay markers.
        for (int i = 0; i < size; i++) {
            tmp = devices.optJSONObject(i);
            if (tmp != null) {
                String id = tmp.optString("device_id");
                if (id.equals("pay_report_off_android_all")
                        || id.equals("pay_report_off_android_3.3.52")) {
                    setReportPayLogIfNeed(true);
                    break;
                }
            }
        }
    }


    /*
     * 设置是否调试设备
     */
    public void setDebug(String isDebug) {
        // Null or empty input leaves storage unchanged; any value other than "1" is stored as "0",
        // so "true" becomes "0".
        if (isDebug == null || isDebug.isEmpty()) {
            return;
        }
        FYStorageUtils storageUtils = new FYStorageUtils();
        if ("1".equals(isDebug)) {
            storageUtils.setString("IS_DEBUG_DEVICE", "1");
        } else {
            storageUtils.setString("IS_DEBUG_DEVICE", "0");
        }
    }

    //最后请求时间
    private String lastSyncTime;//最后同步时间
    private long lastCheckTime;

    /**
     * 一秒内只能点一次的控制器
     */
    private boolean isThrottled() {
        long curTime = System.currentTimeMillis();
        //一秒内只能点一次
        if (((curTime - lastCheckTime) > 0L && (curTime - lastCheckTime) < 1000L)) {
            return true;
        } else {
            this.lastCheckTime = curTime;
            return false;
        }
    }

    //最后应用是否在后台
    private boolean inBackground;
    private boolean timerEnabled;
    /**
     * 计时器监听器
     */
    private FYTimerPlus.FYTimerPlusListener timerListener = new FYTimerPlus.FYTimerPlusListener() {
        @Override
        public void onTick() {
            FYLog.d("计时器一分钟执行一次");
            FYCLifecycle lifecycle = FYCLifecycle.getInstance();
            // ****** 校准时间 ******
            inBackground = lifecycle.isIsBackground();
            // Clearing this on the first tick keeps request() from restarting the timer after a
            // timer-driven re-sync.
            timerEnabled = false;
            if (isThrottled()) {
                return;
            }
            if (!inBackground) {
                // lastSyncTime is set before the timer is started, so it already holds a value on
                // every tick.
                String st = getServerTime();
                long ct = Long.valueOf(st);///////////当前服务器时间戳
                long lt = Long.valueOf(lastSyncTime);///////////最后同步时间
                // Background ticks leave lastSyncTime unchanged, so time spent there grows the
                // gap. After 40 minutes away, the next foreground tick sees about 2400 and calls
                // request(); otherwise each tick moves lastSyncTime forward to now.
                long gapSeconds = Math.abs(ct - lt);

                if (gapSeconds > 30 * 60) {//超过半个小时，重新请求
                    request();
                } else {
                    lastSyncTime = st;
                }


            } else {
                FYLog.d("计时器后台不执行");
            }
        }

        @Override
        public void onFinish() {
        }
    };


    /**
     * 获取正确的服务器时间
     */
    public String getServerTime() {
        // Device timestamp plus timeOffset; before any calibration the offset is 0, so this equals
        // the device time.
        long st = Long.valueOf(FYTimeUtils.getTimestamp()) + timeOffset;
        lastServerTimeText = st + "";
        return lastServerTimeText;
    }

    /**
     * 获取精确到毫秒的服务器时间
     */
    public String getServerAccurateTime() {
        // Same offset on a fractional clock: 12345 ms gives 12.345 before the offset. The double
        // is rounded half-up to three decimals and printed without an exponent.
        double time = System.currentTimeMillis() / 1000.00 + timeOffset;
        BigDecimal b = new BigDecimal(time);
        lastServerTimeText = b.setScale(3, BigDecimal.ROUND_HALF_UP).toPlainString();
        return lastServerTimeText;
    }

    /**
     * 获取每次启动唯一ID
     */
    public String getStartUpId() {
        FYLog.d("从内存获取启动唯一ID>>startup_id:" + startUpId);
        // Generated once, then reused for the life of this instance.
        if (!FYStringUtils.isEmpty(startUpId)) {
            return startUpId;
        }

        String randomNonce = FYStringUtils.getRandomUUID();
        String text = FYDeviceInfo.getRandomDeviceId() + FYCoreConfigManager.getInstance().FY_GAME_APPID +
                FYCoreConfigManager.getInstance().FY_GAME_CHANNELID + getServerTime() + randomNonce;
        // MD5 of device id, app id, channel id, current server time and a fresh UUID, so two
        // launches differ even on the same device.
        startUpId = FYMD5Utils.md5(text);
        FYLog.d("生成设启动唯一ID>>startup_id:" + startUpId);
        return startUpId;
    }

    public boolean isReportPayLogIfNeed() {
        return reportPayLogEnabled;
    }

    public void setReportPayLogIfNeed(boolean enabled) {
        reportPayLogEnabled = enabled;
    }

    /**
     * 是否开启上数逻辑：设备id在服务器设备列表中时开启。=》服务器开关
     */
    public boolean isReportLogIfNeed() {
        String deviceID = FYDeviceInfo.getDeviceUUID();
        FYLog.d("deviceID:" + deviceID);

        if (devices == null) {
            return false;
        }
        int size = devices.length();
        if (size == 0) {
            return false;
        }

        // Only the first call scans; later calls return reportLogEnabled as it stands, including
        // changes made by setReportLogIfNeed or updateDeviceList.
        if (FYStringUtils.isEmpty(reportChecked)) {
            JSONObject tmp;
            for (int i = 0; i < size; i++) {
                tmp = devices.optJSONObject(i);
                if (tmp != null) {
                    if (tmp.optString("device_id").equals(deviceID)) {
                        reportLogEnabled = true;
                        break;
                    }
                }
            }
            reportChecked = "1";
        }
        return reportLogEnabled;
    }

    public void setReportLogIfNeed(boolean enabled) {
        reportLogEnabled = enabled;
    }

    public boolean isReportErrorLogIfNeed() {
        return reportErrorLogEnabled;
    }

    public void setReportErrorLogIfNeed(boolean enabled) {
        reportErrorLogEnabled = enabled;
    }

    /**
     * 是否第一次启动
     */
    public String getFristBoot() {
        // Storage is read only while the in-memory flag is unset. A missing or non-"0" stored
        // value means first boot, which stores "0", so later processes get "0" while this one
        // keeps returning "1".
        if (!"1".equals(firstBootFlag) && !"0".equals(firstBootFlag)) {
            FYStorageUtils storageUtils = new FYStorageUtils();
            String flag = storageUtils.getString("FY_BASE_FIRST_BOOT");
            if (!"0".equals(flag)) {
                storageUtils.setString("FY_BASE_FIRST_BOOT", "0");
                firstBootFlag = "1";
            } else {
                firstBootFlag = "0";
            }
        }
        return firstBootFlag;
    }
}
