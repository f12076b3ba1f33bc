/*
 * Collects an int of option bits by OR-ing in one bit per withFlag call. Each method name spells
 * its bit in hex, so withFlag8000 sets 0x8000, which is 32768. Calls chain and these methods never
 * clear a bit; setFlags replaces the whole value and getFlags reads it back.
 */
package com.cmcm.onews.sdk;

public class NewsFlagBuilder {
    private int flags = 0;

    /**
     * Overwrites every bit at once, unlike the withFlag methods, which only add bits; setFlags(0)
     * resets the builder.
     */
    protected void setFlags(int value) {
        this.flags = value;
    }

    public NewsFlagBuilder withFlag1() {
        flags |= 1;
        return this;
    }

    public NewsFlagBuilder withFlag2() {
        flags |= 2;
        return this;
    }

    public NewsFlagBuilder withFlag4() {
        flags |= 4;
        return this;
    }

    public NewsFlagBuilder withFlag8() {
        flags |= 8;
        return this;
    }

    public NewsFlagBuilder withFlag10() {
        flags |= 16;
        return this;
    }

    public NewsFlagBuilder withFlag80() {
        flags |= 128;
        return this;
    }

    public NewsFlagBuilder withFlag100() {
        flags |= 256;
        return this;
    }

    public NewsFlagBuilder withFlag400() {
        flags |= 1024;
        return this;
    }

    public NewsFlagBuilder withFlag800() {
        flags |= 2048;
        return this;
    }

    public NewsFlagBuilder withFlag1000() {
        flags |= 4096;
        return this;
    }

    public NewsFlagBuilder withFlag10000() {
        flags |= 65536;
        return this;
    }

    public NewsFlagBuilder withFlag8000() {
        flags |= 32768;
        return this;
    }

    public NewsFlagBuilder withFlag20() {
        flags |= 32;
        return this;
    }

    public int getFlags() {
        return this.flags;
    }
}
