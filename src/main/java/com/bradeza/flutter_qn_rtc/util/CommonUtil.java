/*
 * Reads required method-call arguments, failing the call with missingParam when one is absent.
 */
package com.bradeza.flutter_qn_rtc.util;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class CommonUtil {
    /**
     * The named argument of the call. A missing one is reported to Dart as an error naming it,
     * and null is returned.
     */
    public static Object getParam(MethodCall call, MethodChannel.Result result, String param) {
        Object value = call.argument(param);
        if (value == null) {
            // A null return means the result has already been answered, so the caller must not
            // reply to it again.
            result.error("missingParam", "missing argument: " + param, null);
        }
        return value;
    }
}
