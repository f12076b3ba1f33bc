package com.cmcm.stimulate.withdrawcash.util;

/**
 * Coin counts for display: digits grouped by thousands, e.g. "12000" gives "12,000".
 */
public class CoinFormatter {

    /**
     * Text that is not a whole number is returned as given.
     */
    public static String format(String coins) {
        if (coins == null) {
            return "0";
        }
        try {
            return String.format(java.util.Locale.US, "%,d", Long.parseLong(coins.trim()));
        } catch (NumberFormatException e) {
            return coins;
        }
    }
}
