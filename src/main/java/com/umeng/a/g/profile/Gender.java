/*
 * Gives each gender a fixed integer code (0, 1 or 2) for CodedEnum, and fromCode maps a code back
 * to its constant.
 */
package com.umeng.a.g.profile;

import com.umeng.stats.codec.CodedEnum;

public enum Gender implements CodedEnum {

    MALE(0),
    FEMALE(1),
    UNKNOWN(2);

    private final int code;

    Gender(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return this.code;
    }

    /**
     * fromCode(getCode()) returns the same constant for each value. Any code other than 0, 1 or 2
     * yields null.
     */
    public static Gender fromCode(int code) {
        Gender result = null;
        switch (code) {
            case 0:
                result = MALE;
                break;
            case 1:
                result = FEMALE;
                break;
            case 2:
                result = UNKNOWN;
                break;
        }
        return result;
    }

}
