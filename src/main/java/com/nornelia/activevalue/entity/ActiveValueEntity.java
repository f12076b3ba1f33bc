/*
 * Holds a parsed score response: a result code, a message and a nested data object with two int
 * values. There are getters but no setters, so only code that writes the private fields directly
 * can fill them.
 */
package com.nornelia.activevalue.entity;

public class ActiveValueEntity {
    private int code;
    private String msg;
    private ActiveValueData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ActiveValueData getData() {
        return data;
    }

    /**
     * getData can return null. ReportHelper2 checks for null before it copies getStCoin into the
     * task report's act_value column.
     */
    public static class ActiveValueData{
        private int addition;
        private int stCoin;

        public int getAddition() {
            return addition;
        }

        public int getStCoin() {
            return stCoin;
        }
    }

}
