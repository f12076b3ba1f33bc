/*
 * Plain holder pairing an account name with its UserProfile. The no-argument constructor leaves
 * both null until the setters fill them.
 */
package com.cmcm.cn.loginsdk.core.model;

public class AccountInfo {
    private String name;
    private UserProfile profile;

    public AccountInfo() {
    }

    public AccountInfo(String name, UserProfile profile) {
        this.name = name;
        this.profile = profile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UserProfile getProfile() {
        return profile;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }
}
