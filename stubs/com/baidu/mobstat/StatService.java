// Working replacement for Baidu's mobile statistics SDK (StatService). It keeps the settings it is
// given and writes each record as one line to the Android log under the tag StatService, in place of
// sending it to the statistics server. Nothing is recorded while the authorised state is false.
package com.baidu.mobstat;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The setters only store values, which start() prints in its session line; unlike the Baidu SDK,
 * the send delay and session timeout change no timing here. Timed events and pages pair a start
 * with an end through the starts map, keyed by kind plus name. An end with no stored start records
 * nothing.
 */
public class StatService {
    private static final String TAG = "StatService";
    private static final Map<String, Long> starts = new HashMap<>();
    private static String appKey, channel, versionName;
    private static boolean authorized = true, debug, deviceMac, browseMode;
    private static int crash, sendDelay, sessionTimeOut;

    public static void init(Context context, String appKey, String channel) {
        StatService.appKey = appKey;
        StatService.channel = channel;
    }

    public static void setAuthorizedState(Context context, boolean authorized) {
        StatService.authorized = authorized;
    }

    public static void setOn(Context context, int crash) {
        StatService.crash = crash;
    }

    public static void setAppVersionName(Context context, String versionName) {
        StatService.versionName = versionName;
    }

    public static void setLogSenderDelayed(int seconds) {
        sendDelay = seconds;
    }

    public static void setSessionTimeOut(int seconds) {
        sessionTimeOut = seconds;
    }

    public static void setDebugOn(boolean debug) {
        StatService.debug = debug;
    }

    public static void enableDeviceMac(Context context, boolean deviceMac) {
        StatService.deviceMac = deviceMac;
    }

    public static void browseMode(boolean browseMode) {
        StatService.browseMode = browseMode;
    }

    public static void setUserId(Context context, String userId) {
        record("userId id=" + userId);
    }

    public static void setPushId(Context context, MtjConfig.PushPlatform platform, String pushId) {
        record("pushId platform=" + platform + " id=" + pushId);
    }

    public static void setUserProperty(Context context, Map<String, String> properties) {
        record("userProperty " + properties);
    }

    public static void start(Context context) {
        record("session appKey=" + appKey + " channel=" + channel + " ver=" + versionName + " crash=" + crash
                + " delayed=" + sendDelay + " sessionTimeOut=" + sessionTimeOut + " debug=" + debug
                + " mac=" + deviceMac + " browseMode=" + browseMode);
    }

    public static String getTestDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String id = prefs.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("deviceId", id).apply();
        }
        return id;
    }

    public static void onEvent(Context context, String eventId, String label, int acc, Map<String, String> attributes) {
        record("event id=" + eventId + " label=" + label + " acc=" + acc + " attributes=" + attributes);
    }

    public static void onEventStart(Context context, String eventId, String label) {
        starts.put("event " + eventId + "/" + label, System.currentTimeMillis());
    }

    public static void onEventEnd(Context context, String eventId, String label, Map<String, String> attributes) {
        Long start = starts.remove("event " + eventId + "/" + label);
        if (start != null) onEventDuration(context, eventId, label, System.currentTimeMillis() - start, attributes);
    }

    public static void onEventDuration(Context context, String eventId, String label, long milliseconds,
                                       Map<String, String> attributes) {
        record("event id=" + eventId + " label=" + label + " duration=" + milliseconds + " attributes=" + attributes);
    }

    public static void onPageStart(Context context, String name) {
        starts.put("page " + name, System.currentTimeMillis());
    }

    public static void onPageEnd(Context context, String name) {
        Long start = starts.remove("page " + name);
        if (start != null) record("page name=" + name + " duration=" + (System.currentTimeMillis() - start));
    }

    private static void record(String line) {
        if (authorized) Log.i(TAG, line);
    }
}
