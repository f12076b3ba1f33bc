/*
 * Holds one InfocService in a public, unsynchronized static field that stays null until something
 * assigns it.
 */
package com.cm.base.infoc.core;

// 用来保存远程服务的实例，便于在模块间交互
public class ServiceHolder {
	public static InfocService service;
}
