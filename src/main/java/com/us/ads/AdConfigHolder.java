/*
 * Holds a master switch that starts off and seven rule slots; each slot is a ConfigRule whose own
 * switch starts on and whose duration and four limits start at -1.
 */
package com.us.ads;

/**
 * 运行时配置。
 */
public final class AdConfigHolder {

    public boolean enabled = false;

    public ConfigRule ruleOne = new ConfigRule();
    public ConfigRule ruleTwo = new ConfigRule();
    public ConfigRule ruleThree = new ConfigRule();
    public ConfigRule ruleFour = new ConfigRule();
    public ConfigRule ruleFive = new ConfigRule();
    public ConfigRule ruleSix = new ConfigRule();
    public ConfigRule ruleSeven = new ConfigRule();

    public static final class ConfigRule {
        public boolean enabled = true;

        public long durationMs = -1L;

        public int limitA = -1;
        public int limitB = -1;
        public int limitC = -1;
        public int limitD = -1;
    }
}
