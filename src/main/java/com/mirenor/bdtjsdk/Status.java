/*
 * Holds the string result codes: "1" for success, "0" for failure.
 */
package com.mirenor.bdtjsdk;

class Status {
    public static String SUCCESS = "1";
    public static String FAIL = "0";
}
