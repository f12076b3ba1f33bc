/*
 * Callback contract for BaseRequest: success carries the response and whether it came from cache,
 * failure carries an integer code.
 */
package com.cmcm.stimulate.knifegame.base;

public interface Callbacks {

    interface ResponseCallback<T> {

        /**
         * 请求成功。
         *
         * @param fromCache 是否从缓存中获取返回数据
         */
        void onSuccess(T response, boolean fromCache);

        void onFailure(int code);
    }

}
