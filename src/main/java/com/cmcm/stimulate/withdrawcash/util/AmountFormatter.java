/*
 * Formats nullable Float amounts as text, either with two decimals or as a whole number, and
 * treats null as zero.
 */
package com.cmcm.stimulate.withdrawcash.util;

import java.text.DecimalFormat;

public class AmountFormatter {

    public static String formatAmount(Float amount) {

        if (amount == null)
            return "0.00";

        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        return decimalFormat.format(amount);
    }

    public static String formatInteger(Float amount) {

        if (amount == null)
            return "0";

        // DecimalFormat rounds half-even by default, so 2.5f gives "2" and 3.5f gives "4".
        DecimalFormat decimalFormat = new DecimalFormat("0");

        return decimalFormat.format(amount);

    }

}
