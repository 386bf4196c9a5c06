/*
 * Bridges JavaScript calls from a uni-app page to the Baidu mobstat StatService. Each exposed
 * method reads its arguments from a fastjson JSONObject and makes one or more StatService calls
 * with the module instance's context. It then reports back through jsCallback with a JSON object
 * built by Result. init applies SDK options and then calls StatService.start, while the event and
 * page methods each forward a single record. Any exception thrown while reading options or calling
 * the SDK is caught, and the callback receives a fail result carrying the exception's localized
 * message.
 */
package com.mirenor.bdtjsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baidu.mobstat.MtjConfig;
import com.baidu.mobstat.StatService;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state besides TAG, so each call depends only on its options and on settings already
 * handed to StatService.
 */
public class BaiduTjModule extends UniModule {
    private static final String TAG = "BaiduTjModule";

    //初始化接口
    @UniJSMethod
    public void init(
            JSONObject options,
            UniJSCallback callback) {

        Log.e(TAG, "init--" + options);

        // A null options object makes the first options read throw, which lands in the catch below
        // as a fail result.
        try {

            // One context, taken from the uni-app instance, is reused for every StatService call
            // in this method.
            Context ctx = mUniSDKInstance.getContext();

            //1、初始化统计
            StatService.init(ctx, options.getString("appKey"), options.getString("channel"));
            //2、授权
            StatService.setAuthorizedState(ctx, options.containsKey("auth") ? options.getBoolean("auth") : true);

            //3、是否监控crash
            if (options.containsKey("crash")) StatService.setOn(ctx, options.getIntValue("crash"));

            //4、版本号name
            if (options.containsKey("ver")) StatService.setAppVersionName(ctx, options.getString("ver"));

            //5、延迟发送数据间隔
            if (options.containsKey("delayed")) StatService.setLogSenderDelayed(options.getIntValue("delayed"));

            //6、session过期时长
            if (options.containsKey("session")) StatService.setSessionTimeOut(options.getIntValue("session"));

            //7、开启debug模式
            if (options.containsKey("debug")) StatService.setDebugOn(options.getBoolean("debug"));

            //8、是否开启mac地址获取
            if (options.containsKey("mac")) StatService.enableDeviceMac(ctx, options.getBoolean("mac"));

            //9、设置用户id
            if (options.containsKey("userId")) StatService.setUserId(ctx, options.getString("userId"));

            //10、推送数据
            if (options.containsKey("push")) {
                // If a present platform or pushId is not a String, the casts below throw
                // ClassCastException. The whole call then becomes a fail result, earlier settings
                // stay applied, and StatService.start is not reached.
                Map push = options.getObject("push", Map.class);
                String platform = (String) push.get("platform");
                String pushId = (String) push.get("pushId");
                // An empty or missing platform or pushId skips push registration silently, and
                // init carries on.
                if (!TextUtils.isEmpty(platform) && !TextUtils.isEmpty(pushId)) {
                    // Lookup is by exact, case-sensitive key: "HUAWEI" matches, but "huawei" or an
                    // unlisted name yields null.
                    Map<String, MtjConfig.PushPlatform> map = new HashMap<>();
                    map.put("BAIDUYUN", MtjConfig.PushPlatform.BAIDUYUN);
                    map.put("JIGUANG", MtjConfig.PushPlatform.JIGUANG);
                    map.put("GETUI", MtjConfig.PushPlatform.GETUI);
                    map.put("HUAWEI", MtjConfig.PushPlatform.HUAWEI);
                    map.put("XIAOMI", MtjConfig.PushPlatform.XIAOMI);
                    map.put("UMENG", MtjConfig.PushPlatform.UMENG);
                    map.put("XINGE", MtjConfig.PushPlatform.XINGE);
                    map.put("ALIYUN", MtjConfig.PushPlatform.ALIYUN);
                    map.put("OPPO", MtjConfig.PushPlatform.OPPO);
                    map.put("MEIZU", MtjConfig.PushPlatform.MEIZU);

                    // An unknown platform name is ignored without error, so the caller still gets
                    // success.
                    MtjConfig.PushPlatform platformEnum = map.get(platform);
                    if (platformEnum != null) StatService.setPushId(ctx, platformEnum, pushId);
                }
            }

            //11、设置用户自定义属性接口
            if (options.containsKey("user")) StatService.setUserProperty(ctx, options.getObject("user", Map.class));

            //12、浏览模式
            if (options.containsKey("browseMode")) StatService.browseMode(options.getBoolean("browseMode"));

            //启动统计
            StatService.start(ctx);

            // This is reached only after every requested setting and start succeed, and the
            // success payload is the SDK's test device id rather than null.
            jsCallback(callback, Result.success(StatService.getTestDeviceId(ctx)));
        } catch (Exception e) {
            e.printStackTrace();
            // Settings applied before the failing step remain in effect.
            jsCallback(callback, Result.fail(e.getLocalizedMessage()));
        }
    }

