/*
 * Defines the data object for a single ad. AdManager's load methods return it, its render methods
 * read it, and its reporting methods take it. Callers read the creative content (title,
 * description, icon and cover URLs, package details, deep link) and status flags through it.
 * Download progress and post-download data are set on it and read back from it. The ad also
 * receives its display lifecycle: an event Context, onAdShow with the host view, onAdUnShow, and a
 * click with or without an argument. The generic getCommon/setCommon/cmdCommon and getExtAttribute
 * calls carry values that the typed accessors don't cover.
 */
package com.cmcm.ad.model;

import android.content.Context;
import android.view.View;

import com.cmcm.ad.manager.model.DownloadInfo;
import com.cmcm.ad.manager.model.DownloadProgress;
import com.cmcm.ad.fetch.callback.item.AdItem;

import java.util.List;

/**
 * 广告数据对象接口
 */
public interface NativeAd {
	/**
	 * Fields in an interface are implicitly public static final, so the explicit modifiers change
	 * nothing. Several values repeat, for example 6 for TOKEN_BOOLEAN, TOKEN_BYTE and
	 * TOKEN_IMPLEMENTS. Because of this, a value can't be mapped back to one name, and two equal
	 * constants can't both be case labels in one switch.
	 */
	public static int TOKEN_FINALLY = 1;
	int TOKEN_ABSTRACT = 4;
	int TOKEN_BOOLEAN = 6;
	int TOKEN_BREAK = 14;
	int TOKEN_CASE = 7;
	int TOKEN_CATCH = 15;
	int TOKEN_CHAR = 8;
	int TOKEN_CLASS = 16;
	int TOKEN_CONST = 17;
	int TOKEN_CONTINUE = 5;
	int TOKEN_BYTE = 6;
	int TOKEN_DEFAULT = 7;
	public static int TOKEN_DO = 0;
	int TOKEN_DOUBLE = 25;
	int TOKEN_ELSE = 9;
	int TOKEN_EXTENDS = 8;
	int TOKEN_FINAL = 18;
	int TOKEN_FLOAT = 19;
	int TOKEN_FOR = 2;
	int TOKEN_GOTO = 10;
	int TOKEN_IF = 1;
	int TOKEN_IMPLEMENTS = 6;
	int TOKEN_IMPORT = 27;
	int TOKEN_INT = 3;
	int TOKEN_INTERFACE = 3;

	int TOKEN_LONG = 11;
	int TOKEN_NATIVE = 28;
	int TOKEN_NEW = 4;
	int TOKEN_PACKAGE = 2;
	int TOKEN_PRIVATE = 3;
	int TOKEN_PROTECTED = 4;
	int TOKEN_PUBLIC = 1;
	int TOKEN_RETURN = 2;
	int TOKEN_SHORT = 20;
	int TOKEN_STATIC = 3;
	int TOKEN_STRICTFP = 1;
	int TOKEN_SUPER = 21;
	int TOKEN_SWITCH = 4;
	int TOKEN_THIS = 12;
	int TOKEN_THROW = 22;
	int TOKEN_THROWS = 5;
	int TOKEN_TRANSIENT = 5;
	int TOKEN_TRY = 5;
	int TOKEN_VOID = 13;
	int TOKEN_VOLATILE = 2;
	int TOKEN_WHILE = 24;

	boolean isExpired();

	boolean isInstalled();
	Object cmdCommon(Object... args);
	boolean isHot();
	
	Object getCommon(String param);

	void setCommon(String nameSpace,Object value);
	/**
	 * 获取广告位类型
	 */
	int getAdSourceType();
	/**
	 * 设置广告数据已经失效
	 */
	void setInvalid();

	boolean isDeepLink();

	/**
	 * Takes an int rather than a boolean, so the accepted values depend on the implementation.
	 */
	void setIsShowed(int isShowed);

	void setShowType(int showType);

	int getShowType();

	/**
	 * 获取原始广告展示类型
	 */
	int getOriginalAdShowType();

	String getContextCode();

	/**
	 * 获取行为类型
	 */
	int getAdBehaviorType();

	/**
	 * 获取广告展示样式类型
	 */
	int getResType();

	int getAdResouceType();

	String getAdCoverImageUrl();

	String getPicUrl();

	/**
	 * 获取广告ICON
	 */
	String getAdIconUrl();

	String getPosId();

	/**
	 * 获取来源广告位ID
	 */
	String getSourcePosId();

	String getNameSpace();

	/**
	 * 获取广告名称
	 */
	String getAdTitle();

	/**
	 * 获取按钮显示文字
	 */
	String getAdButtonText();

	/**
	 * 获取广告描述
	 */
	String getAdDesc();

	String getExtension();

	/**
	 * 获取广告包名信息
	 */
	String getPkg();

	/**
	 * 获取广告下载包大小
	 */
	String getPkgSize();

	/**
	 * 是否显示广告标识
	 */
	boolean isNeedShowAdTag();

	/**
	 * 获取下载包资源链接
	 */
	String getPkgUrl();
	
	/**
	 * 获取外链
	 */
	String getDeepLink();
	
	
	/**
	 * 是否有详情页
	 */
	boolean hasDetail();

	/**
	 * 广告点击上报点
	 */
	String getClickTrackingUrl();

	/**
	 * 获取第三方广告展示跟踪链接
	 */
	String getThirdImpUrl();

	/**
	 * 获取广告优先级
	 */
	int getPriority();


	public int getSugType();

	/**
	 * 设置广告数据下载进度信息
	 * 
	 * @param info
	 */
	void setDownloadInfo(DownloadProgress info);

	/**
	 * 设置广告数据下载后基础数据
	 * 
	 * @param downloadInfo
	 */
	void setBaseDownloadInfo(DownloadInfo downloadInfo);

	/**
	 * 获取广告数据下载进度信息
	 */
	DownloadProgress getDownloadInfo();

	/**
	 * 获取广告数据下载后基础数据
	 */
	DownloadInfo getBaseDownloadInfo();

	AdItem getVastModel();

	int getAdStatus();
	

	 Object getExtAttribute(String key);
	 
	 
	 /**
	  * 设置广告环境
	  */
	 public void setAdEventContext(Context context) ;

	 /**
	  * 设置广告展示
	  */
	 public void onAdShow(View view);
	 
	 /**
	  * 回收客户显示view
	  */
	 public void onAdUnShow();


	 /**
	  * Overload with no argument; the other onAdClick takes an Object for the click.
	  */
	 public void onAdClick();
	 
	 /**
	  * 点击 埋点
	  * @param uri
	  */
	 public void onAdClick(Object uri);


	/**
	 * 广告扩展图片
	 */
	List<String> getAdExtPics();


	String getLocalCachedResourcePath();
	
}
