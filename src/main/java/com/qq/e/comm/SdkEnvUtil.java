/*
 * Translates internal and server error codes into public AdError codes and messages, checks at
 * runtime that the host app has three network permissions and declares the SDK's ad activities and
 * download service, and gzip-compresses or decompresses byte arrays in memory. The environment
 * check runs the permission check first, then looks up each component class by name; each step is
 * joined with a short-circuiting and, so nothing after the first failure runs. Every member is
 * static and none keeps shared state.
 */
package com.qq.e.comm;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.qq.e.comm.constants.CustomPkgConstants;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GDTLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * <p> SDK运行时环境辅助类
 * <p> 检测AndroidManifest.xml中是否声明了SDK所需的权限、Activity和Service
 * <p> 注意，该类同时提供了错误码到AdError的转换以及gzip压缩/解压
 */
public class SdkEnvUtil {

    /**
     * 将错误码转换为对外的AdError
     */
    public static AdError toAdError(int errorCode) {
        // Most cases pair a three-digit code with the public code it maps to, so both inputs give
        // the same AdError; for example, 404 and 4011 both yield 4011.
        AdError adError;
        switch (errorCode) {
            case 300:
            case 2001:
                adError = new AdError(2001, "初始化错误");
                break;
            case 301:
            // Detailed init codes keep the public code 2001 and carry the detail code only in the
            // message text.
            case 200101:
                adError = new AdError(2001, "初始化错误，详细码：200101");
                break;
            case 302:
            case 200102:
                adError = new AdError(2001, "初始化错误，详细码：200102");
                break;
            case 303:
            case 200103:
                adError = new AdError(2001, "初始化错误，详细码：200103");
                break;
            case 400:
            case 403:
            case 3001:
                adError = new AdError(3001, "网络异常");
                break;
            case 404:
            case 4011:
                adError = new AdError(4011, "开屏广告拉取超时");
                break;
            case 405:
            case 5007:
                adError = new AdError(5007, "资源加载错误");
                break;
            case 406:
            case 5008:
                adError = new AdError(5008, "图片加载错误");
                break;
            case 500:
            case 4003:
                adError = new AdError(4003, "广告位错误");
                break;
            case 501:
            case 5004:
                adError = new AdError(5004, "没有广告");
                break;
            case 502:
            case 5001:
                adError = new AdError(5001, "服务端数据错误");
                break;
            case 600:
            case 4004:
                adError = new AdError(4004, "开屏广告容器不可见");
                break;
            case 601:
            case 3003:
                adError = new AdError(3003, "网络类型错误，当前设备的网络类型不符合开屏广告的加载条件");
                break;
            case 602:
            case 4002:
                adError = new AdError(4002, "Manifest文件中Activity/Service/Permission的声明有问题或者Permission权限未授予");
                break;
            // Likewise, 603 and 200201 report the public code 2002, with the detail code in the
            // message.
            case 603:
            case 200201:
                adError = new AdError(2002, "内部错误，详细码：200201");
                break;
            case 604:
            case 200202:
                adError = new AdError(2002, "内部错误，详细码：200202");
                break;
            case 606:
            case 4005:
                adError = new AdError(4005, "开屏广告容器的高度低于400dp");
                break;
            case 607:
            case 4006:
                adError = new AdError(4006, "原生广告接口调用顺序错误，调用点击接口前未调用曝光接口");
                break;
            case 608:
            case 4009:
                adError = new AdError(4009, "开屏广告的自定义跳过按钮尺寸小于3x3dp");
                break;
            case 700:
            case 5002:
                adError = new AdError(5002, "视频素材下载错误");
                break;
            case 701:
            case 5003:
                adError = new AdError(5003, "视频素材播放错误");
                break;
            // Some inputs map to a different public code: 800 becomes 4012 and 5011 becomes 5010.
            case 800:
                adError = new AdError(4012, "内容接口调用顺序错误，调用点击接口前未调用曝光接口");
                break;
            case 2002:
                adError = new AdError(2002, "内部错误");
                break;
            case 4001:
                adError = new AdError(4001, "传入的参数有错误");
                break;
            case 4007:
                adError = new AdError(4007, "当前设备或系统不支持");
                break;
            case 4008:
                adError = new AdError(4008, "设备方向不适合展示广告");
                break;
            case 4014:
                adError = new AdError(4014, "广告数据尚未准备好");
                break;
            case 4015:
                adError = new AdError(4015, "同一条广告不允许多次展示，请再次拉取后展示");
                break;
            case 5005:
            case 109506:
                adError = new AdError(5005, "广告请求量或者消耗等超过日限额，请明天再请求广告");
                break;
            case 5006:
            case 107030:
                adError = new AdError(5006, "包名校验错误，当前App的包名和广点通移动联盟官网注册的媒体包名不一致，因此无广告返回");
                break;
            case 5009:
            case 109507:
                adError = new AdError(5009, "广告请求量或者消耗等超过小时限额，请一小时后再请求广告");
                break;
            case 5011:
                adError = new AdError(5010, "原生模版渲染失败");
                break;
            case 5012:
                adError = new AdError(5012, "广告数据已过期，请重新拉取广告");
                break;
            // Server codes 100159, 107034 and 107035 become the separate public codes 4016, 5010
            // and 4013.
            case 100159:
                adError = new AdError(4016, "应用横竖方向参数与广告位支持方向不匹配");
                break;
            case 107034:
                adError = new AdError(5010, "广告样式校验失败，请检查广告位与接口使用是否一致");
                break;
            case 107035:
                adError = new AdError(4013, "使用支持视频素材的原生模板广告位前，请升级您的SDK");
                break;
            // All four detailed parameter codes report 4001 and append the original number, so
            // 400103 ends its message with 400103.
            case 400101:
            case 400102:
            case 400103:
            case 400104:
                adError = new AdError(4001, "传入的参数有错误，详细码：" + errorCode);
                break;
            // Any other input, including 0 or a negative number, becomes 6000 with the original
            // code appended.
            default:
                adError = new AdError(6000, "未知错误，详细码：" + errorCode);
        }
        return adError;
    }


