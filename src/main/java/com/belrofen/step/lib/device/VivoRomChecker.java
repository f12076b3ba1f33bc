/*
 * Classifies the device's OS build by reading one display-id system property and searching its
 * lowercased text for version substrings, and checks the version code of one installed package
 * against range buckets. Every predicate calls getOsDisplayId again, which goes through the
 * reflective lookup in getSystemProperty, so nothing is cached and the methods can be called in
 * any order. The package-version checks first require isFT to be true and then read the code
 * through getPackageVersionCode. createPurviewIntent uses isOS3 to pick a target activity and
 * canResolveIntent to decide whether to return it or null.
 */
package com.belrofen.step.lib.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stateless holder of static helpers. All matching is a substring search, so a test for "os_3"
 * also accepts ids containing "os_3.1" or "os_3.2".
 */
public class VivoRomChecker {
	
	// check whether vivo os2.0~3.0
	public static boolean isVivoOs2To3() {
        String osDisplayId = getOsDisplayId();
        // An empty id means the property was unset or could not be read, and every OS predicate
        // treats that as false.
        if (TextUtils.isEmpty(osDisplayId)) {
            return false;
        }
        // Empty ids have already returned, so only the two substring tests decide the result. For
        // example, "os_2.5.1" gives true and "os_1.1" gives false.
        if ((!TextUtils.isEmpty(osDisplayId)) && (osDisplayId.toLowerCase().contains("os_2") || osDisplayId.toLowerCase().contains("os_3"))) {
			return true;
		} else {
			return false;
		}
	}
	
	// check for display is contains 2.0 2.5 2.5.1 2.6 or 3
	public static boolean isVivoOs2_0To3() {
        String osDisplayId = getOsDisplayId();
        if (TextUtils.isEmpty(osDisplayId)) {
            return false;
        }
        // Java binds && tighter than ||, so this reads as "empty, or (non-empty and none of the
        // five substrings)". After the early return, only the substring part matters: "os_2.6"
        // gives true and "os_2.1" gives false.
        if ((TextUtils.isEmpty(osDisplayId)) || (!TextUtils.isEmpty(osDisplayId)) && 
        	(!osDisplayId.toLowerCase().contains("os_2.0")) && 
        	(!osDisplayId.toLowerCase().contains("os_2.5.1")) &&
        	(!osDisplayId.toLowerCase().contains("os_2.5")) && 
        	(!osDisplayId.toLowerCase().contains("os_2.6")) && 
        	(!osDisplayId.toLowerCase().contains("os_3"))) {
			return false;
		} else {
			return true;
		}
	}

    public static boolean isOs3x(){
        String osDisplayId = getOsDisplayId();
        if (TextUtils.isEmpty(osDisplayId)) {
            return false;
        }
        // Same shape as isVivoOs2_0To3. The result is true when "os_3.0", "os_3.1", "os_3.2" or
        // "os_2.6" appears, so an id containing "os_2.6" also counts here.
        if ((TextUtils.isEmpty(osDisplayId)) || (!TextUtils.isEmpty(osDisplayId)) &&
                (!osDisplayId.toLowerCase().contains("os_3.0")) &&
                (!osDisplayId.toLowerCase().contains("os_3.1")) &&
                        (!osDisplayId.toLowerCase().contains("os_3.2")) &&
                        (!osDisplayId.toLowerCase().contains("os_2.6"))) {
            return false;
        } else {
            return true;
        }
    }
	
	// check for display is contains 1.1
	public static boolean isTraditionOS() {
        String osDisplayId = getOsDisplayId();
        if (TextUtils.isEmpty(osDisplayId)) {
            return false;
        }
        // True only when the id contains "os_1.1". Because this is a substring search, "os_1.10"
        // would match too.
        if ((TextUtils.isEmpty(osDisplayId)) || (!TextUtils.isEmpty(osDisplayId)) && 
        	(!osDisplayId.toLowerCase().contains("os_1.1")) && 
        	(!osDisplayId.toLowerCase().contains("os_1.1"))) {
			return false;
		} else {
			return true;
		}
	}
	
	// check for display is contains 2.0 or not
	public static boolean isRomB() {
        String osDisplayId = getOsDisplayId();
        if (TextUtils.isEmpty(osDisplayId)) {
            return false;
        }
        // True when "os_2.0" appears anywhere in the lowercased id.
        if ((TextUtils.isEmpty(osDisplayId)) || (!TextUtils.isEmpty(osDisplayId)) && 
        	(!osDisplayId.toLowerCase().contains("os_2.0")) ) {
			return false;
		} else {
			return true;
		}
	}
	
