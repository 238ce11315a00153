/*
 * Keeps the client in step with the core config server. It fetches configuration, derives a clock
 * offset from the server timestamp, and reads a devices list that switches log, error-log and
 * pay-log reporting. The constructor sends the first request at once; the first successful reply
 * records lastSyncTime and starts a 60-second timer. Each tick is skipped when throttled or in the
 * background; otherwise it sends a new request only when the calibrated server time has moved more
 * than 1800 past lastSyncTime. Other code reads the results through getServerTime, getStartUpId
 * and the report flags.
 */
package com.brivania.core.manager;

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
import com.brivania.core.volley.FYVolley;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FYServerConfigManager {
    private static FYServerConfigManager instance;
    // 控制器在线接口请求时间间隔,单位秒
    public static final int FYG_CONTROLLER_ONLINE_INTERVAL = 60;

    private FYVolley volley;

    // 定时器
    private FYTimerPlus timer;

    private String serverTimeString;
    //上次同步服务器时间
    private String lastSyncTime;

    //最后一次检测时间戳
    private long lastCheckTime;
    // 服务器校准时间差
    private long serverTimeOffset;
    // 设备IDinfo
    private JSONArray devices;
    /**
     * Becomes "1" once isReportLogIfNeed has scanned the devices; while it is set, later scans are
     * skipped.
     */
    private String deviceChecked;
    /**
     * Cached per process by getFristBoot, and null until that method's first call.
     */
    private String firstBoot;
    // 当前应用是否在后台
    private boolean inBackground;
    //请求成功后是否需要启动定时器,首次计时后置为false
    private boolean timerEnabled;
    //启动ID
    private String startupId;
    //是否上传FYLog
    private boolean reportLog;
    private boolean reportErrorLog;

    private boolean reportPayLog;


    /**
     * Sends the first request immediately, so FYCoreConfigManager must already be initialised.
     * timerEnabled=true lets the first successful response start the 60-second timer.
     */
    private FYServerConfigManager() {
        volley = new FYVolley(0);
        timer = new FYTimerPlus();
        timer.setIntervalSecond(FYG_CONTROLLER_ONLINE_INTERVAL);
        timer.setListener(timerListener);
        timerEnabled = true;
        // 进行一次时间校准并获取最近一次控制器状态
        request();
    }

    public static FYServerConfigManager getInstance() {
        if (instance == null) {
            instance = new FYServerConfigManager();
        }
        return instance;
    }

    /**
     * Has an empty body; calling getInstance() to reach it is what constructs the manager and
     * sends the first request.
     */
    public void doInit() {
    }


    //计算时间误差
    private void calibrateTime(String serverTime, String clientRequestTime, String clientResponseTime) {
        //基准时间
        if (FYStringUtils.isEmpty(serverTime)) { //为空时
            return;
        }

        //上传请求时间
        if (FYStringUtils.isEmpty(clientRequestTime)) { //为空时
            return;
        }

        //上传返回时间
        if (FYStringUtils.isEmpty(clientResponseTime)) { //为空时
            return;
        }

        // 服务器时间计算
        long st = Long.valueOf(serverTime);
        // Example: the request is sent at 990, the reply is received at 994 and the server reports
        // 1000, so rt = 4 and the offset is 1000 - 4 / 2 - 990 = 8, which getServerTime then adds
        // to the local timestamp.
        long crt = Long.valueOf(clientRequestTime);

        // 获取接口访问的网络耗时
        long rt = Long.valueOf(clientResponseTime)-crt;

        //计算时间误差
        serverTimeOffset = st - rt / 2 - crt;
    }


    // 计时器
    private FYTimerPlus.FYTimerPlusListener timerListener = new FYTimerPlus.FYTimerPlusListener() {
        @Override
        public void onTick() {
            FYLog.d("计时器一分钟执行一次");
            inBackground = FYCLifecycle.getInstance().isIsBackground();

            // Cleared on the first tick, so later successful requests do not call timer.start()
            // again.
            timerEnabled = false;
            // 本地节流
            // 这里主要是防一定时间间隔内对服务器的多次请求
            if (isThrottled()) return;

            // 后台
            if (inBackground) {
                FYLog.d("计时器后台不执行");//后台定时器不执行
                return;
            }

            String serverTime = getServerTime();
            // lastSyncTime is non-null here because the timer only starts after a successful reply
            // has assigned it. Foreground ticks refresh lastSyncTime on every tick, so the gap
            // exceeds 1800 mainly after a run of skipped ticks, such as a long stay in the
            // background; the first foreground tick after that refetches.
            if (Math.abs(Long.valueOf(serverTime) - Long.valueOf(lastSyncTime)) > 30 * 60) {
                request();
            } else {
                lastSyncTime = serverTime;
            }
        }

        @Override
        public void onFinish() {
        }
    };

    // 请求服务器配置
    public void request() {
        //上传请求时间
        final String requestTime = FYTimeUtils.getTimestamp();
        final String randomStr = FYStringUtils.getRandomUUID()
                .substring(0, 8);

        // 参数
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        params.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
        params.put("os", "1");
        params.put("timestamp", FYStringUtils.clearNull(requestTime));
        params.put("sign_type", "md5");
        params.put("sign_nonce", randomStr);
        params.put("sign_version", "1.0");
        // The sign is computed before it is put into the map, so the signature covers the seven
        // other parameters, with the app key passed separately, and never itself.
        params.put("sign", FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY));
        // The URL follows FYCUrlService's environment type as it stands at each call.
        final String url = FYCUrlService.getInstance().coreUrl();

        // volley配置
        volley.setHttpMethod(0);
        // 请求
        volley.request(url, params, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean successful, String data, Map headers) {
                // 请求回传的状态
                if (!successful) return;
                // 解析错误
                if (FYStringUtils.isEmpty(data)) return;
                JSONObject obj = FYJSONUtils.jsonToJSONObject(data);
                if (obj == null) return;
                // optInt returns 0 for a missing status, so a reply without a status field is
                // handled as a success.
                String status = String.valueOf(obj.optInt("status"));
                if ("0".equals(status)) {
                    // 如果请求成功获取data
                    JSONObject dataObj = obj.optJSONObject("data");
                    if (dataObj == null) return;
                    // This time is taken after the reply arrives, so the round trip is measured.
                    // The server timestamp below comes from optInt, so a missing one becomes "0",
                    // which is not empty and still reaches calibrateTime.
                    String responseTime = FYTimeUtils.getTimestamp();

                    //取出服务器返回的时间
                    String serverTime = String.valueOf(dataObj.optInt("timestamp"));

                    // 对比服务器时间,计算client与server时间差
                    calibrateTime(serverTime, requestTime, responseTime);

                    //获取设备ID
                    JSONArray devices = dataObj.optJSONArray("devices");

                    // 保存最后一次同步服务器时间
                    lastSyncTime = serverTime;

                    // 执行第一次计时执行操作
                    if (timerEnabled && timer != null) timer.start();


                    //获取设备ID
                    applyReportLogDevices(devices);
                    // The error and pay switches read the same array as the line above, and each
                    // handles null or empty itself.
                    applyErrorLogSwitch(devices);
                    applyPayLogSwitch(devices);
                }

            }
        });
    }



    /**
     * 应用是否关闭支付Log上传
     * @param devices 服务器返回的设备列表
     */
    private void applyPayLogSwitch(JSONArray devices) {

        //判断是否有DEVICES，无则设为false
        if (devices == null) {
            setReportPayLogIfNeed(false);
            return;
        }

        if (devices.length() == 0) {
            setReportPayLogIfNeed(false);
            return;
        }

        // A device_id equal to pay_report_off_android_all or the version-specific id sets
        // reportPayLog to true and stops the scan; with no match, the flag keeps its previous
        // value.
        for (int i = 0; i < devices.length(); i++) {
            // 判断关闭上传Pay_Log
            JSONObject dv = devices.optJSONObject(i);
            if (dv != null) {
                String id = dv.optString("device_id");
                if (id.equals("pay_report_off_android_all") || id.equals("pay_report_off_android_3.3.46")) {
                    setReportPayLogIfNeed(true);
                    break;
                }
            }
        }
    }

    /**
     * 应用是否关闭错误Log上传
     * @param devices 服务器返回的设备列表
     */
    private void applyErrorLogSwitch(JSONArray devices) {
        //判断是否有DEVICES，无则设为false
        if (devices == null) {
            setReportErrorLogIfNeed(false);
            return;
        }

        if (devices.length() == 0) {
            setReportErrorLogIfNeed(false);
            return;
        }

        // Same scan as the pay switch, but for the error_report_off_ ids and reportErrorLog.
        for (int i = 0; i < devices.length(); i++) {
            // 判断关闭上传Error_Log
            JSONObject dv = devices.optJSONObject(i);
            if (dv != null) {
                String id = dv.optString("device_id");
                if (id.equals("error_report_off_android_all") || id.equals("error_report_off_android_3.3.46")) {
                    setReportErrorLogIfNeed(true);
                    break;
                }
            }
        }

    }

    //保存设备列表，用于判断应用是否上传Log
    private void applyReportLogDevices(JSONArray devices) {
        //判断是否有DEVICES，无则设为false
        if (devices == null) {
            setReportLogIfNeed(false);
            return;
        }
        if (devices.length() == 0) {
            setReportLogIfNeed(false);
            return;
        }
        // Only a non-empty list replaces the stored devices; a null or empty one clears reportLog
        // but leaves the earlier array in place.
        this.devices = devices;
    }

    //节流时间  相隔多久才能请求一次
    private boolean isThrottled() {
        long now = System.currentTimeMillis();
        // Example: calls at 5000 and 5400 ms differ by 400, which is inside the 1000 ms window, so
        // the second is throttled and lastCheckTime stays 5000. A zero or negative difference is
        // not throttled and resets lastCheckTime.
        if (now - lastCheckTime > 0 && now - lastCheckTime < 1000) {
            return true;
        } else {
            lastCheckTime = now;
            return false;
        }
    }



    //获取校准后的服务器时间
    public String getServerTime() {
        //强转为Long
        long serverTime = Long.valueOf(FYTimeUtils.getTimestamp()) + serverTimeOffset;
        //转换成String类型
        serverTimeString = serverTime + "";
        // The result is the local timestamp plus the offset from calibrateTime; before any
        // successful reply the offset is 0, so this is plain local time.
        return serverTimeString;
    }

    //获取校准后的服务器精确时间
    public String getServerAccurateTime() {
        // 计算服务器时间
        double st = (System.currentTimeMillis() / 1000.0) + serverTimeOffset;
        // 精确小数点后三位
        BigDecimal b = new BigDecimal(st);
        // Rounds half up to three decimals, so 12.3456 becomes "12.346"; this method and
        // getServerTime both overwrite serverTimeString.
        serverTimeString = b.setScale(3, BigDecimal.ROUND_HALF_UP).toPlainString();
        return serverTimeString;
    }

    //得到启动唯一ID
    //随机设备ID+appid+渠道ID+服务器时间+随机串,取md5
    public String getStartUpId() {
        FYLog.d("从内存获取启动唯一ID>>startup_id:" + startupId);
        // The id is computed once per manager instance and then returned from memory; the random
        // salt makes each new process's id differ even when the other inputs are the same.
        if (!FYStringUtils.isEmpty(startupId)) {
            return startupId;
        }

        String salt = FYStringUtils.getRandomUUID();
        StringBuilder sbBuilder = new StringBuilder();
        //设备ID
        sbBuilder.append(FYDeviceInfo.getRandomDeviceId());
        //应用ID
        sbBuilder.append(FYCoreConfigManager.getInstance().FY_GAME_APPID);
        //渠道Id
        sbBuilder.append(FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
        //服务器时间
        sbBuilder.append(getServerTime());
        //随机串
        sbBuilder.append(salt);
        // 取md5
        startupId = FYMD5Utils.md5(sbBuilder.toString());
        FYLog.d("生成设启动唯一ID>>startup_id:" + startupId);

        return startupId;
    }

    //是否上传PayLog
    public boolean isReportPayLogIfNeed() {
        return reportPayLog;
    }

    public void setReportPayLogIfNeed(boolean isReportLog) {
        reportPayLog  = isReportLog;

    }

    //是否上传
    public boolean isReportLogIfNeed() {
        // 获取deviceID
        String deviceID = FYDeviceInfo.getDeviceUUID();
        FYLog.d("deviceID:" + deviceID);
        // Returns false while no non-empty devices list has arrived, without marking the check as
        // done.
        if (devices == null) return false;
        if (devices.length() == 0) return false;
        if (FYStringUtils.isEmpty(deviceChecked)) {
            for (int i = 0; i < devices.length(); i++) {
                JSONObject dv = devices.optJSONObject(i);
                if (dv == null) {
                    continue;
                }
                String id = dv.optString("device_id");
                if (id.equals(deviceID)) {
                    reportLog = true;
                    break;
                }
            }
            // The check is marked done even when no entry matched, so reportLog is decided by the
            // first scan and afterwards changes only through setReportLogIfNeed.
            deviceChecked = "1";
        }
        return reportLog;
    }
    //设置是否上传
    public void setReportLogIfNeed(boolean isReportLog) {

        reportLog  = isReportLog;

    }

    //是否上传Error
    public boolean isReportErrorLogIfNeed() {
        return reportErrorLog;
    }

    public void setReportErrorLogIfNeed(boolean isReport) {
        this.reportErrorLog = isReport;
    }

    public  void  setDebug(String debug) {
        if (debug == null || debug.isEmpty()) return;
        FYStorageUtils storage = new FYStorageUtils();
        // Any non-empty value other than "1" is stored as "0"; null or empty leaves storage
        // untouched.
        if ("1".equals(debug)) {
            storage.setString("IS_DEBUG_DEVICE", "1");
        } else {
            storage.setString("IS_DEBUG_DEVICE", "0");
        }
    }

    public String getFristBoot() {
        if ("1".equals(firstBoot) || "0".equals(firstBoot)) {
            return firstBoot;  // 如果firstBoot本身有值则返回
        }
        FYStorageUtils storage = new FYStorageUtils();
        String  result = storage.getString("FY_BASE_FIRST_BOOT");
        // A missing stored value counts as a first boot: it is replaced with "0", and this process
        // reports "1" from then on, while later processes read "0".
        if (!"0".equals(result)) {
            storage.setString("FY_BASE_FIRST_BOOT", "0");
            firstBoot = "1";
        } else {
            firstBoot = "0";
        }
        return firstBoot;
    }
}