	/**
	 * 检测SDK的运行环境
	 * 
	 * @param context 上下文对象
	 * @return 如果一切检测正常则返回true
	 */
	public static boolean checkSdkEnvironment(Context context) {
		// The result starts as true, so the first step only evaluates the permission check. If a
		// permission is missing, none of the class lookups after it run.
		boolean result = true;
		try {
			result = result && hasRequiredPermissions(context);
			// Class.forName throws if a configured class name is not on the classpath, and the
			// catch below turns that into false.
			result = result && hasRequiredActivities(context, Class.forName(CustomPkgConstants.getADActivityName()));
			result = result && hasRequiredActivities(context, Class.forName(CustomPkgConstants.getPortraitADActivityName()));
			result = result && hasRequiredActivities(context, Class.forName(CustomPkgConstants.getLandscapeADActivityName()));
			result = result && hasRequiredServices(context, Class.forName(CustomPkgConstants.getDownLoadServiceName()));

		} catch (Throwable e) {
			// Catching Throwable also covers errors raised while the named classes load and
			// initialise.
			GDTLogger.e("Exception While check SDK Env", e);
			result = false;
		}
		return result;
	}
	
		
	  /**
	   * 压缩数据
	   * 
	   * @param data 要压缩的数据
	   * @return gzip格式压缩后的数据
	   */
	public static byte[] gzipCompress(byte[] data) {
		// Null or empty input is returned as the same reference, so null comes back as null and an
		// empty array comes back empty. No gzip header is written for it.
		if (null == data || data.length == 0) {
			return data;
		}
	    ByteArrayOutputStream byteArrayOutputStream= new ByteArrayOutputStream();
	    GZIPOutputStream gzipOutputStream = null;
	    byte[] b = null;
	    try {
	      // If the constructor throws, gzipOutputStream stays null, which is why the close below
	      // is guarded.
	      gzipOutputStream= new GZIPOutputStream(byteArrayOutputStream);
	      gzipOutputStream.write(data);
	      // finish() writes the gzip trailer into the buffer. Reading the buffer before it would
	      // give a truncated stream.
	      gzipOutputStream.finish();
	      // b stays null if writing throws, so a failed compression returns null rather than
	      // partial output.
	      b= byteArrayOutputStream.toByteArray();
	    } catch (Exception e) {
	      e.printStackTrace();
	    } finally {
	      try {
            if (gzipOutputStream != null) {
              gzipOutputStream.close();
            }
	        byteArrayOutputStream.close();
	      } catch (Exception ex) {
	        ex.printStackTrace();
	      }
	    }
	    return b;
	  }
	

