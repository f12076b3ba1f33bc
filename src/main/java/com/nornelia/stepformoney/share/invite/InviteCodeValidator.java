/*
 * Static format check run before submitting: null fails, "AB12CD34E" passes, lowercase fails.
 */
package com.nornelia.stepformoney.share.invite;

public class InviteCodeValidator {

    /**
     * 邀请码固定为9位英文大写+数字组合.
     */
    public static boolean isValidInviteCode(String code) {
        return code != null && code.length() == 9 && code.matches("[A-Z0-9]+");
    }

}
