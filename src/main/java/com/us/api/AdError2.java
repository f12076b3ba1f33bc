/*
 * Enumerates SDK error kinds, each pairing a numeric code with a message; codes group by hundreds
 * (1xx, 2xx, 3xx), with -1 and 0 as catch-alls carrying empty messages.
 */
package com.us.api;

public enum AdError2 {

    NOT_WIFI_ERROR(100, "no wifi error"),
    NO_MEDIA_URL_ERROR(102, "no media url"),
    WRAPPER_LIMIT_ERROR(103, "wapper limit"),
    XML_NO_AD_DATA_ERROR(104, "xml is empty string"),
    MEDIA_TYPE_ERROR(105, "media_type_error"),
    APP_EXISTED_ERROR(106, "app exist error"),
    NETWORK_OTHER_ERROR(200, "network other error"),
    NETWORK_ENCODING_ERROR(201, "network encoding error"),
    NETWORK_PROTOCOL_ERROR(202, "network protocol error"),
    NETWORK_REDIRECT_ERROR(203, "network redirect error"),
    NETWORK_RESPONSE_ERROR(204, "network response error"),
    NETWORK_TIMEOUT_ERROR(205,"network timeout error"),
    NETWORK_MAX_SIZE_ERROR(206, "network max size error"),
    NETWORK_DISK_SPACE_ERROR(207, "network_disk_space_error"),
    NETWORK_URL_ERROR(208,"network_url_error"),
    LUR_INIT_ERROR(300, "lru init error"),
    LRU_PUT_ERROR(301, "lru put error"),
    LRU_GET_ERROR(302, "lru get error"),

    EXCEPTION_ERROR(-1, ""),
    UNKNOWN_ERROR(0, "");

    private int code;
    private String message;

    AdError2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public final int getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }

    /**
     * Enum constants are single shared instances, so this overwrites the message for every holder
     * of the constant until the next call, then returns that same constant for chaining.
     */
    public final AdError2 withMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Copies cause.getMessage(), which may be null; a null cause throws NullPointerException.
     */
    public final AdError2 withCause(Throwable cause) {
        this.message = cause.getMessage();
        return this;
    }
}