	  /**
	   * 解压数据
	   * 
	   * @param data gzip格式的压缩数据
	   * @return 压缩之前的原始数据
	   */
	  public static byte[] gzipUncompress(byte[] data){
		// As in compression, null or empty input is passed back unchanged without any decoding.
		if (null == data || data.length == 0) {
					return data;
		}
  		ByteArrayInputStream byteArrayInputStream= new ByteArrayInputStream(data);
	  	ByteArrayOutputStream byteArrayOutputStream= new ByteArrayOutputStream();
	    GZIPInputStream gzipInputStream = null;
	    
	    byte[] b = null;
	    try {
			// The GZIPInputStream constructor reads and checks the gzip header, so input that is
			// not gzip throws here and the method returns null.
			gzipInputStream= new GZIPInputStream(byteArrayInputStream);
			
			byte[] buffer= new byte[1024];
			int b0= -1;
		    // read returns how many bytes it decompressed into the 1 KB buffer, or -1 at the end.
		    // Only that count is copied, so old buffer contents from an earlier pass are never
		    // written again.
		    while ((b0= gzipInputStream.read(buffer))!= -1) {
		     byteArrayOutputStream.write(buffer, 0, b0);
		    }
		    byteArrayOutputStream.flush();
		  
		    // Corrupt or truncated data throws inside the loop before this line, which leaves b
		    // null and drops the partial output.
		    b= byteArrayOutputStream.toByteArray();
		} catch (Exception e) {
		   e.printStackTrace();
		} finally {
		    try {
            if (gzipInputStream != null) {
              gzipInputStream.close();
            }
			byteArrayInputStream.close();
			byteArrayOutputStream.close();
		    } catch (Exception ex) {
		      ex.printStackTrace();
      }
    }
    return b;
  }

	private static boolean hasRequiredPermissions(Context context) {
		boolean result = true;
		try {
			// All three permissions must pass. The loop stops at the first denied one, so only
			// that permission is logged.
			final String[] PERMISSIONS = new String[] { Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
					Manifest.permission.ACCESS_WIFI_STATE };
			for (String permisson : PERMISSIONS) {
				if (context.checkCallingOrSelfPermission(permisson) == PackageManager.PERMISSION_DENIED) {
					result = false;
					GDTLogger.e(String.format("Permission %s is required in AndroidManifest.xml", permisson));
					break;
				}
			}
		} catch (Throwable e) {
			GDTLogger.e("Check required Permissions error", e);
			result = false;
		}
		return result;
	}

	private static boolean hasRequiredActivities(Context context, Class<?>... acts) {
		boolean result = true;
		try {
            // Unlike the permission loop, this loop keeps going after a miss, so every undeclared
            // activity is logged. The result is false if any activity fails.
            for (Class<?> activity : acts){
				Intent i = new Intent();
				i.setClass(context, activity);
				// The intent names an explicit class, and resolveActivity returns null when the
				// package manager finds no activity matching it.
				if (context.getPackageManager().resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY) == null) {
					result = false;
					GDTLogger.e(String.format("Activity[%s] is required in AndroidManifest.xml", activity.getName()));
				}
			}
		} catch (Throwable e) {
			GDTLogger.e("Exception while checking required activities", e);
			result = false;
		}
		return result;
	}

	private static boolean hasRequiredServices(Context context, Class<?>... services) {
		boolean result = true;
		try {
			// Like the activity check, this loop logs every service that cannot be resolved, not
			// just the first one.
			for (Class<?> service : services){
				Intent i = new Intent();
				i.setClass(context, service);
				if (context.getPackageManager().resolveService(i, PackageManager.MATCH_DEFAULT_ONLY) == null) {
					result = false;
					GDTLogger.e(String.format("Service[%s] is required in AndroidManifest.xml", service.getName()));
				}
			}
		} catch (Throwable e) {
			GDTLogger.e("Exception while checking required services", e);
			result = false;
		}
		return result;
	}

}
