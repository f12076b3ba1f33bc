package com.cmcm.ad.fetch.callback;

/**
 * 
 * 校验某个对象是否可用的接口
 * 
 */
public interface Availability {
    /**
     * 检测是否可用
     * 
     * @return 可用则返回true
     */
	public boolean isAvailable();
}
