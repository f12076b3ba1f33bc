/*
 * Serializable user profile with name, nickname, avatar, email, gender, age, address, city,
 * country, level and score. Because it implements Serializable it can travel in Bundles and Intent
 * extras. AccountInfo holds one per account.
 */
package com.cmcm.cn.loginsdk.core.model;

import java.io.Serializable;

public class UserProfile implements Serializable {
    private String username;
    private String nickname;
    private String avatarUrl;
    private String email;
    private int gender;
    private int age;
    private String address;
    private String city;
    private String country;
    private int level;
    private int score;

    /**
     * Leaves every String null and every int 0.
     */
    public UserProfile() {
    }

    /**
     * All eleven fields are positional. Gender and age sit next to each other as ints, as do level
     * and score, so swapping either pair still compiles and stores wrong values silently.
     */
    public UserProfile(String username, String nickname, String avatarUrl, String email,
                       int gender, int age, String address, String city, String country, int level, int score) {
        this.username = username;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.email = email;
        this.gender = gender;
        this.age = age;
        this.address = address;
        this.city = city;
        this.country = country;
        this.level = level;
        this.score = score;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
