/*
 * Resource preparation callbacks: onPrepareStart, and onPrepareResult with a code and path.
 */
package com.cmcm.ad.fetch.view;

/**
 * 资源准备的回调
 */
public interface AdResPrepareListener {

	void onPrepareStart();

	void onPrepareResult(int code, String path);

}
