// Stand-in for the MiPush SDK's command result message (obfuscated getter names as the callers use them).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
    private final String command;
    private final List<String> arguments;
    private final long resultCode;
    private final String reason;
    private final String category;

    public MiPushCommandMessage(String command, List<String> arguments, long resultCode, String reason, String category) {
        this.command = command;
        this.arguments = arguments == null ? null : new ArrayList<>(arguments);
        this.resultCode = resultCode;
        this.reason = reason;
        this.category = category;
    }

    /** The command, e.g. "register". */
    public String do__3() {
        return command;
    }

    /** The command's arguments. */
    public List<String> if__2() {
        return arguments;
    }

    /** The result code, 0 for success. */
    public long int_() {
        return resultCode;
    }

    /** The reason text. */
    public String new_() {
        return reason;
    }

    /** The category. */
    public String for_() {
        return category;
    }
}
