/*
 * Shared result codes and the callback through which models report a loaded value or an error
 * code.
 */
package com.cmcm.stimulate.knifegame.base;

public interface DataSource {
	
	public final static int CODE_SUCCESS 			= 1;
	public final static int CODE_ERROR_TIMEOUT		= 1000;

	public final static int CODE_PARAM_ERROR 		= 1000001;		//参数错误
	public final static int CODE_OPERATION_FAIL     = 1000002;		//操作失败
	public final static int CODE_NO_SUCH_DATA		= 1000003;		//无有效数据

	public final static int CODE_ERROR_NO_NET 		= 2000;

	public final static int CODE_SYSTEM_ERROR		= 2000001;
	public final static int CODE_NO_MORE_DATA		= 2000002;		//无更多数据
	public final static int CODE_CANCEL = 2000003; // 取消请求
	public final static int CODE_NO_CACHE = 2001;


	/**
	 * isCached tells the receiver whether the value came from cache. BaseModel passes the
	 * response's cached flag here.
	 */
	public interface OnLoadDataResultCallback<T> {

		public void onLoadSuccess(T data, boolean isCached);

		public void onLoadError(int errorCode);
	}
}