	// check for display is contains 2 3 4 or not
	public static boolean isGreaterThanOs4() {
        String osDisplayId = getOsDisplayId();
        if (TextUtils.isEmpty(osDisplayId)) {
            return false;
        }
        // Accepts ids containing "os_2", "os_3" or "os_4". For example, "os_2.0" gives true and
        // "os_1.1" gives false.
        if ((TextUtils.isEmpty(osDisplayId)) || (!TextUtils.isEmpty(osDisplayId)) && 
        	(!osDisplayId.toLowerCase().contains("os_2")) &&
        	(!osDisplayId.toLowerCase().contains("os_3")) && 
        	(!osDisplayId.toLowerCase().contains("os_4"))) {
			return false;
		} else {
			return true;
		}
	}
	
	// check for VivoOS3 or Os4 or not
	public static boolean isVivoOS3Or4() {
        String osDisplayId = getOsDisplayId();
        if (TextUtils.isEmpty(osDisplayId)) {
            return false;
        }
        if ((TextUtils.isEmpty(osDisplayId)) || 
        	(!TextUtils.isEmpty(osDisplayId)) && (!osDisplayId.toLowerCase().contains("os_3"))&& (!osDisplayId.toLowerCase().contains("os_4"))) {
			return false;
		} else {
			return true;
		}
	}
	
