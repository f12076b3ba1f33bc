/*
 * Keeps the user list from UserInfoStore in a static field and loads it on first use. An empty
 * list counts as not loaded, so getUsers queries again, and clearCache empties the shared list in
 * place for every holder.
 */
package com.cmcm.cn.loginsdk.newstorage;

import android.content.Context;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;

import java.util.List;

public class UserInfoCache {

    private static List<UserInfoBean> cachedUsers;

    public static List<UserInfoBean> getUsers(Context context) {
        if(context == null){
            return null;
        }
        if(cachedUsers == null || cachedUsers.isEmpty()){
            cachedUsers = UserInfoStore.getInstance(context).getAllUsers();
        }
        return cachedUsers;
    }

    public static void clearCache(){
        if(cachedUsers != null){
            cachedUsers.clear();
        }
    }
}
