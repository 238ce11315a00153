/*
 * Resolves the game's configuration values and exposes them as public string fields. Each value is
 * looked up first in local storage under an FY_CONFIG_* key. When that is empty, the lookup falls
 * back to the application's manifest meta-data, and a missing value ends as "" rather than null.
 * The singleton's constructor runs init() once, which copies every resolved value into the public
 * fields. The set* methods only write storage, so a new value reaches those fields only after
 * init() runs again. Helpers read single keys from the extra JSON fields and check hex colour
 * strings.
 */
package com.brivania.core.manager;

import android.app.Application;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYMetaDataUtils;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 配置管理
 */
public class FYCoreConfigManager {
    /**
     * Created lazily by getInstance(); the public fields are refreshed only by calling init()
     * again.
     */
    private static FYCoreConfigManager instance;
    /**
     * Backs both the reads in the get*(Application) methods and the writes in the set* methods, so
     * both sides use the same storage keys.
     */
    private FYStorageUtils storage;

    //颜色格式
    public static final String HexColorPattern = "^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$";

    //游戏公司id
    public String FY_GAME_COMPANYID = "";
    //游戏id
    public String FY_GAME_APPID = "";
    //游戏key
    public String FY_GAME_APPKEY = "";
    //游戏方向
    public String FY_GAME_ORIENTATION = "";
    //游戏是否开启debug模式
    public String FY_GAME_DEBUG = "";
    //游戏检测渠道ID
    public String FY_GAME_CHANNELID = "";
    //游戏扩展字段
    public String FY_GAME_EXTRA_JSON = "";
    //环境类型
    public String FY_GAME_ENVIRONMENT = "";
    //聚合扩展字段
    public String FYCore_COMBINE_EXTRA_JSON = "";
    //聚合广告追踪扩展字段
    public String FYCore_COMBINE_AD_TRACKING_JSON = "";

    /**
     * Storage must exist before init(), since every getter that init() calls reads from it first.
     */
    private FYCoreConfigManager() {
        storage = new FYStorageUtils();
        init();
    }