	// check for display is contains 3, or 4 without 3.0
	public static boolean isVivoStarOsrom4Or5() {
        String osDisplayId = getOsDisplayId();
        if (TextUtils.isEmpty(osDisplayId)) {
            return false;
        }
        // Because && binds tighter than ||, this is (non-empty and contains "os_3") or (contains
        // "os_4" and not "os_3.0"). An id with "os_3.0" therefore still returns true through the
        // first clause; the "os_3.0" exclusion only affects ids matched by "os_4".
        if ((!TextUtils.isEmpty(osDisplayId)) && (osDisplayId.toLowerCase().contains("os_3"))
        		|| (osDisplayId.toLowerCase().contains("os_4"))
        		&& (!osDisplayId.toLowerCase().contains("os_3.0"))) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isOS251() {
		String osDisplayId = getOsDisplayId();
		if (TextUtils.isEmpty(osDisplayId))
			return false;
		// "os_2.5" is a prefix of "os_2.5.1", so ids containing either substring return true, and
		// "os_2.6" returns false.
		if ((TextUtils.isEmpty(osDisplayId))
				|| (!TextUtils.isEmpty(osDisplayId))
				&& ((!osDisplayId.toLowerCase().contains("os_2.5.1")) && (!osDisplayId
						.toLowerCase().contains("os_2.5"))))
			return false;
		return true;
	}
	public static boolean isOS31ChildParent() {
        String osDisplayId = getOsDisplayId();
        if (TextUtils.isEmpty(osDisplayId)) {
            return false;
        }
        // True only when "os_3.1" appears in the id.
        if ((TextUtils.isEmpty(osDisplayId))
        		|| (!TextUtils.isEmpty(osDisplayId))
        		&& (!osDisplayId.toLowerCase().contains("os_3.1")) ) {
			return false;
		}else {
			return true;
		}
    }
	public static boolean isOS32ChildParent() {
        String osDisplayId = getOsDisplayId();
        if (TextUtils.isEmpty(osDisplayId)) {
            return false;
        }
        if ((TextUtils.isEmpty(osDisplayId))
        || (!TextUtils.isEmpty(osDisplayId))
        && (!osDisplayId.toLowerCase().contains("os_3.2")) ) {
			return false;
		}else {
			return true;
		}	
    }
	
	public static boolean isOS3() {
        String osDisplayId = getOsDisplayId();
        if (TextUtils.isEmpty(osDisplayId)) {
            return false;
        }
        // The substring "os_3" makes this true for every 3.x id, such as "os_3.0" or "os_3.2".
        // createPurviewIntent relies on this check to choose its activity.
        if ((TextUtils.isEmpty(osDisplayId)) || (!TextUtils.isEmpty(osDisplayId)) && 
        	(!osDisplayId.toLowerCase().contains("os_3")) ) {
			return false;
		} else {
			return true;
		}
	}
	
	public static boolean isOS4() {
        String osDisplayId = getOsDisplayId();
        if (TextUtils.isEmpty(osDisplayId)) {
            return false;
        }
        // True for any id containing "os_4", for example "os_4.0".
        if ((TextUtils.isEmpty(osDisplayId)) || (!TextUtils.isEmpty(osDisplayId)) && 
        	(!osDisplayId.toLowerCase().contains("os_4")) ) {
			return false;
		} else {
			return true;
		}
	}
	
	// check for display is contains 2.6 2.5.1 2.5 or 4.0
	public static boolean isOS25To26Or40() {
        String osDisplayId = getOsDisplayId();
        if (TextUtils.isEmpty(osDisplayId)) {
            return false;
        }
        // "os_2.5" already covers "os_2.5.1", so 2.5, 2.5.1, 2.6 and 4.0 ids return true, while
        // "os_3.0" returns false.
        if ((TextUtils.isEmpty(osDisplayId)) || (!TextUtils.isEmpty(osDisplayId)) && 
        	(!osDisplayId.toLowerCase().contains("os_2.6")) && 
        	(!osDisplayId.toLowerCase().contains("os_2.5.1")) && 
        	(!osDisplayId.toLowerCase().contains("os_2.5")) && 
        	(!osDisplayId.toLowerCase().contains("os_4.0")) ) {
			return false;
		} else {
			return true;
		}
	}
	
	public static boolean isOS11() {
        String osDisplayId = getOsDisplayId();
        if (TextUtils.isEmpty(osDisplayId)) {
            return false;
        }
        if ((TextUtils.isEmpty(osDisplayId)) || (!TextUtils.isEmpty(osDisplayId)) && 
        	(!osDisplayId.toLowerCase().contains("os_1.1")) ) {
			return false;
		} else {
			return true;
		}
	}
	
	public static boolean isOSWG() {
        String osDisplayId = getOsDisplayId();
        if (TextUtils.isEmpty(osDisplayId)) {
            return false;
        }
        // True when any of "os_3", "os_2.6", "os_2.5", "os_1.1" or "os_1.0" appears. Ids such as
        // "os_2.0" or "os_4.0" return false.
        if ((TextUtils.isEmpty(osDisplayId)) || (!TextUtils.isEmpty(osDisplayId)) && 
        	(!osDisplayId.toLowerCase().contains("os_3")) && (!osDisplayId.toLowerCase().contains("os_2.6")) && ((!osDisplayId.toLowerCase().contains("os_2.5"))) && ((!osDisplayId.toLowerCase().contains("os_1.1"))) && ((!osDisplayId.toLowerCase().contains("os_1.0"))) ) {
			return false;
		} else {
			return true;
		}
	}
	
	public static boolean isOSX() {
        String osDisplayId = getOsDisplayId();
        if (TextUtils.isEmpty(osDisplayId)) {
            return false;
        }
        // Since "os_3" also matches "os_3.1", any 3.x or 2.6 id returns true.
        if ((TextUtils.isEmpty(osDisplayId)) || (!TextUtils.isEmpty(osDisplayId)) && 
        	(!osDisplayId.toLowerCase().contains("os_3.1")) && 
        	(!osDisplayId.toLowerCase().contains("os_3")) && 
        	(!osDisplayId.toLowerCase().contains("os_2.6")) ) {
			return false;
		} else {
			return true;
		}
	}
	
	public static boolean isOSD() {
	        String osDisplayId = getOsDisplayId();
	        if (TextUtils.isEmpty(osDisplayId)) {
	            return false;
	        }
	        // Accepts only 1.0 and 1.1 ids.
	        if ((TextUtils.isEmpty(osDisplayId)) || (!TextUtils.isEmpty(osDisplayId)) && 
	        	(!osDisplayId.toLowerCase().contains("os_1.1")) &&
	        	(!osDisplayId.toLowerCase().contains("os_1.0"))) {
				return false;
			} else {
				return true;
			}	
	    }
	
	/**
	 * Constant false; no property is read.
	 */
	public static boolean isWG() {
		return false;
	}
	
	/**
	 * Constant false, like isWG.
	 */
	public static boolean isOSB() {
		return false;
	}
	
	public static boolean isFT() {
		      String osDisplayId = getOsDisplayId();
		        if (TextUtils.isEmpty(osDisplayId)) {
		            return false;
		        }
		        // Unlike the other predicates, this looks for a lowercase keyword rather than an
		        // "os_" version marker. Each package-version check below returns false unless this
		        // is true.
		        if ((TextUtils.isEmpty(osDisplayId)) || (!TextUtils.isEmpty(osDisplayId)) && 
		        	(!osDisplayId.toLowerCase().contains("funtouch")))  {
					return false;
				} else {
					return true;
				}	
	}
	
    /**
     * Passes an empty default, so a missing property or a failed reflective lookup yields the
     * empty string that the predicates reject.
     */
    private static String getOsDisplayId() {
        return getSystemProperty("ro.vivo.os.build.display.id", "");
    }


	/**
	 * android.os.SystemProperties is a hidden platform class, so it is reached through reflection.
	 * Its static get(key, default) is invoked with the class object passed as the receiver, which
	 * a static invocation ignores.
	 */
	private static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(c, key, defaultValue));
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        }
        // When any of the caught reflection exceptions occurs, value keeps defaultValue.
        return value;
    }
    /**
     * Returns packageName's versionCode, or -1 when the package is not installed or the lookup
     * throws. Flags 0 asks for no extra package details.
     */
    public static int getPackageVersionCode(final Context context,
                                           final String packageName) {
        int version = -1;
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, 0);
            version = packageInfo.versionCode;
        } catch (NameNotFoundException e) {
        } catch (Exception e) {
        }
        return version;
    }
    /**
     * The code is bucketed by magnitude so that numbering schemes with different digit counts
     * compare alike. 312000 lands in the ≥100000 bucket and passes 300000..499999; 3150 passes
     * 3000..4999; 45000 is also true; and -1 from a missing package, or anything below 100,
     * returns false.
     */
    public static boolean isIqooSecure3x(final Context context){
    	if (!isFT()) {
			return false;
		}
        int version = getPackageVersionCode(context, "com.iqoo.secure");
        if(version >= 100000){
            return 300000 <= version && version < 500000;
        }else if(version >= 10000){
            return 30000 <= version && version < 50000;
        }else if(version >= 1000){
            return 3000 <= version && version < 5000;
        }else if(version >= 100){
            return 300 <= version && version < 500;
        }
        return false;
    }
    
    /**
     * Same buckets with 4.x bounds only: 41000 gives true and 51000 gives false.
     */
    public static boolean isIqooSecure4x(final Context context) {
		if (!isFT()) {
			return false;
		}
		int version = getPackageVersionCode(context, "com.iqoo.secure");
		if (version >= 100000) {
			return 400000 <= version && version < 500000;
		} else if (version >= 10000) {
			return 40000 <= version && version < 50000;
		} else if (version >= 1000) {
			return 4000 <= version && version < 5000;
		} else if (version >= 100) {
			return 400 <= version && version < 500;
		}
		return false;
	}
    
    /**
     * Accepts both 4.x and 5.x codes: 5500 gives true and 6000 gives false.
     */
    public static boolean isIqooSecure4To5(final Context context) {
		if (!isFT()) {
			return false;
		}
		int version = getPackageVersionCode(context, "com.iqoo.secure");
		if (version >= 100000) {
			return 400000 <= version && version < 600000;
		} else if (version >= 10000) {
			return 40000 <= version && version < 60000;
		} else if (version >= 1000) {
			return 4000 <= version && version < 6000;
		} else if (version >= 100) {
			return 400 <= version && version < 600;
		}
		return false;
	}
    
    /**
     * Accepts only 3.x codes: 39999 gives true and 40000 gives false.
     */
    public static boolean isIqooSecure3To4(final Context context) {
		if (!isFT()) {
			return false;
		}
		int version = getPackageVersionCode(context, "com.iqoo.secure");
		if (version >= 100000) {
			return 300000 <= version && version < 400000;
		} else if (version >= 10000) {
			return 30000 <= version && version < 40000;
		} else if (version >= 1000) {
			return 3000 <= version && version < 4000;
		} else if (version >= 100) {
			return 300 <= version && version < 400;
		}
		return false;
	}
    
    /**
	 * 权限管理页面
	 */
    public static Intent createPurviewIntent(Context context){
		Intent intent = new Intent();
		// 3.x ids target the permission tab activity directly; every other id falls back to the
		// package's main activity.
		if(isOS3()){
			intent.setClassName("com.iqoo.secure", "com.iqoo.secure.safeguard.PurviewTabActivity");
		}
		else{
			intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
		}
		// Returns null when no activity resolves, so callers must check the result before starting
		// it.
		if (!canResolveIntent(context,intent)) {
			return null;
		}
		return intent;
	}
	
	  private static boolean canResolveIntent(Context context,Intent intent){
		  // A null intent short-circuits to false. MATCH_DEFAULT_ONLY counts only activities that
		  // declare the default category.
		  return (intent != null) && context.getPackageManager().queryIntentActivities(intent,  PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	  }
}
