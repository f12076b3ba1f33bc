/*
 * The contract BaseModel fulfils: refresh the first page, load the next page, and cancel pending
 * requests.
 */
package com.cmcm.stimulate.knifegame.base;

import com.cmcm.stimulate.knifegame.base.DataSource.OnLoadDataResultCallback;
import com.telbenex.common.http.model.ApiResponse;

public interface IPaging<E> {
	
	
	public void getRefreshData(boolean isNetRead, OnLoadDataResultCallback<ApiResponse<E>> callback);
	
	public void getMoreData(OnLoadDataResultCallback<ApiResponse<E>> callback);
	
	public void  cancel();
}
