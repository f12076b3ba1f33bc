// Stand-in for the HMS push token result.
package com.huawei.hms.support.api.push;

public class TokenResult {
    public static class Status {
        private final int code;
        private final String message;

        public Status(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getStatusCode() {
            return code;
        }

        public String getStatusMessage() {
            return message;
        }
    }

    public static class TokenRes {
        private final String token;

        public TokenRes(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }

    private final Status status;
    private final TokenRes tokenRes;

    public TokenResult(Status status, TokenRes tokenRes) {
        this.status = status;
        this.tokenRes = tokenRes;
    }

    public Status getStatus() {
        return status;
    }

    public TokenRes getTokenRes() {
        return tokenRes;
    }
}
