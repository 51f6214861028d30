/*
 * Robolectric shadows that replace CppBridge's native methods and JNIcallBack.payCallBack. Each
 * one appends a text entry to one shared static list, which tests read in call order. GameJobsTest
 * registers them through @Config and clears the list after each launch.
 */
package com.branenor.hero;

import com.branenor.allsdk.allmethod.JNIcallBack;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// Test shadows that record the calls into the game's C++ side, which Robolectric leaves inert.
public class NativeCalls {
    /**
     * The list is static, so it is shared by every test in the JVM. Entries take the form "name
     * argument".
     */
    static final List<String> calls = new ArrayList<>();

    @Implements(CppBridge.class)
    public static class ShadowCppBridge {
        @Implementation
        protected static void ExitGame() {
            calls.add("ExitGame");
        }

        @Implementation
        protected static void SmsReceiverCallBack(int result) {
            calls.add("SmsReceiverCallBack " + result);
        }
    }

    @Implements(JNIcallBack.class)
    public static class ShadowJNIcallBack {
        @Implementation
        protected static void payCallBack(String ratio, String cent, String order, String tradeNo, String orderMoney) {
            // Only cent is recorded and the other arguments are dropped, so assertions cannot see
            // them.
            calls.add("payCallBack " + cent);
        }
    }
}
