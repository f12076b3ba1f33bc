package com.cmcm.ad.utils.rom;

import org.apache.http.HttpResponse;

/**
 * Error code of one HTTP request: the response status when one came back, otherwise the kind of
 * failure. 255 means no error.
 */
@SuppressWarnings("deprecation")
public class ErrorTracker {

    public static final int ERROR_NONE = 255;

    public enum ErrorType {
        ParamError(1),
        Timeout(2),
        NetworkError(3),
        NeedReRequst(4),
        IOError(5);

        private final int code;

        ErrorType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private int errorCode = ERROR_NONE;
    private int statusCode;

    public void recordResponse(HttpResponse response) {
        if (response != null && response.getStatusLine() != null) {
            statusCode = response.getStatusLine().getStatusCode();
            errorCode = statusCode == 200 ? ERROR_NONE : statusCode;
        }
    }

    public void setError(ErrorType type) {
        errorCode = type == null ? ERROR_NONE : type.getCode();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
