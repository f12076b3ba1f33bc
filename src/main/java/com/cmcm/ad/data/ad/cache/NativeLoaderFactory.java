/*
 * Turns an AdConfig into the object that loads ads for it, choosing by the part of configType
 * before the first underscore. createLoader builds BaseNativeLoader subclasses by class name
 * through instantiateLoader's reflection, while createAdLogic constructs BaseAdAdapter loaders
 * directly. Both return null for a missing config, an unmatched prefix or any exception, so
 * callers must check the result.
 */
package com.cmcm.ad.data.ad.cache;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.ad.data.core2.BaseAdAdapter;
import com.cmcm.ad.data.core.logic.config.bean.AdConfig;
import com.cmcm.ad.data.core2.AdLog;
import com.cmcm.ad.data.dataProvider.adlogic.BaiduAdLoader;
import com.cmcm.ad.data.dataProvider.adlogic.GdtAdLoader;
import com.cmcm.ad.data.dataProvider.adlogic.PicksLoader;
import com.cmcm.ad.data.dataProvider.adlogic.TtAdLoader;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.http.HttpUtils;

import java.lang.reflect.Constructor;

public class NativeLoaderFactory {

    public  static BaseNativeLoader createLoader(Context context, AdConfig adConfig) {
        if(adConfig == null || TextUtils.isEmpty(adConfig.configType)){
            return null;
        }
        BaseNativeLoader loader = null;

        try{
            // split drops trailing empty strings, so a type made only of underscores such as "__"
            // gives an empty array and is rejected below, while "fb_list" gives ["fb", "list"].
            String[] typeArr = adConfig.configType.split("_");
            if(typeArr.length == 0){
                AdLog.debug("CMCMADSDK", "config type:"+adConfig.configType+",has error");
                return null;
            }
            String adtype = typeArr[0];
            String srcPlacementId = String.valueOf(adConfig.placementId) ;
            String juhePlacementId = adConfig.slotId;
            String configType = adConfig.configType;
            // Prefixes match here ignoring case, so "FB_x" also selects the fb loaders.
            if(adtype.equalsIgnoreCase("fb")) {
                AdLog.debug("CMCMADSDK", "config type:" + configType + ",create FBNativeAdLoader");
                if(adConfig.isListMode()){
                    loader = instantiateLoader("com.cmcm.adsdk.nativead.FBNativeListLoader", context,
                            srcPlacementId, juhePlacementId, configType);
                } else {
                    loader = instantiateLoader("com.cmcm.adsdk.nativead.FBNativeLoader", context, srcPlacementId, juhePlacementId, configType);
                }
            } else if(adtype.equalsIgnoreCase("yh") ){
                AdLog.debug("CMCMADSDK", "config type:"+configType+",create FlurryNativeLoader");
                loader = instantiateLoader("com.cmcm.adsdk.nativead.FlurryNativeLoader", context,
                        srcPlacementId, juhePlacementId, configType);
            } else if(adtype.equalsIgnoreCase("ab")){
                AdLog.debug("CMCMADSDK", "config type:"+configType+",create AdmobNativeLoader");
            }else if(adtype.equalsIgnoreCase("vk")){
                AdLog.debug("CMCMADSDK", "config type:"+configType+",create VKNativeLoader");
            }else{
                AdLog.error("CMCMADSDK", "unmatched adtype:"+adtype);
            }

        }
        catch(Exception e){
            AdLog.error("CMCMADSDK", e.toString());
        }
        return loader;
    }

    public static BaseNativeLoader instantiateLoader(String className, Context context, String srcPlacementId, String juhePlacementId, String configType){
        BaseNativeLoader loader = null;
        try{
            // The class must be loadable at runtime and expose a public constructor taking
            // (Context, String, String, String); getConstructor finds only public constructors.
            Class classLoader =  Class.forName(className);
            Class[] argType = new Class[]{Context.class, String.class, String.class, String.class};
            Object[] parameter= new Object[]{context, srcPlacementId, juhePlacementId, configType};
            Constructor cons = classLoader.getConstructor(argType);
            loader = (BaseNativeLoader) cons.newInstance(parameter);
        } catch(Exception e){
            AdLog.error("CMCMADSDK", e.toString());
        }
        return loader;
    }

    public static BaseAdAdapter createAdLogic(Context context, AdConfig adConfig, int load_size, int click_limit, String placementId) {
        if(adConfig==null||TextUtils.isEmpty(adConfig.configType)){
            return null;
        }
        BaseAdAdapter logic = null;
        try {
            String[] typeArr = adConfig.configType.split("_");

            if (typeArr.length < 1) {
                return null;
            }

            // Unlike createLoader, prefixes here are compared case-sensitively, so "CM_x" matches
            // nothing. The loaders receive the placementId argument, not adConfig.placementId.
            String adtype = typeArr[0];

            if ("cm".equals(adtype)) {
                logic = new PicksLoader(placementId, context, HttpUtils.PLATFORM_FLAG, 0, click_limit, load_size);
            } else if ("bd".equals(adtype)) {
            	logic = new BaiduAdLoader(placementId, load_size, click_limit);
            } else if ("gdt".equals(adtype)) {
            	logic = new GdtAdLoader(placementId, load_size, click_limit);
            } else if ("tt".equals(adtype)) {
            	logic = new TtAdLoader(placementId, context, load_size, click_limit);
            } else if ("tti".equals(adtype)) {
            }

		} catch (Exception e) {
			e.printStackTrace();
		}
		return logic;
	}
}
