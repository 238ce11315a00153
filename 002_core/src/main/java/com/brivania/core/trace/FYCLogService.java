/*
 * Builds one trace event from two org.json objects. The chained setters fill event, the addExtra
 * family fills extra, and netWorkReport nests extra under "extra", serialises event into the form
 * field "data" and sends it through FYVolley to the trace URL. Every setter goes through put(),
 * which logs and swallows JSONException, so a chain never breaks. init() only returns a fresh
 * instance.
 */
package com.brivania.core.trace;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYLog;
import com.brivania.core.volley.FYVolley;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

/**
 * 上数事件: built with chained calls, sent by netWorkReport() only when this device is on the
 * server's device list.
 */
public class FYCLogService {
    private final JSONObject event = new JSONObject();
    private final JSONObject extra = new JSONObject();

    public static FYCLogService init() {
        return new FYCLogService();
    }

    public FYCLogService eventId(String eventId) {
        return put(event, "eventId", eventId);
    }

    public FYCLogService desc(String desc) {
        return put(event, "desc", desc);
    }

    public FYCLogService project(String project) {
        return put(event, "project", project);
    }

    public FYCLogService projectVersion(String projectVersion) {
        return put(event, "projectVersion", projectVersion);
    }

    public FYCLogService addExtra(String key, String value) {
        return put(extra, key, value);
    }

    //能解析为JSON时存JSON,否则存原文
    public FYCLogService addJsonExtra(String key, String json) {
        Object value = json;
        try {
            // nextValue also returns a String for unquoted plain text, so only objects, arrays,
            // numbers and booleans replace the raw text. For example, "{\"a\":1}" is stored as a
            // JSONObject, "42" as the number 42, and "done" stays the string "done".
            Object parsed = new JSONTokener(json).nextValue();
            if (!(parsed instanceof String)) {
                value = parsed;
            }
        } catch (JSONException e) {
            // not JSON: keep the text
        }
        return put(extra, key, value);
    }

    public FYCLogService addNetCodeExtra(Map netCodeMap) {
        if (netCodeMap != null) {
            for (Object key : netCodeMap.keySet()) {
                // Keys and values go through String.valueOf, so a null value is stored as the text
                // "null".
                addExtra(String.valueOf(key), String.valueOf(netCodeMap.get(key)));
            }
        }
        return this;
    }

    //POST the event as JSON to the trace URL
    public void netWorkReport() {
        if (!FYServerConfigManager.getInstance().isReportLogIfNeed()) {
            return;
        }
        // extra is attached only at this point, and the event is serialised right after.
        put(event, "extra", extra);
        Map<String, String> params = new HashMap<>();
        params.put("data", event.toString());
        FYVolley volley = new FYVolley(0);
        volley.setHttpMethod(1);
        volley.request(FYCUrlService.getInstance().traceUrl(), params, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean successful, String body, Map netCodeMap) {
                // The reply is only logged; a failed report is not retried.
                FYLog.d("trace report " + netCodeMap);
            }
        });
    }

    private FYCLogService put(JSONObject target, String key, Object value) {
        try {
            target.put(key, value);
        } catch (JSONException e) {
            FYLog.d("trace event: " + e.getMessage());
        }
        return this;
    }
}
