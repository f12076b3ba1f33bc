/*
 * Builds an ad predicate over AdLoadStats from a JSON condition string, and is the base for the
 * range and package-list filters. parse asks each subclass factory for a filter; most return null
 * when their key is absent, and the rest are chained with OR, so one passing filter is enough.
 * Subclasses override matchesAd, while the final test method passes a null stats object before
 * matchesAd is reached. Range bounds sit in maxValue and minValue, where -1 means unset.
 */
package com.cmcm.ad.filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import com.cmcm.ad.loadstate.AdLoadStats;

/**
 * 基础广告过滤器
 */
public class AdFilter implements Predicate<AdLoadStats> {
	/**
	 * 广告过滤器Tag
	 */
	public static final String FILTER_TAG = "adfilter";
	public static AlwaysTrueFilter<AdLoadStats> ALWAYS_TRUE = new AlwaysTrueFilter<AdLoadStats>();
	public static NoneFilter<AdLoadStats> ALWAYS_FALSE = new NoneFilter<AdLoadStats>();
	protected int maxValue = -1;
	protected int minValue = -1;

	/**
	 * Each factory catches its own JSON errors, so this catch only sees a string that is not a
	 * JSON object.
	 */
	public static Predicate<AdLoadStats> parse(String s) {
		ArrayList<AdFilter> adFilterList = new ArrayList<>();
		try {
			JSONObject condObject = new JSONObject(s);
			addIfNotNull(adFilterList, AppInstalledFilter.fromJson(condObject));
			addIfNotNull(adFilterList, NumInstalledFilter.fromJson(condObject));
			addIfNotNull(adFilterList, FreeSpaceFilter.fromJson(condObject));
			addIfNotNull(adFilterList, TotalSpaceFilter.fromJson(condObject));
			addIfNotNull(adFilterList, TimeFilter.fromJson(condObject));
			addIfNotNull(adFilterList, AppUninstalledFilter.fromUninstallJson(condObject));
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		// The list is empty only when parsing failed, since TimeFilter.fromJson returns a filter
		// for any object; in that case every stats object passes.
		if (adFilterList.isEmpty()) {
			return ALWAYS_TRUE;
		}
		return AdFilter.combine(adFilterList);
	}

	public static void warmUp(String s) {
	}

	private static void addIfNotNull(ArrayList<AdFilter> list, AdFilter filter) {
		if (null != filter) {
			list.add(filter);
		}
	}

	/**
	 * Consumes the list. Three filters A, B and C become OR(OR(A, B), C). The list must hold at
	 * least one filter.
	 */
	private static Predicate<AdLoadStats> combine(ArrayList<AdFilter> filterList) {
		Predicate<AdLoadStats> result;

		if (filterList.size() == 1) {
			result = filterList.get(0);
		} else {
			OrFilter<AdLoadStats> or = new OrFilter<AdLoadStats>(filterList.remove(0), filterList.remove(0));

			for (Predicate<AdLoadStats> condAd : filterList) {
				or = new OrFilter<AdLoadStats>(or, condAd);
			}
			result = or;
		}

		return result;
	}

	/**
	 * 满足广告特征，键值对描述。
	 *
	 * @param stats
	 *            广告加载状态数据
	 * @return 是否满足过滤条件
	 */
	protected boolean matchesAd(AdLoadStats stats) {
		return true;
	}

	@Override
	public final boolean test(AdLoadStats stats) {
		// A null stats object passes and never reaches matchesAd.
		return null == stats || matchesAd(stats);
	}

	protected void onPrepare(String what) {
	}

	/**
	 * The lt key sets the upper bound and gt the lower bound, and both bounds are inclusive. A
	 * missing key leaves -1, which means unbounded, so -1 itself cannot serve as a bound. Returns
	 * this for chaining.
	 */
	public AdFilter readThresholds(JSONObject json) {
		if (null != json) {
			this.maxValue = json.optInt("lt", -1);
			this.minValue = json.optInt("gt", -1);
		}
		return this;
	}

	/**
	 * @return 是否满足上限约束（未设置上限时为真）
	 */
	protected boolean isBelowMax(int value) {
		return this.maxValue == -1 || value <= this.maxValue;
	}

	/**
	 * @return 是否满足下限约束（未设置下限时为真）
	 */
	protected boolean isAboveMin(int value) {
		return this.minValue == -1 || value >= this.minValue;
	}

	@Override
	public String toString() {
		return String.format("%s", this.getClass().getSimpleName());
	}

	/**
	 * Returns false if either side is null or empty, and true at the first candidate found in
	 * bigSet.
	 */
	public boolean containsAny(Set<String> bigSet, Collection<String> candidates) {
		if (null == bigSet || bigSet.isEmpty() || null == candidates || candidates.isEmpty()) {
			return false;
		}

		Iterator<String> iterator = candidates.iterator();
		while (iterator.hasNext()) {
			if (bigSet.contains(iterator.next())) {
				return true;
			}
		}

		return false;
	}
}
