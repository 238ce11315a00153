/*
 * Holds the game's configuration strings (company, app id and key, orientation, debug flag,
 * channel and two extra JSON blobs) as public fields that init() fills. Each value is read first
 * from FYStorageUtils under an FY_CONFIG_ key and, when that is empty, from the application's
 * manifest meta-data, so a stored value overrides the manifest. The setters only write storage;
 * the public fields keep their old values until init() runs again. The constructor runs init(),
 * which calls FYAPP.getApplication(), so the first getInstance() must come after FYAPP.init has
 * stored the Application.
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

public class FYCoreConfigManager {
    private static FYCoreConfigManager instance;
    /**
     * These public snapshot fields are read directly by other classes such as
     * FYServerConfigManager, and only init() writes them.
     */
    public String FY_GAME_COMPANYID = "";
    public String FY_GAME_APPID = "";
    public String FY_GAME_APPKEY = "";
    public String FY_GAME_ORIENTATION = "";
    public String FY_GAME_DEBUG = "";
    public String FY_GAME_CHANNELID = "";
    public String FY_GAME_EXTRA_JSON = "";
    public String FYCore_COMBINE_EXTRA_JSON = "";

    private FYStorageUtils storage;
    /**
     * These private fields only hold the last value the matching getter read from storage and are
     * overwritten on each call.
     */
    private String companyId;
    private String gameAppId;
    private String gameAppKey;
    private String gameOrientation;
    private String gameDebug;
    private String gameChannelId;
    private String gameExtraJson;
    private String combineExtraJson;

    private FYCoreConfigManager() {
        storage = new FYStorageUtils();
        //初始化配置
        init();
    }

    public static FYCoreConfigManager getInstance() {
        if (instance == null) {
            instance = new FYCoreConfigManager();
        }
        return instance;
    }

    /**
     * Turns a missing meta-data entry into "", so callers never get null.
     */
    private String readMetaDataOrEmpty(Application application, String key) {
        String value = FYMetaDataUtils.getMetaData(application, key);
        return value == null ? "" : value;
    }

    //判断是否是颜色
    public static final String HexColorPattern = "^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$";
    /**
     * Accepts only "#" followed by exactly three or six hex digits: "#1D67FA" and "#fff" pass,
     * while "1D67FA" (no #) and "#1D67F" (five digits) fail; null or empty is false through
     * isMatch.
     */
    public static boolean isColor(CharSequence input) {
        return isMatch(HexColorPattern, input);
    }

    public static boolean isMatch(String regex, CharSequence input) {
        // The null and length checks run first, so Pattern.matches never sees null; the regex must
        // match the whole input, not a part of it.
        return (input != null && input.length() > 0) && Pattern.matches(regex, input);
    }

    //初始化配置
    public void init() {
        // Throws IllegalArgumentException from FYAPP if the Application has not been stored yet.
        Application application = FYAPP.getInstance().getApplication();
        FY_GAME_COMPANYID = getCompanyId(application);
        FY_GAME_APPID = getGameAppId(application);
        FY_GAME_APPKEY = getGameAppKey(application);
        FY_GAME_ORIENTATION = getGameOrientation(application);
        FY_GAME_DEBUG = getGameDebug(application);
        FY_GAME_CHANNELID = getGameChannelId(application);
        FY_GAME_EXTRA_JSON = getGameExtraJson(application);
        FYCore_COMBINE_EXTRA_JSON = getCombineExtraJson(application);
    }

    //获取Extra_json中key对应的值
    public String getGameExtra(String key) {
        // The JSON is parsed again on each call; a blank field, a null result from the parser or
        // an absent key all give "".
        if (FY_GAME_EXTRA_JSON == null || "".equals(FY_GAME_EXTRA_JSON)) {
            return "";
        }
        JSONObject extraObject = FYJSONUtils.jsonToJSONObject(FY_GAME_EXTRA_JSON);
        if (extraObject == null) return "";
        return extraObject.optString(key, "");
    }

    //获取debug
    public String getDebug() {
        // Reads IS_DEBUG_DEVICE, the key FYServerConfigManager.setDebug writes, through a fresh
        // FYStorageUtils; an empty value reads as "0".
        String value = new FYStorageUtils().getString("IS_DEBUG_DEVICE");
        if (!FYStringUtils.isEmpty(value)) {
            return value;
        } else {
            return "0";
        }
    }

    //存入GAMEAPPID
    public void setGameAppId(String gameAppId) {
        // Writes storage only; FY_GAME_APPID keeps its value until init() is called again, and the
        // other setters behave the same way.
        storage.setString("FY_CONFIG_GAME_APPID", FYStringUtils.clearNull(gameAppId));
    }

    //存入GAMEAPPKEY
    public void setGameAppKey(String gameAppKey) {
        storage.setString("FY_CONFIG_GAME_APPKEY", FYStringUtils.clearNull(gameAppKey));
    }

    //得到COMPANYID
    public String getCompanyId(Application application) {
        // The stored value wins whenever it is non-empty, with the manifest entry as the fallback;
        // the other getters below follow this same order with their own keys.
        this.companyId = storage.getString("FY_CONFIG_COMPANY_ID");
        if (!FYStringUtils.isEmpty(this.companyId)) {
            return this.companyId;
        } else {
            return readMetaDataOrEmpty(application, "FY_GAME_COMPANYID");
        }
    }

    //存入COMPANYID
    public void setCompanyId(String companyId) {
        storage.setString("FY_CONFIG_COMPANY_ID", FYStringUtils.clearNull(companyId));
    }

    //存入GAMEORIENT
    public void setGameOrientation(String gameOrientation) {
        storage.setString("FY_CONFIG_GAME_ORIENTATION", FYStringUtils.clearNull(gameOrientation));
    }

    //存入 GAMEDEBUG
    public void setGameDebug(String gameDebug) {
        storage.setString("FY_CONFIG_GAME_DEBUG", FYStringUtils.clearNull(gameDebug));
    }

    //存入CHANNELID
    public void setGameChannelId(String gameChannelId) {
        storage.setString("FY_CONFIG_GAME_CHANNELID", FYStringUtils.clearNull(gameChannelId));
    }

    //存入EXTRAJSON
    public void setGameExtraJson(String gameExtraJson) {
        storage.setString("FY_CONFIG_GAME_EXTRA_JSON", FYStringUtils.clearNull(gameExtraJson));
    }

    //得到APPID
    public String getGameAppId(Application application) {
        this.gameAppId = storage.getString("FY_CONFIG_GAME_APPID");
        if (!FYStringUtils.isEmpty(this.gameAppId)) {
            return this.gameAppId;
        } else {
            return readMetaDataOrEmpty(application, "FY_GAME_APPID");
        }
    }

    //得到APPKEY
    public String getGameAppKey(Application application) {
        this.gameAppKey = storage.getString("FY_CONFIG_GAME_APPKEY");
        if (!FYStringUtils.isEmpty(this.gameAppKey)) {
            try {
                return gameAppKey == null ? "" : gameAppKey;
            } catch (Exception exception) {
                exception.printStackTrace();
                return "";
            }
        } else {
            return readMetaDataOrEmpty(application, "FY_GAME_APPKEY");
        }
    }

    //得到Orient
    public String getGameOrientation(Application application) {
        this.gameOrientation = storage.getString("FY_CONFIG_GAME_ORIENTATION");
        if (!FYStringUtils.isEmpty(this.gameOrientation)) {
            return this.gameOrientation;
        } else {
            return readMetaDataOrEmpty(application, "FY_GAME_ORIENTATION");
        }
    }

    //得到debug
    public String getGameDebug(Application application) {
        this.gameDebug = storage.getString("FY_CONFIG_GAME_DEBUG");
        if (!FYStringUtils.isEmpty(this.gameDebug)) {
            return this.gameDebug;
        } else {
            return readMetaDataOrEmpty(application, "FY_GAME_DEBUG");
        }
    }

    //获取CHANNELID
    public String getGameChannelId(Application application) {
        this.gameChannelId = storage.getString("FY_CONFIG_GAME_CHANNELID");
        if (!FYStringUtils.isEmpty(this.gameChannelId)) {
            return this.gameChannelId;
        } else {
            return readMetaDataOrEmpty(application, "FY_GAME_CHANNELID");
        }
    }

    //获取EXTRAJSON
    public String getGameExtraJson(Application application) {
        this.gameExtraJson = storage.getString("FY_CONFIG_GAME_EXTRA_JSON");
        if (!FYStringUtils.isEmpty(this.gameExtraJson)) {
            return this.gameExtraJson;
        } else {
            return readMetaDataOrEmpty(application,"FY_GAME_EXTRA_JSON");
        }
    }

    //存入COMINEJSON
    public void setCombineExtraJson(String combineExtraJson) {
        storage.setString("FY_CONFIG_COMBINE_EXTRA_JSON", FYStringUtils.clearNull(combineExtraJson));
    }

    //得到COMBINE_EXTRA_JSON
    public String getCombineExtraJson(Application application) {
        this.combineExtraJson = storage.getString("FY_CONFIG_COMBINE_EXTRA_JSON");
        if (!FYStringUtils.isEmpty(this.combineExtraJson)) {
            return this.combineExtraJson;
        } else {
            return readMetaDataOrEmpty(application, "FY_COMBINE_EXTRA_JSON");
        }
    }

    public String getPlatformSplashTime(Application application) {
        // Unlike the getters above, this has no storage override and reads only manifest
        // meta-data; the same holds for getPlatformActivity.
        return readMetaDataOrEmpty(application, "FY_PLATFORM_SPLASH_TIME");
    }

    public String getPlatformActivity(Application application) {
        return readMetaDataOrEmpty(application, "FY_PLATFORM_ACTIVITY");
    }

    //得到COMBINE_EXTRA_JSON,获取其中的Extra
    public String getCombineExtra(String key) {
        // 如果extraJSON为null的话,直接返回
        if (FYCore_COMBINE_EXTRA_JSON == null || "".equals(FYCore_COMBINE_EXTRA_JSON)) {
            return "";
        }

        // 将extraJSON转化成JSONObject对象并获取key值
        JSONObject extraObject = FYJSONUtils.jsonToJSONObject(FYCore_COMBINE_EXTRA_JSON);

        if (extraObject == null) return "";
        // Like getGameExtra, this reads the snapshot that init() took, not storage, and an absent
        // key yields "".
        return extraObject.optString(key, "");
    }

    //得到THEME_COLOR是否有值   默认值
    public String getThemeColor() {
        // Example: a combine extra of {"theme_color":"#abc"} returns "#abc"; "red" or a missing
        // key falls back to the default below.
        String color = getCombineExtra("theme_color");
        // 不是合法颜色时使用默认颜色#1D67FA
        if (!isColor(color)) {
            color = "#1D67FA";
        }
        return color;
    }

}
