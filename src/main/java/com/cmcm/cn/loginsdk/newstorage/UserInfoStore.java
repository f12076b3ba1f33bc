/*
 * Keeps this app's saved login accounts in the local user info table. When LoginUtils2 says the
 * running package is not its own, it also mirrors accounts to a shared account content provider
 * and reads them back from it. Saving a user removes local rows with the same nickname, clears
 * every login flag and inserts the new row with login set to 1, so after a save that row is the
 * only one marked logged in. Sensitive fields pass through DesCipher on the way in and out, while
 * nickname, head icon, type, flag and login time are stored readable. List reads order rows newest
 * first and drop records older than expireMillis.
 */
package com.cmcm.cn.loginsdk.newstorage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.callback.AccessTokenObtentionCallback;
import com.cmcm.cn.loginsdk.net.LoginHandler;
import com.cmcm.cn.loginsdk.crypto.DesCipher;
import com.cmcm.cn.loginsdk.login2.LoginUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserInfoStore {

    /**
     * 用户登录数据过期时间，60天。
     */
    public static long expireMillis = 60*24*3600*1000l;
    private final String contentScheme = "content://";
    private WeakReference<Context> contextRef;
    private DbStorage dbHelper;
    private static final int defaultFlag = 1;
    private static UserInfoStore sInstance=null;
    /**
     * Replaces sInstance on every call, so each caller gets a new store, with its own DbStorage
     * and cached list, bound to the context it passes.
     */
    public static UserInfoStore getInstance(Context context) {
        synchronized (UserInfoStore.class) {
            sInstance = new UserInfoStore(context);
        }
        return sInstance;
    }

    private UserInfoStore(Context context){
        contextRef = new WeakReference<>(context);
        dbHelper = new DbStorage(contextRef.get());
    }


    private Uri getAccountUri(){
        return Uri.parse(contentScheme + "com.alterel.mguard_cn.accountshare/user");
    }

    /**
     * Returns the local row with login set to 1. Only when there is no such row, the package is
     * not the own one, AppSaveAccountInfoUtils.isLogOut is true and the API level is at least 16
     * does it read the provider's logged-in row instead and start an access-token exchange for it.
     * Errors are printed, and the bean read so far, possibly null, is returned.
     */
    public UserInfoBean getLoginUserInfo() {
        UserInfoBean userInfoBean = null;
        Cursor cursor = null;
        try {
            cursor = dbHelper.query(UserInfoDbHelper.TABLE_USER_INFO,
                    null, UserInfoDbHelper.WHERE_LOGIN, new String[]{UserInfoDbHelper.VALUE_LOGGED_IN}, null,null,null);
            userInfoBean = readFirstUser(cursor);
            if (needsLogoutFallback(userInfoBean)) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                // Closes the local cursor before the variable is reused, because the finally block
                // can only close the cursor it still holds.
                cursor = contextRef.get().getContentResolver().query(getAccountUri(),null, UserInfoDbHelper.WHERE_LOGIN,new String[]{UserInfoDbHelper.VALUE_LOGGED_IN},null, null);
                userInfoBean = readFirstUser(cursor);
                fetchAccessToken(userInfoBean);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return userInfoBean;
    }

    /**
     * Same lookup as getLoginUserInfo, but the provider fallback does not depend on the logged-out
     * state.
     */
    public UserInfoBean getLoginUser() {
        UserInfoBean userInfoBean = null;
        Cursor cursor = null;
        try {
            cursor = dbHelper.query(UserInfoDbHelper.TABLE_USER_INFO, null,  UserInfoDbHelper.WHERE_LOGIN, new String[]{UserInfoDbHelper.VALUE_LOGGED_IN}, null, null, null);
            userInfoBean = readFirstUser(cursor);
            if (needsProviderFallback(userInfoBean)) {
                if(cursor != null && !cursor.isClosed()){
                    cursor.close();
                }
                cursor = contextRef.get().getContentResolver().query(getAccountUri(), null,UserInfoDbHelper.WHERE_LOGIN,new String[]{UserInfoDbHelper.VALUE_LOGGED_IN}, null, null);
                userInfoBean = readFirstUser(cursor);
                fetchAccessToken(userInfoBean);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return userInfoBean;
    }

    /**
     * API 16 added the ContentResolver.query overload with a CancellationSignal, which the
     * fallback query calls.
     */
    private boolean needsProviderFallback(UserInfoBean userInfoBean){
        return !LoginUtils2.isOwnPackage(contextRef.get()) && userInfoBean == null && Build.VERSION.SDK_INT >=16;
    }

    private boolean needsLogoutFallback(UserInfoBean userInfoBean){
        return !LoginUtils2.isOwnPackage(contextRef.get()) && AppSaveAccountInfoUtils.isLogOut(contextRef.get()) && userInfoBean == null && Build.VERSION.SDK_INT >=16;
    }

    /**
     * Reads only the first row of the whole table, with no login filter and no expiry check. On an
     * empty table the cursor count is 0, moveToFirst fails, cursorToUser throws on its first
     * getString and yields null, so the result is true. A first row that cannot be read also
     * counts as empty.
     */
    public boolean isUserInfoEmpty(){
        Cursor cursor = null;
        UserInfoBean userInfoBean = null;
        try {
            cursor = dbHelper.query(UserInfoDbHelper.TABLE_USER_INFO,null, null,null,null, null,null);
            userInfoBean = readFirstUser(cursor);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return userInfoBean == null;
    }

    /**
     * Local table only: unlike getLoginUser there is no provider fallback, and no expiry check.
     */
    public boolean hasLoginUser(){
        Cursor cursor = null;
        UserInfoBean userInfoBean = null;
        try {
            cursor = dbHelper.query(UserInfoDbHelper.TABLE_USER_INFO,null,
                    UserInfoDbHelper.WHERE_LOGIN, new String[]{UserInfoDbHelper.VALUE_LOGGED_IN}, null,null,
                    null);
            userInfoBean = readFirstUser(cursor);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return userInfoBean != null;
    }

    public void saveUserInfo(UserInfoBean userInfoBean) {
        if(userInfoBean != null){
            saveUser(userInfoBean);
        }
    }

    /**
     * Order matters: duplicates are removed before the insert so the new row cannot be deleted,
     * and saveLoginInfo clears older login flags before inserting.
     */
    private void saveUser(UserInfoBean userInfoBean) {
        removeDuplicateUser(userInfoBean);
        saveLoginInfo(userInfoBean);
        if (!LoginUtils2.isOwnPackage(contextRef.get())) {
                insertIntoProvider(contextRef.get().getContentResolver(), userInfoBean);
        }
    }

    /**
     * Compares nicknames with getUserInfoList. Outside the own package that list also holds
     * provider rows, and it never holds expired ones. A match deletes every local row with that
     * nickname.
     */
    private void removeDuplicateUser(UserInfoBean userInfoBean){
        if(userInfoBean != null){
            List<UserInfoBean> userInfoBeanList = getUserInfoList();
            if(userInfoBeanList != null && !userInfoBeanList.isEmpty()){
                for (UserInfoBean bean : userInfoBeanList) {
                    if (bean.getNickName().equals(userInfoBean.getNickName())) {
                        deleteUserByNickName(userInfoBean);
                        return;
                    }
                }
            }
        }
    }

    private void clearLoginState() {
        ContentValues cv = new ContentValues();
        cv.put(UserInfoDbHelper.COLUMN_LOGIN, UserInfoDbHelper.VALUE_ZERO);
        dbHelper.updateInTransaction(UserInfoDbHelper.TABLE_USER_INFO,cv, UserInfoDbHelper.WHERE_LOGIN, new String[]{UserInfoDbHelper.VALUE_LOGGED_IN});
    }

    /**
     * Sets login to 1 on every row with this nickname without clearing any others; markLoggedIn
     * does the clearing first.
     */
    public void setLoggedIn(UserInfoBean bean){
        if(bean != null && !TextUtils.isEmpty(bean.getNickName())){
            ContentValues cv = new ContentValues();
            cv.put(UserInfoDbHelper.COLUMN_LOGIN, UserInfoDbHelper.VALUE_ONE);
            dbHelper.updateInTransaction(UserInfoDbHelper.TABLE_USER_INFO, cv, UserInfoDbHelper.COLUMN_NICK_NAME + "=?", new String[]{bean.getNickName()});
        }
    }

    /**
     * Same write as updateHeadIconUrl: stores the value in the head icon column of every row with
     * this nickname, and does nothing if either argument is empty.
     */
    public void updateHeadIcon(String pcId, String nickName){
        if(!TextUtils.isEmpty(pcId) && !TextUtils.isEmpty(nickName)){
            ContentValues cv = new ContentValues();
            cv.put(UserInfoDbHelper.COLUMN_HEAD_ICON_URL, pcId);
            dbHelper.updateInTransaction(UserInfoDbHelper.TABLE_USER_INFO, cv, UserInfoDbHelper.COLUMN_NICK_NAME + "=?", new String[]{nickName});
        }
    }

    public void updateHeadIconUrl(String headIcon, String nickName){
        if(!TextUtils.isEmpty(headIcon) && !TextUtils.isEmpty(nickName)){
            ContentValues cv = new ContentValues();
            cv.put(UserInfoDbHelper.COLUMN_HEAD_ICON_URL, headIcon);
            dbHelper.updateInTransaction(UserInfoDbHelper.TABLE_USER_INFO,cv, UserInfoDbHelper.COLUMN_NICK_NAME+"=?",new String[]{nickName});
        }
    }

    /**
     * The bean only has to be non-null. The delete removes every local row with login set to 1,
     * whichever user it belongs to, and leaves the provider untouched.
     */
    public void logout(UserInfoBean bean) {
        if (bean != null){
            deleteLoginRecord();
        }
    }

    private void deleteLoginRecord() {
        dbHelper.deleteInTransaction(UserInfoDbHelper.TABLE_USER_INFO, UserInfoDbHelper.WHERE_LOGIN, new String[]{UserInfoDbHelper.VALUE_LOGGED_IN});
    }

    private void deleteUserByNickName(UserInfoBean userInfoBean) {
        if (userInfoBean != null){
            dbHelper.deleteInTransaction(UserInfoDbHelper.TABLE_USER_INFO,
                    UserInfoDbHelper.COLUMN_NICK_NAME+"=?",
                    new String[]{userInfoBean.getNickName()});
        }

    }

    /**
     * The access token is added here because the fill helpers leave it out. The new row gets a
     * higher autoincrement id, so it comes first in the newest-first list.
     */
    private void saveLoginInfo(UserInfoBean bean){
        if(bean != null){
            clearLoginState();
            ContentValues cv = new ContentValues();
            fillLoginValues(bean,cv);
            cv.put(UserInfoDbHelper.COLUMN_ACCESS_TOKEN, DesCipher.encrypt(bean.getAccessToken()));
            dbHelper.insertInTransaction(UserInfoDbHelper.TABLE_USER_INFO,null,cv);
        }
    }

    /**
     * Clears every local login flag before calling LoginHandler. A new logged-in local row is
     * inserted only if the callback delivers a non-empty access token, so until then no local row
     * is marked logged in.
     */
    private void fetchAccessToken(final UserInfoBean bean) {
        if(contextRef != null && bean != null && !TextUtils.isEmpty(bean.getToken())){
            clearLoginState();
            LoginHandler loginHandler = new LoginHandler(contextRef.get());
            loginHandler.obtainAccessToken(bean.getToken(), new AccessTokenObtentionCallback() {
                @Override
                public void onObtention(String accessToken) {
                    if(!TextUtils.isEmpty(accessToken) && contextRef != null) {
                        ContentValues cv = new ContentValues();
                        cv.put(UserInfoDbHelper.COLUMN_ACCESS_TOKEN, DesCipher.encrypt(accessToken));
                        fillLoginValues(bean,cv);
                        dbHelper.insertInTransaction(UserInfoDbHelper.TABLE_USER_INFO,null,cv);
                    }

                }
            });
        }
    }

    public void resetLoginState() {
        clearLoginState();
    }

    public UserInfoBean getLoggedInUser() {
        return getLoginUserInfo();
    }

    public List<UserInfoBean> getAllUsers() {
        return getUserInfoList();
    }

    public boolean isUserTableEmpty() {
        return isUserInfoEmpty();
    }

    /**
     * Makes the picked history user the only logged-in one.
     */
    public void markLoggedIn(UserInfoBean bean) {
        // Clearing first makes the chosen row the only one with login at 1. With an empty
        // nickname, setLoggedIn does nothing and no row stays logged in.
        clearLoginState();
        setLoggedIn(bean);
    }

    /**
     * Provider rows always carry login 0 and get neither the package flag nor the access token.
     * Failures are printed and ignored, so the local save still stands.
     */
    private void insertIntoProvider(ContentResolver contentResolver, UserInfoBean userInfoBean) {
        try {
            if (contentResolver != null && userInfoBean!= null){
                ContentValues cv = new ContentValues();
                cv.put(UserInfoDbHelper.COLUMN_LOGIN, UserInfoDbHelper.VALUE_ZERO);
                fillUserValues(userInfoBean, cv);
                contentResolver.insert(getAccountUri(), cv);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * A single list instance reused across calls: each call clears and refills it, so a list
     * returned earlier changes when getUserInfoList runs again.
     */
    private List<UserInfoBean> cachedUsers;
    public List<UserInfoBean> getUserInfoList() {
        Cursor cursor = null;
        if (cachedUsers == null) {
            cachedUsers = new ArrayList<>();
        }
        cachedUsers.clear();
        try {
            cursor = dbHelper.queryInTransaction(true, UserInfoDbHelper.TABLE_USER_INFO, null,null,null,null,null,"_id DESC",null);
            if (LoginUtils2.isOwnPackage(contextRef.get())) {
                cachedUsers = readUsers(cachedUsers,cursor);
            }else{
                cachedUsers = mergeProviderUsers(readUsers(cachedUsers,cursor));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return cachedUsers;
    }


    /**合并从账户共享 ContentProvider 获取的数据*/
    private List<UserInfoBean> mergeProviderUsers(List<UserInfoBean> userInfoBeanList){
        // Appends each readable, unexpired provider row whose account id and nickname pair is not
        // already in the local list. Local rows come first, then new provider rows in the
        // provider's newest-first order. The passed list is changed in place and returned. Below
        // API 16 it comes back unchanged, and an error part way keeps only the rows added so far.
        List<UserInfoBean> userInfoBeans = new ArrayList<>();
        Cursor cursor = null;
        ContentResolver resolver = contextRef.get().getContentResolver();
        if(resolver != null){
            try {
                if (Build.VERSION.SDK_INT >= 16) {
                    cursor = resolver.query(getAccountUri(), null,null, null, "_id desc", null);
                    // A null cursor, as when no provider answers the URI, returns the local list
                    // as is.
                    if(cursor == null){
                        if(cursor != null){
                            cursor.close();
                        }
                        return userInfoBeanList;
                    }
                    userInfoBeans = readUsers(userInfoBeans,cursor);
                    if(userInfoBeans != null && !userInfoBeans.isEmpty()){
                        for(UserInfoBean curUserInfoBean : userInfoBeans ){
                            boolean found = false;
                            for(UserInfoBean userInfoBean : userInfoBeanList){
                                if(!isDifferentUser(userInfoBean, curUserInfoBean)){
                                    found = true;
                                    break;
                                }
                            }
                            if(!found){
                                userInfoBeanList.add(curUserInfoBean);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }finally {
                if (cursor != null){
                    cursor.close();
                }
            }
        }
        return userInfoBeanList;
    }

    /**
     * Records match only when both account id and nickname are equal. For example, the same
     * account id with a changed nickname counts as a different user, so both rows appear in the
     * merged list.
     */
    private boolean isDifferentUser(UserInfoBean user, UserInfoBean cur){
        if(user.getAccountId().equals(cur.getAccountId()) && user.getNickName().equals(cur.getNickName())){
            return false;
        }
        return true;
    }

    /**
     * Fills and returns the list it was given. An empty cursor has count 0 and still runs the loop
     * once: cursorToUser fails at the invalid position, nothing is added, and the list stays
     * empty. A null cursor throws at getCount, and the caller's catch handles it.
     */
    private List<UserInfoBean> readUsers(List<UserInfoBean> userInfoBeanList, Cursor cursor) {
        if (userInfoBeanList == null) {
            return null;
        }
        int count = cursor.getCount();
        if (count < 0) {
            return null;
        }
        cursor.moveToFirst();
        if (count == 1) {
            readUserInto(cursor,userInfoBeanList);
            return userInfoBeanList;
        } else {
            do {
                readUserInto(cursor,userInfoBeanList);
            } while (cursor.moveToNext());
        }
        return userInfoBeanList;
    }

    private void readUserInto(Cursor cursor, List<UserInfoBean> userInfoBeanList){
        if (cursor == null || userInfoBeanList==null) {
            return;
        }
        UserInfoBean userInfoBean=cursorToUser(cursor);
        if (userInfoBean != null && !isExpired(userInfoBean)) {
            userInfoBeanList.add(userInfoBean);
        }
    }

    private boolean isExpired(UserInfoBean userInfoBean){//用户上次的登陆时间大于登录过期的界限则为过期。
        // Applied only through readUserInto, so list reads drop old records while readFirstUser
        // and the login lookups do not. A login time of 0, the column default and cursorToUser's
        // fallback, always counts as expired.
        return userInfoBean != null && System.currentTimeMillis() - userInfoBean.getLoginTime() >= expireMillis;
    }

    /**
     * A null cursor or any read error is swallowed and gives null.
     */
    private UserInfoBean readFirstUser(Cursor cursor){
        UserInfoBean userInfoBean = null;
        try {
            int count = cursor.getCount();
            if(count >= 0){
                cursor.moveToFirst();
                userInfoBean = cursorToUser(cursor);
            }
        } catch (Throwable e) {
            // 读取失败时返回 null
        }
        return userInfoBean;
    }

    /**
     * A missing column makes getColumnIndex return -1 and the following getString throw. That
     * exception, like any other here, including ones from DesCipher.decrypt, is caught and
     * discards the whole bean. Only user type and login time have their own fallbacks, 1 and 0.
     */
    private UserInfoBean cursorToUser(Cursor cursor) {
        UserInfoBean userInfoBean = null;
        try {
            //return null if has no user
            if (cursor != null) {
                userInfoBean = new UserInfoBean();
                userInfoBean.setAccountId(DesCipher.decrypt(cursor.getString(cursor.getColumnIndex(UserInfoDbHelper.COLUMN_ACCOUNT_ID))));
                userInfoBean.setOpenIdx(DesCipher.decrypt(cursor.getString(cursor.getColumnIndex(UserInfoDbHelper.COLUMN_OPEN_IDX))));
                userInfoBean.setNickName(cursor.getString(cursor.getColumnIndex(UserInfoDbHelper.COLUMN_NICK_NAME)));
                userInfoBean.setHeadIconUrl(cursor.getString(cursor.getColumnIndex(UserInfoDbHelper.COLUMN_HEAD_ICON_URL)));
                userInfoBean.setGender(DesCipher.decrypt(cursor.getString(cursor.getColumnIndex(UserInfoDbHelper.COLUMN_GENDER))));
                userInfoBean.setLocation(DesCipher.decrypt(cursor.getString(cursor.getColumnIndex(UserInfoDbHelper.COLUMN_LOCATION))));
                userInfoBean.setToken(DesCipher.decrypt(cursor.getString(cursor.getColumnIndex(UserInfoDbHelper.COLUMN_TOKEN))));
                try {
                    userInfoBean.setLoginType(cursor.getInt(cursor.getColumnIndex(UserInfoDbHelper.COLUMN_USER_TYPE)));
                } catch (Throwable e) {
                    userInfoBean.setLoginType(1);
                }
                try {
                    userInfoBean.setLoginTime(cursor.getLong(cursor.getColumnIndex(UserInfoDbHelper.COLUMN_LOGIN_TIME)));
                } catch (Throwable e){
                    userInfoBean.setLoginTime(0);
                }
                userInfoBean.setUserPackName(cursor.getString(cursor.getColumnIndex(UserInfoDbHelper.COLUMN_USER_FLAG)));
                userInfoBean.setHeadSid(DesCipher.decrypt(cursor.getString(cursor.getColumnIndex(UserInfoDbHelper.COLUMN_USER_SID))));
                userInfoBean.setHeadSig(DesCipher.decrypt(cursor.getString(cursor.getColumnIndex(UserInfoDbHelper.COLUMN_USER_SIG))));
                userInfoBean.setAccessToken(DesCipher.decrypt(cursor.getString(cursor.getColumnIndex(UserInfoDbHelper.COLUMN_ACCESS_TOKEN))));
            }
        } catch (Throwable e) {
            userInfoBean = null;
        }
        return userInfoBean;
    }

    /**
     * Used for local logged-in rows: marks login as 1 and stores the running app's package name in
     * the user flag column, which cursorToUser reads back as the user package name.
     */
    private void fillLoginValues(UserInfoBean bean, ContentValues cv) {
        if (bean == null || cv == null){
            return;
        }
        cv.put(UserInfoDbHelper.COLUMN_LOGIN, UserInfoDbHelper.VALUE_ONE);
        cv.put(UserInfoDbHelper.COLUMN_USER_FLAG, contextRef.get().getPackageName());
        fillUserValues(bean, cv);
    }

    /**
     * Leaves out the access token and image source. The nickname is stored in plain text, so
     * updates and deletes can match rows with a plain nickname=? selection.
     */
    private void fillUserValues(UserInfoBean bean, ContentValues cv) {
        if (bean == null || cv == null){
            return;
        }
        cv.put(UserInfoDbHelper.COLUMN_ACCOUNT_ID, DesCipher.encrypt(bean.getAccountId()));
        cv.put(UserInfoDbHelper.COLUMN_OPEN_IDX, DesCipher.encrypt(bean.getOpenIdx()));
        cv.put(UserInfoDbHelper.COLUMN_NICK_NAME, bean.getNickName());
        cv.put(UserInfoDbHelper.COLUMN_HEAD_ICON_URL, bean.getHeadIconUrl());
        cv.put(UserInfoDbHelper.COLUMN_GENDER, DesCipher.encrypt(bean.getGender()));
        cv.put(UserInfoDbHelper.COLUMN_LOCATION, DesCipher.encrypt(bean.getLocation()));
        cv.put(UserInfoDbHelper.COLUMN_TOKEN, DesCipher.encrypt(bean.getToken()));
        cv.put(UserInfoDbHelper.COLUMN_USER_TYPE, bean.getLoginType());
        cv.put(UserInfoDbHelper.COLUMN_USER_SID, DesCipher.encrypt(bean.getHeadSid()));
        cv.put(UserInfoDbHelper.COLUMN_USER_SIG, DesCipher.encrypt(bean.getHeadSig()));
        cv.put(UserInfoDbHelper.COLUMN_LOGIN_TIME, bean.getLoginTime());
    }
}
