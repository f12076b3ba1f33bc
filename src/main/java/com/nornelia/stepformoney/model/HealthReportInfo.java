/*
 * Carries a gender code, age, weight and height for a health report. All four are set together by
 * the constructor and can be changed one at a time through setters.
 */
package com.nornelia.stepformoney.model;

public class HealthReportInfo {

    private int gerder;
    private int age;
    private double weight;
    private double height;

    public HealthReportInfo(int gerder, int age, double weight, double height) {
        this.gerder = gerder;
        this.age = age;
        this.weight = weight;
        this.height = height;
    }

    public int getGerder() {
        return gerder;
    }

    /**
     * The birthday accessors read and write the age field; no separate birthday value is stored.
     */
    public int getBirthday() {
        return age;
    }

    public double getWeight() {
        return weight;
    }

    public double getHeight() {
        return height;
    }

    public void setGerder(int gerder) {
        this.gerder = gerder;
    }

    public void setBirthday(int age) {
        this.age = age;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setHeight(double height) {
        this.height = height;
    }
}
