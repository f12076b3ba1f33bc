/*
 * Answers whether individual special permissions are granted, and drives the permission-guide flow
 * for a given item id. checkPermission maps item ids to checks and encodes the answer as 3 for
 * granted, 2 for not, or the caller's default. Op-code checks go through a lazily created
 * singleton whose BasePermissionChecker subclass is chosen from Build.MANUFACTURER. Other checks
 * read Settings.Secure, AppOpsManager, UsageStatsManager, PackageManager or stored prefs. The
 * guide methods each run RuleConfig.runCheck for an item, construct a GuideController from it, and
 * only then read OneKeyPermissionHelper's steps or grant state.
 */
package com.alterel.security.accessibilitysuper.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.alterel.security.accessibilitysuper.common.AppContextHolder;
import com.alterel.security.accessibilitysuper.guide.GuideController;
import com.alterel.security.accessibilitysuper.guide.RuleConfig;
import com.alterel.security.accessibilitysuper.modle.PermissionRuleManager;
import com.alterel.security.accessibilitysuper.modle.action.ActivityStep;
import com.alterel.security.accessibilitysuper.permissioncheck.BasePermissionChecker;
import com.alterel.security.accessibilitysuper.permissioncheck.HuaweiPermissionChecker;
import com.alterel.security.accessibilitysuper.permissioncheck.OppoPermissionChecker;
import com.alterel.security.accessibilitysuper.permissioncheck.VivoPermissionChecker;
import com.alterel.security.accessibilitysuper.permissioncheck.XiaomiPermissionChecker;
import com.alterel.security.accessibilitysuper.rules.RomMatcher;
import com.alterel.security.accessibilitysuper.ui.OneKeyPermissionHelper;
import com.alterel.security.accessibilitysuper.util.prefs.PrefsHelper;
import com.alterel.security.accessibilitysuper.util.permission.RomPermissionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class PermissionHelper
{

	private static final String TAG = PermissionHelper.class.getSimpleName();

	private static volatile PermissionHelper instance = null;

	public static int lastCheckResult = 0;

	public PermissionHelper()
	{
		Context context = AppContextHolder.getInstance().getAppContext();
		// The manufacturer is lowercased and matched by substring in a fixed order, and the first
		// match wins. For example, "HUAWEI" becomes "huawei" and picks HuaweiPermissionChecker,
		// while an unlisted maker gets BasePermissionChecker.
		final String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.getDefault());
		if(manufacturer.contains("huawei"))
		{
			permissionChecker = new HuaweiPermissionChecker(context);
		} else if(manufacturer.contains("oppo"))
		{
			permissionChecker = new OppoPermissionChecker(context);
		} else if(manufacturer.contains("vivo"))
		{
			permissionChecker = new VivoPermissionChecker(context);
		} else if(manufacturer.contains("xiaomi"))
		{
			permissionChecker = new XiaomiPermissionChecker(context);
		} else
		{
			permissionChecker = new BasePermissionChecker(context);
		}
	}

	public static PermissionHelper getInstance()
	{
		// Double-checked locking. The volatile field lets the unlocked first read see a fully
		// built instance, and the second check inside the lock stops two threads from both
		// constructing one.
		if(instance == null)
		{
			synchronized(PermissionHelper.class)
			{
				if(instance == null)
				{
					instance = new PermissionHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * Set once in the constructor; isOpAllowed and checkOp both go through it.
	 */
	private BasePermissionChecker permissionChecker;

	private static final int STATE_UNKNOWN = 0;
	private static final int STATE_NORMAL = 1;
	private static final int STATE_BLACKLISTED = 2;

	/**
	 * Caches isBlacklistedDevice's answer: STATE_UNKNOWN until the first call, then STATE_NORMAL
	 * or STATE_BLACKLISTED for the life of the process.
	 */
	private static int deviceModelState = 0;

	private static final HashSet<String> BLACKLISTED_MODELS = new HashSet<String>(Arrays.asList("e2303", "e2306", "e2353", "e2312", "e2333", "e2363"));

	public static final String USAGE_ACCESS_ACTION = "android.settings.USAGE_ACCESS_SETTINGS";

	private final static String ENABLED_LISTENERS_KEY = "enabled_notification_listeners";

	/**
	 * Returns 3 when the permission for the given item is granted, 2 when it is not,
	 * and defaultValue for items that cannot be checked here.
	 */
	public static int checkPermission(Context context, int itemId, int defaultValue)
	{
		// Example: itemId 4 with usage access granted returns 3, while an id with no case, such as
		// 5, returns defaultValue unchanged.
		int result = defaultValue;
		boolean checkResult;
		switch(itemId)
		{

			case 1:
				checkResult = isNotificationListenerGranted(context);
				result = checkResult ? 3 : 2;
				break;

			case 2:
				// An empty package name makes the check use this app's own package.
				checkResult = isNotificationListenerEnabled(context, "");
				result = checkResult ? 3 : 2;
				break;

			case 3:
				// Prefs are initialised with the context first; case 15 reads its answer from
				// them.
				PrefsHelper.getInstance(context).init(context);
				checkResult = isOverlayGrantedByOp();
				result = checkResult ? 3 : 2;
				break;

			case 4:
				checkResult = hasUsageAccess(context);
				result = checkResult ? 3 : 2;
				break;

			case 11:
				checkResult = isUsageOrAccessibilityGranted();
				result = checkResult ? 3 : 2;
				break;

			case 12:
				checkResult = isAccessibilityGranted(context);
				result = checkResult ? 3 : 2;
				break;

			case 13:
				// Below API 23 this case sets nothing, so defaultValue is returned.
				if(Build.VERSION.SDK_INT >= 23)
				{
					checkResult = canDrawOverlays(context);
					result = checkResult ? 3 : 2;
				}
				break;

			case 15:
				PrefsHelper.getInstance(context).init(context);
				checkResult = isLockTaskGranted(context);
				result = checkResult ? 3 : 2;
				break;

			case 18:
				checkResult = hasEnoughInstalledPackages(context);
				result = checkResult ? 3 : 2;
				break;

			case 19:
				checkResult = isUsageGranted();
				result = checkResult ? 3 : 2;
				break;

			case 32:
				PrefsHelper.getInstance(context).init(context);
				checkResult = isOpAllowed46(context);
				result = checkResult ? 3 : 2;
				break;

			case 100:
				checkResult = isOpAllowed43();
				result = checkResult ? 3 : 2;
				break;

		}

		return result;
	}

	public static boolean isUsageGranted(){
		return getInstance().isOpAllowed(42);
	}

	public static boolean isNotificationListenerGranted(Context context){
		return RootUtil.isGranted(context);
	}

	public static boolean isUsageStatsGranted(){

		PermissionGuideManager.RomType romType= PermissionGuideManager.getInstance().detectRom();
		// Granted only when a ROM type is detected and that type reports itself as supported.
		return romType !=null && romType.isSupported();
	}

	public static boolean isUsageOrAccessibilityGranted(){
		// On Xiaomi and Huawei/Honor the answer is op 26 from the manufacturer checker. Elsewhere
		// it uses the same ROM-support test as isUsageStatsGranted.
		if(RomPermissionUtil.isXiaomi() || RomPermissionUtil.isHuaweiOrHonor()){
			return getInstance().isOpAllowed(26);
		}
		PermissionGuideManager.RomType romType = PermissionGuideManager.getInstance().detectRom();
		return romType != null && romType.isSupported();
	}

	public static boolean isNotificationListenerEnabled(final Context context, final String packageName)
	{
		try
		{
			String pkgName = context.getPackageName();

			final String flat = Settings.Secure.getString(context.getContentResolver(), ENABLED_LISTENERS_KEY);

			// Falls back to this app's own package when no package is given
			if(!TextUtils.isEmpty(packageName))
			{
				pkgName = packageName;
			}

			if(flat != null)
			{
				// Substring match against the stored list of enabled listener components. A
				// missing setting (null) and any exception both give false.
				return flat.contains(pkgName);
			}
			return false;

		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isOverlayGrantedByOp()
	{
		return getInstance().isOpAllowed(4);
	}

	@TargetApi(23)
	public static boolean canDrawOverlays(Context context)
	{
		return Settings.canDrawOverlays(context);
	}

	public static boolean isAccessibilityGranted(Context context)
	{
		return SystemUtils.isAccessibilityServiceEnabled(context);
	}

	public static boolean hasUsageAccess(Context context)
	{

		return hasUsageStatsPermission(context);

	}

	public static boolean isLockTaskGranted(Context context)
	{
		// Not queried from the system: reads the "cm_permission_lock_task" flag from prefs, false
		// if it was never stored.
		return PrefsHelper.getInstance(context).getBoolean("cm_permission_lock_task", false);
	}

	public static boolean hasEnoughInstalledPackages(Context context)
	{
		boolean enough = false;
		if(context != null)
		{
			PackageManager packageManager = context.getPackageManager();
			if(packageManager != null)
			{
				List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
				// Needs more than 3 packages, so 4 gives true and 3 gives false; a null context,
				// package manager or list gives false.
				if(packageInfos != null && packageInfos.size() > 3)
				{
					enough = true;
				}
			}
		}
		return enough;
	}

	public static boolean isOpAllowed43()
	{
		// checkOp returns the raw mode from the checker, and 0 equals AppOpsManager.MODE_ALLOWED.
		return getInstance().checkOp(43) == 0;
	}

	public static boolean isOpAllowed46(Context context)
	{
		// The context argument is not used; only the checker's result for op 46 counts.
		return getInstance().checkOp(46) == 0;
	}

	public static boolean isBlacklistedDevice()
	{
		if(deviceModelState != STATE_UNKNOWN)
		{
			return STATE_BLACKLISTED == deviceModelState;
		}

		// Computed once, by an exact lowercase match against BLACKLISTED_MODELS (e.g. "E2303"
		// becomes "e2303" and matches) or by any model containing "coolpad". The cache is not
		// synchronised, but concurrent first calls compute the same value.
		deviceModelState = isModelInList() || isCoolpad() ? STATE_BLACKLISTED : STATE_NORMAL;

		return STATE_BLACKLISTED == deviceModelState;
	}

	private static boolean isModelInList()
	{
		String deviceModel = Build.MODEL.toLowerCase();
		return BLACKLISTED_MODELS.contains(deviceModel);
	}

	private static boolean isCoolpad()
	{
		String deviceModel = Build.MODEL.toLowerCase();
		return deviceModel.contains("coolpad");
	}

	public static boolean hasUsageStatsPermission(Context context)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			// Below Lollipop the method returns true without checks; on newer versions a null
			// context returns false.
			if(context == null)
				return false;

			// On these devices the app-op is unreliable, so query the usage stats directly
			if(isBlacklistedDevice())
			{
				final long currTime = System.currentTimeMillis();
				final UsageStatsManager sm = (UsageStatsManager)context.getSystemService(Context.USAGE_STATS_SERVICE);
				// The query window runs from now minus uptime to now, so 2 hours of uptime asks
				// for the last 2 hours.
				final List<UsageStats> list = sm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, currTime - SystemClock.uptimeMillis(), currTime);
				// Counts as granted unless the result is null or is the shared
				// Collections.EMPTY_LIST instance; the comparison is by identity, not by size.
				return list == null ? false : list != Collections.EMPTY_LIST;
			}

			AppOpsManager appOpsManager = null;
			appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
			// Checks the usage-stats op for this process's uid and package. Only MODE_ALLOWED
			// counts, so MODE_DEFAULT or MODE_IGNORED give false.
			int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName());
			return (mode == AppOpsManager.MODE_ALLOWED);
		} else
		{
			return true;
		}
	}


	public boolean isApiAtLeast19()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static void noop() {}

	public boolean isOpAllowed(int opCode)
	{
		// True only when the ROM-specific checker returns AppOpsManager.MODE_ALLOWED; checkOp
		// below exposes the raw value.
		return permissionChecker.checkPermission(opCode) == AppOpsManager.MODE_ALLOWED;
	}

	public int checkOp(int opCode)
	{
		return permissionChecker.checkPermission(opCode);
	}

	public static boolean openAndCheckSetting(Context context,int itemId) {
		RuleConfig mRuleConfig = new RuleConfig();
		try
		{
			// runCheck failures are printed and ignored, so the GuideController is still built
			// from whatever state the RuleConfig has.
			mRuleConfig.runCheck(itemId);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		// The GuideController is constructed and not kept; the grant state is read only after it
		// exists.
		new GuideController(context, mRuleConfig);

		// Returns OneKeyPermissionHelper's isAllGranted result, read through the application
		// context.
		boolean isFailure = OneKeyPermissionHelper.getInstance(context.getApplicationContext()).isAllGranted();

		return isFailure;
	}

	public static boolean openAndCheckEmpty(Context context,int itemId){
		RuleConfig mRuleConfig = new RuleConfig();
		try
		{
			mRuleConfig.runCheck(itemId);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		new GuideController(context, mRuleConfig);
		// True when OneKeyPermissionHelper has no steps once the guide has been built.
		return OneKeyPermissionHelper.getInstance(context.getApplicationContext()).getSteps().isEmpty();
	}


	public static boolean startPermissionActivity(Context context) {
		RuleConfig mRuleConfig = new RuleConfig();
		try
		{
			// Always runs the check for item 1, regardless of the caller.
			mRuleConfig.runCheck(1);
		} catch(Exception e)
		{
			e.printStackTrace();
		}

		RomMatcher romMatcher = RomMatcher.getInstance(AppContextHolder.getInstance().getAppContext());
		// Resolves the ROM id with false passed, loads that ROM's rules, and scans their steps in
		// order.
		final int romId = romMatcher.resolveRomId(false);
		PermissionRuleManager ruleManager = PermissionRuleManager.getInstance();
		ruleManager.loadRules(romId);
		List<ActivityStep> list = ruleManager.getItems();
		for (ActivityStep item : list) {
			// Launches only the first step whose getTimeout() equals 16 and returns true; if no
			// step matches, nothing starts and false is returned.
			if (item.getTimeout()==16) {
				context.startActivity(item.getIntentSpec().buildIntent());
				return true;
			}
		}
		return false;
	}

	public static List<Integer> getPermissionIds(Context context,int itemId) {
		List<Integer> ids = new ArrayList<>();

		RuleConfig mRuleConfig = new RuleConfig();
		try
		{
			mRuleConfig.runCheck(itemId);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		new GuideController(context, mRuleConfig);
		// Here OneKeyPermissionHelper is fetched with the given context rather than the
		// application context.
		List<ActivityStep> list = OneKeyPermissionHelper.getInstance(context).getSteps();
		for (ActivityStep activityStep : list) {
			// Collects each step's getTimeout() value in step order.
			ids.add(activityStep.getTimeout());
		}
		return ids;
	}

}
