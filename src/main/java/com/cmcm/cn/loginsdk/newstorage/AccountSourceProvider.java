/*
 * Exposes the "userinfo" table held in DbStorage as a ContentProvider under one authority. There
 * are two URI shapes: "user/#" (match code 1) limits each operation to that accountId, and "user"
 * (code 2) works on the whole table. An insert is accepted only for the collection URI. It is
 * first marked with the login flag and the provider's package name, then handed to a pooled
 * background task that fetches an access token and writes the row through saveAccessToken. If that
 * task cannot be queued, the row is inserted at once without a token.
 */
package com.cmcm.cn.loginsdk.newstorage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.cn.loginsdk.callback.AccessTokenObtentionCallback;
import com.cmcm.cn.loginsdk.crypto.DesCipher;
import com.cmcm.cn.loginsdk.login2.LoginUtils2;
import com.cmcm.cn.loginsdk.login2.ThreadPools;
import com.cmcm.cn.loginsdk.net.LoginHandler;

public class AccountSourceProvider extends ContentProvider {
    /**
     * Built once in the static block and read by every operation; code 1 means a single user row,
     * code 2 the whole table, and NO_MATCH (-1) falls to each default branch.
     */
    private static UriMatcher uriMatcher = null;
    /**
     * Created in onCreate, so every operation below relies on onCreate having run first.
     */
    private DbStorage database = null;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.alterel.mguard_cn.accountshare", "user/#", 1);
        uriMatcher.addURI("com.alterel.mguard_cn.accountshare", "user", 2);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        database = new DbStorage(context);
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String tableName = "userinfo";

        Cursor cursor = null;
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case 1:
                // The id from the URI is joined after the caller's selection, so placeholders in
                // selection still match selectionArgs; for ".../user/42" with selection "login=1"
                // the clause becomes "login=1 and accountId=42".
                String where = "accountId=" + ContentUris.parseId(uri);
                if (!TextUtils.isEmpty(selection)) {
                   where = selection + " and " + where;
                }
                cursor = database.query(tableName, projection, where, selectionArgs, null,
                        null, sortOrder);
                break;
            case 2:
                cursor = database.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                break;
        }
        // Stays null for an unmatched URI, which callers receive instead of an exception.
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        int uriType = uriMatcher.match(uri);
        String type = null;
        switch (uriType) {
            case 1:
                type = "vnd.android.cursor.item/user";
                break;
            case 2:
                type = "vnd.android.cursor.dir/user";
                break;
            default:
                // Of the operations here, only getType throws on an unknown URI; the others return
                // null or 0.
                throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = uriMatcher.match(uri);
        String tableName = "userinfo";
        switch (uriType) {
            case 2:
                // Without a context, neither the package name nor the logged-in state can be read,
                // so nothing is stored and the URI is still returned.
                if(values != null && getContext() != null){
                    addLoginFlag(values);
                    values.put("userflag", getContext().getPackageName());
                    // A true result means the write has moved to the background task, so insert
                    // returns the URI before any row exists and even if no row is ever written.
                    if(!fetchAccessToken(values)) {
                        database.insertInTransaction(tableName, null, values);
                    }
                }
                break;
            case 1:
            default:
                uri = null;
                break;

        }
        return uri;
    }

    private void addLoginFlag(ContentValues values){
        // Sets login to "1" only while the store reports no logged-in user; an existing value is
        // left alone otherwise.
        if(UserInfoStore.getInstance(getContext()).getLoggedInUser() == null && values != null){
            values.put("login", "1");
        }
    }

    // Returns true once the token lookup is queued; the row is then inserted by saveAccessToken.
    private boolean fetchAccessToken(final ContentValues values){
        boolean ret = true;
        try {
            ThreadPools.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // Only when the row has no access token and the own-package check passes does
                    // the task go on to request one; in every other case the task ends without
                    // writing the row.
                    String token = values != null ? (String)values.get("accestoken") : "";
                    if(TextUtils.isEmpty(token) && LoginUtils2.isOwnPackage(getContext())){
                        LoginHandler manager = new LoginHandler(getContext());
                        // The "token" column holds a DesCipher-encrypted login token, decrypted
                        // here before it is sent with the access token request.
                        String loginToken = DesCipher.decrypt(values.getAsString("token"));
                        manager.obtainAccessToken(loginToken, new AccessTokenObtentionCallback() {
                            @Override
                            public void onObtention(String token) {
                                saveAccessToken(token, values);
                            }
                        });
                    }
                }
            });
        }catch (Throwable e){
            e.printStackTrace();
            // If the pool rejects or throws, false tells insert to write the row right away, with
            // whatever access token it already carries.
            ret = false;
        }
        return ret;
    }

    private void saveAccessToken(String token, ContentValues values){
        // An empty or null token from the callback leaves the queued row unwritten.
        if(TextUtils.isEmpty(token)){
            return;
        }
        String tableName = "userinfo";
        // Encrypted with the same DesCipher used for the "token" column, so readers must decrypt
        // it before use.
        values.put("accestoken", DesCipher.encrypt(token));
        database.insertInTransaction(tableName,null,values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = uriMatcher.match(uri);
        int deleteCount = 0;
        String tableName = "userinfo";
        switch (uriType) {
            case 1:
                // Uses the same selection-plus-accountId clause as query, so a single-row delete
                // can be narrowed further by the caller's selection.
                String where = "accountId=" + ContentUris.parseId(uri);
                if (!TextUtils.isEmpty(selection)) {
                    where = selection + " and " + where;
                }
                deleteCount = database.deleteInTransaction(tableName, where, selectionArgs);
                break;
            case 2:
                deleteCount = database.deleteInTransaction(tableName, selection, selectionArgs);
                break;
            default:
                break;
        }
        // 0 for an unmatched URI as well as when no row matched.
        return deleteCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int uriType = uriMatcher.match(uri);
        int updateCount = 0;
        String tableName = "userinfo";
        switch (uriType) {
            case 1:
                String where = "accountId=" + ContentUris.parseId(uri);
                if (!TextUtils.isEmpty(selection)) {
                    where = selection + " and " + where;
                }
                // Same clause building as query and delete; values pass to DbStorage unchanged,
                // with no login flag or token handling as in insert.
                updateCount = database.updateInTransaction(tableName, values, where, selectionArgs);
                break;
            case 2:
                updateCount = database.updateInTransaction(tableName, values, selection, selectionArgs);
                break;
            default:
                break;
        }
        return updateCount;
    }
}
