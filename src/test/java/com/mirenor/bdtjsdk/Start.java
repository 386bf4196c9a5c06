/*
 * main hands the call file to the test through a system property, because JUnit builds and runs
 * the test itself. The Robolectric runner supplies the Android application, and ShadowLog prints
 * the stub's log lines to standard output beside each callback reply.
 */
package com.mirenor.bdtjsdk;

import com.alibaba.fastjson.JSON;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Test;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Does the uni-app host's part: loads BaiduTjModule in Robolectric's sandbox and calls its JS
 * methods from the file named on the command line, one call a line: {@code init {"appKey":"k1"}}.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        // A missing argument throws ArrayIndexOutOfBoundsException.
        System.setProperty("calls", args[0]);
        JUnitCore core = new JUnitCore();
        core.addListener(new TextListener(System.out));
        // Exits 0 only if run() passed; an exception from any call makes it 1.
        System.exit(core.run(Request.aClass(Start.class)).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        BaiduTjModule module = new BaiduTjModule();
        module.mUniSDKInstance = new UniSDKInstance(RuntimeEnvironment.getApplication());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // A limit of 2 keeps spaces inside the JSON. A blank line yields one empty token and
            // is skipped.
            String[] call = line.trim().split("\\s+", 2);
            if (call[0].isEmpty()) continue;
            Method method = null;
            // The name alone decides the match; among several annotated matches the last one found
            // wins.
            for (Method m : BaiduTjModule.class.getMethods()) {
                if (m.getName().equals(call[0]) && m.isAnnotationPresent(UniJSMethod.class)) method = m;
            }
            if (method == null) {
                System.out.println(call[0] + ": no such method");
                continue;
            }
            UniJSCallback callback = reply -> System.out.println(call[0] + " -> " + reply);
            // A line with no JSON passes an empty object. An exception inside the module stops the
            // remaining lines.
            method.invoke(module, JSON.parseObject(call.length > 1 ? call[1] : "{}"), callback);
        }
    }
}
