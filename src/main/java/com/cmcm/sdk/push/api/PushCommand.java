/*
 * Records a push command and its outcome: the command name, result code, reason, string arguments,
 * category and platform. It crosses between components either whole, through Java serialization as
 * the receiver reads it, or as a Bundle. toBundle and fromBundle convert to and from the Bundle
 * form using the private key names.
 */
package com.cmcm.sdk.push.api;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PushCommand implements Serializable {
    /**
     * Set explicitly so sender and receiver agree on the class version for serialization; changing
     * it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Values to store in the command field.
     */
    public static final String KEY_REGISTER = "register";
    public static final String KEY_UNREGISTER = "unregister";
    public static final String KEY_SET_ALIAS = "set-alias";
    public static final String KEY_UNSET_ALIAS = "unset-alias";
    public static final String KEY_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String KEY_UNSUBSCRIBE_TOPIC = "unsubscibe-topic";
    public static final String KEY_SET_ACCOUNT = "set-account";
    public static final String KEY_UNSET_ACCOUNT = "unset-account";
    public static final String KEY_ACCEPT_TIME = "accept-time";
    public static final String KEY_BIND_DEVICE = "bind-device ";
    public static final String KEY_UNBIND_DEVICE = "unbind-device ";

    /**
     * Bundle keys used only by toBundle and fromBundle; both methods must use the same key for a
     * field to survive a round trip.
     */
    private static final String KEY_COMMAND = "command";
    private static final String KEY_RESULT_CODE = "resultCode";
    private static final String KEY_REASON = "reason";
    private static final String KEY_COMMAND_ARGUMENTS = "commandArguments";
    private static final String KEY_CATEGORY = "category";

    private String command;
    private String platform;
    /**
     * A Bundle with no result code key gives 0 in fromBundle.
     */
    private long resultCode;
    private String reason;
    private List<String> commandArguments;
    private String category;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public void setCommandArguments(List<String> arguments) {
        this.commandArguments = arguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    public void setResultCode(long resultCode) {
        this.resultCode = resultCode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        // Debug text of every field, with each value wrapped in braces; null fields print as null.
        return "command={" + command + "}, platForm={" + this.platform + "}, resultCode={" +
                this.resultCode + "}, reason={" + this.reason + "}, category={" + this.category +
                "}, commandArguments={" + this.commandArguments + "}";
    }

    /**
     * The platform field is not written to the Bundle, so fromBundle leaves it null.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_COMMAND, command);
        bundle.putLong(KEY_RESULT_CODE, resultCode);
        bundle.putString(KEY_REASON, reason);
        // The arguments are copied into an ArrayList, so any List type can be written. When the
        // arguments are null the key is left out, and fromBundle reads null.
        if (commandArguments != null) {
            bundle.putStringArrayList(KEY_COMMAND_ARGUMENTS, new ArrayList<String>(commandArguments));
        }
        bundle.putString(KEY_CATEGORY, category);
        return bundle;
    }

    public static PushCommand fromBundle(Bundle bundle) {
        PushCommand pushCommand = new PushCommand();
        // Each missing key reads as null for the strings and the list, and as 0 for the result
        // code.
        pushCommand.command = bundle.getString(KEY_COMMAND);
        pushCommand.resultCode = bundle.getLong(KEY_RESULT_CODE);
        pushCommand.reason = bundle.getString(KEY_REASON);
        pushCommand.commandArguments = bundle.getStringArrayList(KEY_COMMAND_ARGUMENTS);
        pushCommand.category = bundle.getString(KEY_CATEGORY);
        return pushCommand;
    }

    public String getPlatform() {
        return this.platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
