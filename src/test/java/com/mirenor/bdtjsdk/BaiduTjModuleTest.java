/*
 * Drives BaiduTjModule through its JS methods inside Robolectric and checks two outputs. The first
 * is the JSONObject each method hands its callback, kept in reply. The second is the lines the
 * StatService stub writes to the Android log, read back through ShadowLog. Every reply must carry
 * code, errMsg and data, where code is the String "1" on success and "0" on failure; an Integer
 * code would not equal these strings.
 */
package com.mirenor.bdtjsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaiduTjModuleTest {
    private final BaiduTjModule module = new BaiduTjModule();
    /**
     * Each reply overwrites the last, so assertions see only the latest call. A reply that is not
     * a JSONObject throws ClassCastException here.
     */
    private final UniJSCallback callback = r -> reply = (JSONObject) r;
    private JSONObject reply;

    @Before
    public void setUp() {
        // Gives the module a host instance whose context is the Robolectric application, before
        // init runs.
        module.mUniSDKInstance = new UniSDKInstance(RuntimeEnvironment.getApplication());
        module.init(o("{appKey:'k1',channel:'web'}"), callback);
        // Clearing after init drops setUp's own records, so records() lists only what the test's
        // calls produce.
        ShadowLog.clear();
    }

    private static JSONObject o(String json) {
        return JSON.parseObject(json);
    }

    private static List<String> records() {
        List<String> lines = new ArrayList<>();
        // Keeps only lines tagged StatService, in logging order; msg is the bare text, without tag
        // or level.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatService")) lines.add(item.msg);
        return lines;
    }

    private void assertReply(String code, String errMsg, Object data) {
        assertEquals(code, reply.get("code"));
        assertEquals(errMsg, reply.get("errMsg"));
        assertEquals(data, reply.get("data"));
    }

    private static long duration() {
        // The regex replaces the whole last line with its digits: "page name=home duration=53"
        // gives 53. A line without duration= stays whole, and parseLong throws.
        String last = records().get(records().size() - 1);
        return Long.parseLong(last.replaceAll(".*duration=(\\d+).*", "$1"));
    }

    @Test
    public void initStartsSessionAndAnswersDeviceId() {
        module.init(o("{appKey:'k2',channel:'store',ver:'2.6.6',crash:1,userId:'u7',user:{vip:'yes'}}"), callback);
        // The stub makes a random UUID on first request, so the id is compared with itself and
        // only checked to be non-empty.
        String id = reply.getString("data");
        assertReply("1", "ok", id);
        assertTrue(id.length() > 0);
        // The expected order is userId, then userProperty, then session; options not given show as
        // 0 or false.
        assertEquals(List.of("userId id=u7", "userProperty {\"vip\":\"yes\"}", "session appKey=k2 channel=store ver=2.6.6 "
                + "crash=1 delayed=0 sessionTimeOut=0 debug=false mac=false browseMode=false"), records());
    }

    @Test
    public void onEventCountsEvent() {
        module.onEvent(o("{eventId:'buy',label:'book',acc:3,attributes:{shop:'main'}}"), callback);
        assertReply("1", "ok", null);
        assertEquals(List.of("event id=buy label=book acc=3 attributes={shop=main}"), records());
    }

    @Test
    public void timedEventMeasuresDuration() throws Exception {
        module.onEventStart(o("{eventId:'play',label:'song'}"), callback);
        assertReply("1", "ok", null);
        Thread.sleep(50);
        // The eventId and label match the start call because the stub keys its timers on both; a
        // mismatch leaves no record, and get(0) throws.
        module.onEventEnd(o("{eventId:'play',label:'song',attributes:{a:'b'}}"), callback);
        assertReply("1", "ok", null);
        assertTrue(records().get(0).matches("event id=play label=song duration=\\d+ attributes=\\{a=b}"));
        assertTrue(duration() >= 50);
    }

    @Test
    public void onEventDurationRecordsGivenDuration() {
        module.onEventDuration(o("{eventId:'read',label:'page',milliseconds:3200}"), callback);
        assertReply("1", "ok", null);
        assertEquals(List.of("event id=read label=page duration=3200 attributes=null"), records());
    }

    @Test
    public void pageVisitMeasuresDuration() throws Exception {
        module.onPageStart(o("{name:'home'}"), callback);
        assertReply("1", "ok", null);
        Thread.sleep(50);
        module.onPageEnd(o("{name:'home'}"), callback);
        assertReply("1", "ok", null);
        assertTrue(records().get(0).matches("page name=home duration=\\d+"));
        assertTrue(duration() >= 50);
    }

    @Test
    public void authFalseRecordsNothing() {
        // auth false silences both the userId record and the later event, yet the reply still
        // reports success.
        module.init(o("{appKey:'k1',auth:false,userId:'u7'}"), callback);
        module.onEvent(o("{eventId:'buy'}"), callback);
        assertReply("1", "ok", null);
        assertEquals(List.of(), records());
    }

    @Test
    public void pushPlatformNeedsExactUpperCaseString() {
        // Lowercase getui adds no pushId line; the single record comes from the rest of init.
        module.init(o("{appKey:'k1',push:{platform:'getui',pushId:'p1'}}"), callback);
        assertEquals(1, records().size());
        module.init(o("{appKey:'k1',push:{platform:'GETUI',pushId:'p1'}}"), callback);
        // Index 1 is the first record of the second init, so the pushId line comes ahead of that
        // init's other lines.
        assertEquals("pushId platform=GETUI id=p1", records().get(1));
        // A numeric platform fails; errMsg names java.lang.Integer.
        module.init(o("{appKey:'k1',push:{platform:7,pushId:'p1'}}"), callback);
        assertEquals("0", reply.get("code"));
        assertTrue(reply.getString("errMsg").contains("java.lang.Integer"));
        assertNull(reply.get("data"));
    }

    @Test
    public void absentAccAndMillisecondsTakeDefaults() {
        // Absent acc becomes 1 and absent milliseconds 0; absent label and attributes print as
        // null.
        module.onEvent(o("{eventId:'buy'}"), callback);
        module.onEventDuration(o("{eventId:'read'}"), callback);
        assertEquals(List.of("event id=buy label=null acc=1 attributes=null",
                "event id=read label=null duration=0 attributes=null"), records());
    }

    @Test
    public void attributesThatAreNoStringMapFail() {
        // The failure comes before any StatService call, so nothing is recorded.
        module.onEvent(o("{eventId:'buy',attributes:[1,2]}"), callback);
        assertEquals("0", reply.get("code"));
        assertNull(reply.get("data"));
        assertEquals(List.of(), records());
    }

    @Test
    public void nullCallbackThrowsNothing() {
        // Neither a success nor a failure throws with a null callback; only the first call
        // records.
        module.onEvent(o("{eventId:'buy'}"), null);
        module.onEvent(o("{eventId:'buy',attributes:[1]}"), null);
        assertEquals(1, records().size());
    }
}
