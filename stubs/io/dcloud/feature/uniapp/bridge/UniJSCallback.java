// Stand-in for the uni-app runtime (the host that loads this plug-in): answers a JS call.
package io.dcloud.feature.uniapp.bridge;

/**
 * invokeAndKeepAlive from uni-app is absent here.
 */
public interface UniJSCallback {
    void invoke(Object data);
}