    /**
     * Missing eventId or label are passed as null, acc defaults to 1 and attributes to null. For
     * example, {"eventId":"login"} is sent as ("login", null, 1, null).
     */
    @UniJSMethod
    public void onEvent(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "onEvent--" + options);
        try {
            String eventId = options.getString("eventId");
            String label = options.getString("label");
            int acc = options.containsKey("acc") ? options.getIntValue("acc") : 1;
            Map<String, String> attributes = options.containsKey("attributes") ? options.getObject("attributes", new TypeReference<Map<String, String>>() {
            }) : null;
            StatService.onEvent(mUniSDKInstance.getContext(), eventId, label, acc, attributes);
            jsCallback(callback, Result.success(null));
        } catch (Exception e) {
            e.printStackTrace();
            jsCallback(callback, Result.fail(e.getLocalizedMessage()));
        }
    }

    /**
     * Forwards only eventId and label; unlike onEvent, it takes no count or attributes.
     */
    @UniJSMethod
    public void onEventStart(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "onEventStart--" + options);
        try {
            String eventId = options.getString("eventId");
            String label = options.getString("label");
            StatService.onEventStart(mUniSDKInstance.getContext(), eventId, label);
            jsCallback(callback, Result.success(null));
        } catch (Exception e) {
            e.printStackTrace();
            jsCallback(callback, Result.fail(e.getLocalizedMessage()));
        }
    }

    /**
     * Optional attributes must convert to a String-to-String map and are null when the key is
     * absent.
     */
    @UniJSMethod
    public void onEventEnd(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "onEventEnd--" + options);
        try {
            String eventId = options.getString("eventId");
            String label = options.getString("label");
            Map<String, String> attributes = options.containsKey("attributes") ? options.getObject("attributes", new TypeReference<Map<String, String>>() {
            }) : null;
            StatService.onEventEnd(mUniSDKInstance.getContext(), eventId, label, attributes);
            jsCallback(callback, Result.success(null));
        } catch (Exception e) {
            e.printStackTrace();
            jsCallback(callback, Result.fail(e.getLocalizedMessage()));
        }
    }

    @UniJSMethod
    public void onEventDuration(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "onEventDuration--" + options);
        try {
            String eventId = options.getString("eventId");
            String label = options.getString("label");
            // milliseconds is read with getIntValue, so it is limited to int range before widening
            // to long. A missing key gives 0, and {"milliseconds":1500} passes 1500L.
            long milliseconds = options.containsKey("milliseconds") ? options.getIntValue("milliseconds") : 0;
            Map<String, String> attributes = options.containsKey("attributes") ? options.getObject("attributes", new TypeReference<Map<String, String>>() {
            }) : null;
            StatService.onEventDuration(mUniSDKInstance.getContext(), eventId, label, milliseconds, attributes);
            jsCallback(callback, Result.success(null));
        } catch (Exception e) {
            e.printStackTrace();
            jsCallback(callback, Result.fail(e.getLocalizedMessage()));
        }
    }

    /**
     * Page methods take only a name and pass it unchanged; a missing name is forwarded as null.
     */
    @UniJSMethod
    public void onPageStart(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "onPageStart--" + options);
        try {
            String name = options.getString("name");
            StatService.onPageStart(mUniSDKInstance.getContext(), name);
            jsCallback(callback, Result.success(null));
        } catch (Exception e) {
            e.printStackTrace();
            jsCallback(callback, Result.fail(e.getLocalizedMessage()));
        }
    }

    /**
     * Mirrors onPageStart for the page-leave record.
     */
    @UniJSMethod
    public void onPageEnd(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "onPageEnd--" + options);
        try {
            String name = options.getString("name");
            StatService.onPageEnd(mUniSDKInstance.getContext(), name);
            jsCallback(callback, Result.success(null));
        } catch (Exception e) {
            e.printStackTrace();
            jsCallback(callback, Result.fail(e.getLocalizedMessage()));
        }
    }

    /**
     * A null callback drops the result silently, while the StatService call has already happened
     * either way.
     */
    private void jsCallback(UniJSCallback callback, JSONObject result) {
        if (callback != null) callback.invoke(result);
    }
}