    public static FYCoreConfigManager getInstance() {
        if (instance == null) {
            instance = new FYCoreConfigManager();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init() {
        // FYAPP must already hold the Application here, because the meta-data fallback reads from
        // it.
        Application application = FYAPP.getInstance().getApplication();

        // Each getter returns a non-empty stored override, else meta-data, else ""; the
        // environment getter ends at "pro" instead of "".
        FY_GAME_COMPANYID = getCompanyId(application);
        FY_GAME_APPID = getGameAppId(application);
        FY_GAME_APPKEY = getGameAppKey(application);
        FY_GAME_ORIENTATION = getGameOrientation(application);
        FY_GAME_DEBUG = getGameDebug(application);
        FY_GAME_CHANNELID = getGameChannelId(application);
        FY_GAME_EXTRA_JSON = getGameExtraJson(application);
        FYCore_COMBINE_EXTRA_JSON = getCombineExtraJson(application);
        FYCore_COMBINE_AD_TRACKING_JSON = getCombineADTrackingExtraJson(application);
        FY_GAME_ENVIRONMENT = getGameEnvironment(application);
    }

    //渠道id
    private String gameChannelId;
    //游戏id
    private String gameAppId;
    //游戏秘钥
    private String gameAppKey;
    //公司ID
    private String companyId;
    /**
     * Like the private fields above, these keep the last raw value each getter read from storage,
     * which may be empty even when the getter returned a meta-data value.
     */
    private String gameOrientation;
    private String gameDebug;
    private String gameExtraJson;
    private String gameEnvironment;
    private String combineExtraJson;

    /**
     * 获取扩展字段中指定key的字符串
     */
    public String getGameExtra(String key) {
        // An empty extra JSON returns "" without parsing, for every key, and so does text that
        // does not parse to a JSON object.
        if (FY_GAME_EXTRA_JSON == null || "".equals(FY_GAME_EXTRA_JSON)) {
            return "";
        }

        JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(FY_GAME_EXTRA_JSON);
        if (jsonObject == null) {
            return "";
        }
        // optString returns any JSON value as text, so a number 5 comes back as "5", and a missing
        // key gives "".
        return jsonObject.optString(key, "");
    }

    /**
     * Reads the flag that FYServerConfigManager.setDebug stores as "1" or "0"; with nothing stored
     * the answer is "0".
     */
    public String getDebug() {
        FYStorageUtils storageUtils = new FYStorageUtils();
        String isDebugDevice = storageUtils.getString("IS_DEBUG_DEVICE");
        if (!FYStringUtils.isEmpty(isDebugDevice)) {
            return isDebugDevice;
        }
        return "0";
    }

    /**
     * Writes storage only; FY_GAME_APPID keeps its old value until init() runs again. The same
     * holds for the other set* methods.
     */
    public void setGameAppId(String gameAppId) {
        storage.setString("FY_CONFIG_GAME_APPID", FYStringUtils.clearNull(gameAppId));
    }

    public void setGameAppKey(String gameAppKey) {
        storage.setString("FY_CONFIG_GAME_APPKEY", FYStringUtils.clearNull(gameAppKey));
    }

    public String getCompanyId(Application application) {
        companyId = storage.getString("FY_CONFIG_COMPANY_ID");
        if (FYStringUtils.isEmpty(companyId)) {
            return getMetaDataOrEmpty(application, "FY_GAME_COMPANYID");
        } else {
            return companyId;
        }
    }

    /**
     * 获取环境
     */
    public String getGameEnvironment(Application application) {
        // Unlike the other getters, this one keeps the chosen fallback in the gameEnvironment
        // field and defaults to "pro" when neither storage nor meta-data has a value.
        gameEnvironment = storage.getString("FY_CONFIG_GAME_ENVIRONMENT");
        if (FYStringUtils.isEmpty(gameEnvironment)) {//默认是正式环境
            gameEnvironment = getMetaDataOrEmpty(application, "FY_GAME_ENVIRONMENT");
            if (FYStringUtils.isEmpty(gameEnvironment)) {
                gameEnvironment = "pro";
            }
        }
        return gameEnvironment;
    }

    /**
     * Also updates the private field, but not FY_GAME_ENVIRONMENT, which changes only on the next
     * init().
     */
    public void setGameEnvironment(String gameEnvironment) {
        this.gameEnvironment = gameEnvironment;
        storage.setString("FY_CONFIG_GAME_ENVIRONMENT", FYStringUtils.clearNull(gameEnvironment));
    }

    public void setCompanyId(String companyId) {
        storage.setString("FY_CONFIG_COMPANY_ID", FYStringUtils.clearNull(companyId));
    }

    public void setGameOrientation(String gameOrientation) {
        storage.setString("FY_CONFIG_GAME_ORIENTATION", FYStringUtils.clearNull(gameOrientation));
    }

    public void setGameDebug(String gameDebug) {
        storage.setString("FY_CONFIG_GAME_DEBUG", FYStringUtils.clearNull(gameDebug));
    }

    public void setGameChannelId(String gameChannelId) {
        storage.setString("FY_CONFIG_GAME_CHANNELID", FYStringUtils.clearNull(gameChannelId));
    }

    public void setGameExtraJson(String gameExtraJson) {
        storage.setString("FY_CONFIG_GAME_EXTRA_JSON", FYStringUtils.clearNull(gameExtraJson));
    }

    public String getGameAppId(Application application) {
        gameAppId = storage.getString("FY_CONFIG_GAME_APPID");
        if (FYStringUtils.isEmpty(gameAppId)) {
            return getMetaDataOrEmpty(application, "FY_GAME_APPID");
        } else {
            return gameAppId;
        }
    }

    public String getGameAppKey(Application application) {
        gameAppKey = storage.getString("FY_CONFIG_GAME_APPKEY");
        if (FYStringUtils.isEmpty(gameAppKey)) {
            return getMetaDataOrEmpty(application, "FY_GAME_APPKEY");
        } else {
            try {
                return (gameAppKey==null)?"":gameAppKey;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    public String getGameOrientation(Application application) {
        gameOrientation = storage.getString("FY_CONFIG_GAME_ORIENTATION");
        if (FYStringUtils.isEmpty(gameOrientation)) {
            return getMetaDataOrEmpty(application, "FY_GAME_ORIENTATION");
        } else {
            return gameOrientation;
        }
    }

    public String getGameDebug(Application application) {
        gameDebug = storage.getString("FY_CONFIG_GAME_DEBUG");
        if (FYStringUtils.isEmpty(gameDebug)) {
            return getMetaDataOrEmpty(application, "FY_GAME_DEBUG");
        } else {
            return gameDebug;
        }
    }

    public String getGameChannelId(Application application) {
        gameChannelId = storage.getString("FY_CONFIG_GAME_CHANNELID");
        if (FYStringUtils.isEmpty(gameChannelId)) {
            return getMetaDataOrEmpty(application, "FY_GAME_CHANNELID");
        } else {
            return gameChannelId;
        }
    }

    public String getGameExtraJson(Application application) {
        gameExtraJson = storage.getString("FY_CONFIG_GAME_EXTRA_JSON");
        if (FYStringUtils.isEmpty(gameExtraJson)) {
            return getMetaDataOrEmpty(application, "FY_GAME_EXTRA_JSON");
        } else {
            return gameExtraJson;
        }
    }

    public void setCombineExtraJson(String combineExtraJson) {
        storage.setString("FY_CONFIG_COMBINE_EXTRA_JSON", FYStringUtils.clearNull(combineExtraJson));
    }

    public String getCombineExtraJson(Application application) {
        combineExtraJson = storage.getString("FY_CONFIG_COMBINE_EXTRA_JSON");
        if (FYStringUtils.isEmpty(combineExtraJson)) {
            return getMetaDataOrEmpty(application, "FY_COMBINE_EXTRA_JSON");
        } else {
            return combineExtraJson;
        }
    }

    /**
     * The ad-tracking JSON, splash time and platform activity have no storage override; only
     * meta-data is read.
     */
    public String getCombineADTrackingExtraJson(Application application) {
        return getMetaDataOrEmpty(application, "FY_COMBINE_AD_TRACKING_JSON");
    }

    public String getPlatformSplashTime(Application application) {
        return getMetaDataOrEmpty(application, "FY_PLATFORM_SPLASH_TIME");
    }

    public String getPlatformActivity(Application application) {
        return getMetaDataOrEmpty(application, "FY_PLATFORM_ACTIVITY");
    }

    /**
     * Same parsing as getGameExtra but over the combine extra JSON: with {"theme_color":"#abc"}
     * and key theme_color the result is "#abc".
     */
    public String getCombineExtra(String key) {
        if (FYCore_COMBINE_EXTRA_JSON == null || "".equals(FYCore_COMBINE_EXTRA_JSON)) {
            return "";
        }
        JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(FYCore_COMBINE_EXTRA_JSON);
        if (jsonObject == null) {
            return "";
        }
        return jsonObject.optString(key, "");
    }


    /**
     * A missing, empty or malformed theme_color falls back to the fixed default colour; "#abc"
     * passes, while "abc" or "#abcd" do not.
     */
    public String getThemeColor() {
        String color = getCombineExtra("theme_color");
        if (!isColor(color)) {
            color = "#1D67FA";
        }
        return color;
    }

    /**
     * Turns a null meta-data lookup into "" so callers need no null checks.
     */
    private String getMetaDataOrEmpty(Application application, String key) {
        String value = FYMetaDataUtils.getMetaData(application, key);
        return value == null ? "" : value;
    }

    /**
     * Matches '#' followed by exactly 3 or 6 hex digits in either case.
     */
    public static boolean isColor(CharSequence color) {
        return isMatch(HexColorPattern, color);
    }

    public static boolean isMatch(String regex, CharSequence input) {
        boolean isOK = false;
        // Null or empty input gives false without running the regex; Pattern.matches requires the
        // whole input to match, not just a part.
        if (input != null && input.length() > 0) {
            isOK = Pattern.matches(regex, input);
        }
        return isOK;
    }
}
