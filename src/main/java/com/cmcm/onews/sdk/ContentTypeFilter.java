/*
 * Builds an int bit mask of content types by OR-ing single-bit values into one field, and renders
 * it as a "0x"-prefixed hex string. Bits come either from addType, which checks that the value is
 * one power of two from 1 to 524288, or from the withFlag methods, which skip that check. Every
 * adder returns the same object, so calls chain. parseMask reads the same hex form back, so a mask
 * written by toHexString can be loaded again.
 */
package com.cmcm.onews.sdk;

import android.text.TextUtils;

public class ContentTypeFilter {
    /**
     * Holds the accumulated bits. The adders only OR into it, while parseMask replaces it
     * wholesale.
     */
    int mask = 0;

    // expects a hex string such as "0x123"
    protected void parseMask(String value) {
        // The "0x" prefix is required: null, empty or bare hex such as "123" throws. A successful
        // parse overwrites the old mask, e.g. "0x123" gives 291; a failed parse leaves the mask
        // untouched.
        if (!TextUtils.isEmpty(value) && value.startsWith("0x")) {
            try {
                // Integer.parseInt throws for "0x" with nothing after it, for non-hex digits, and
                // for values above 0x7fffffff such as "0xffffffff". Each of these is rethrown as a
                // RuntimeException.
                this.mask = Integer.parseInt(value.substring(2), 16);
            } catch (Exception e) {
                throw new RuntimeException("ctype value convert to int err " + e.getMessage());
            }
        } else {
            throw new RuntimeException("ctype value err : use hex form number like 0x123");
        }
    }

    public final int TYPE_1 = 1;
    public final int TYPE_2 = 2;
    public final int TYPE_4 = 4;
    public final int TYPE_8 = 8;
    public final int TYPE_16 = 16;
    public final int TYPE_32 = 32;
    public final int TYPE_64 = 64;
    public final int TYPE_128 = 128;
    public final int TYPE_256 = 256;
    public final int TYPE_512 = 512;
    public final int TYPE_1024 = 1024;

    public ContentTypeFilter() {
    }

    /**
     * Only single bits from 2^0 to 2^19 pass. Sums such as 3, and 0, reach the default branch and
     * throw, so combined types must be added one call at a time.
     */
    public ContentTypeFilter addType(int type) {
        switch (type) {
            case 1:
            case 2:
            case 4:
            case 8:
            case 16:
            case 32:
            case 64:
            case 128:
            case 256:
            case 512:
            case 1024:

            case 2048:
            case 4096:
            case 8192:

            case 16384:
            case 32768:
            case 65536:

            case 131072:
            case 262144:
            case 524288:


                this.mask |= type;
                return this;
            default:
                throw new RuntimeException("type should be defined in ONewsContentType");
        }
    }

    public ContentTypeFilter withFlag1() {
        mask |= 1;
        return this;
    }

    public ContentTypeFilter withFlag2() {
        mask |= 2;
        return this;
    }

    public ContentTypeFilter withFlag4() {
        mask |= 4;
        return this;
    }

    public ContentTypeFilter withFlag8() {
        mask |= 8;
        return this;
    }


    /**
     * Each withFlag name spells its bit in hex: withFlag10 sets 0x10, which is 16.
     */
    public ContentTypeFilter withFlag10() {
        mask |= 16;
        return this;
    }


    public ContentTypeFilter withFlag20() {
        mask |= 32;
        return this;
    }

    public ContentTypeFilter withFlag40() {
        mask |= 64;
        return this;
    }

    public ContentTypeFilter withFlag80() {
        mask |= 128;
        return this;
    }

    public ContentTypeFilter withFlag100() {
        mask |= 256;
        return this;
    }

    public ContentTypeFilter withFlag200() {
        mask |= 512;
        return this;
    }

    public ContentTypeFilter withFlag400() {
        mask |= 1024;
        return this;
    }

    public ContentTypeFilter withFlag1000() {
        mask |= 4096;
        return this;
    }

    public ContentTypeFilter withFlag2000() {
        mask |= 8192;
        return this;
    }

    public ContentTypeFilter withFlag40000() {
        mask |= 262144;
        return this;
    }

    public ContentTypeFilter withFlag80000() {
        mask |= 524288;
        return this;
    }


    /**
     * Sets the same bit, 32, as withFlag20.
     */
    public ContentTypeFilter withFlag20b() {
        mask |= 32;
        return this;
    }

    public ContentTypeFilter withFlag800() {
        mask |= 2048;
        return this;
    }

    public  ContentTypeFilter withFlag20000(){
        mask |= 131072;
        return this;
    }


    /**
     * A single hex digit gets a leading zero: mask 5 gives "0x05" and an empty mask gives "0x00",
     * while 291 gives "0x123". Every result passes parseMask's prefix check.
     */
    public String toHexString() {
        String filterStr = Integer.toHexString(this.mask);
        if (filterStr.length() == 1) {
            filterStr = String.format("0x0%s", new Object[]{filterStr});
        } else {
            filterStr = String.format("0x%s", new Object[]{filterStr});
        }

        return filterStr;
    }
}
