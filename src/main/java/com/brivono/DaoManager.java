/*
 * Loads and upserts ModuleInfo records through a SqliteDao built on the shared AdReporter config
 * instance. The constructor builds the dao, and a failed build leaves it null. saveItem rebuilds a
 * null dao before use. getAll does not rebuild it, so with a null dao its call throws, is caught,
 * and getAll returns null.
 */
package com.brivono;

import android.content.Context;

import java.util.List;

public final class DaoManager {

	private SqliteDao dao;
	private Context context;

	public DaoManager(Context context, boolean isGD) {
		this.context = context;

		dao = createDao(this.context, isGD);
	}

	/**
	 * Any Throwable from building the dao is swallowed and null is returned; the failure is
	 * reported only when isGD is false.
	 */
	private static SqliteDao createDao(Context context, boolean isGD) {
		SqliteDao dao = null;
		try {
			dao = new SqliteDao(context, SqliteDao
					.getInstance(AdReporter.class));

		} catch (Throwable e) {
			if (!isGD) {
				DownloadListener2.report(e, "sd", "gdb");
			}
		}
		return dao;
	}

	/**
	 * 从数据库取出所有记录
	 */
	public final List<ModuleInfo> getAll() {
		// Stays null if the query throws, so callers must handle a null result as well as an empty
		// list.
		List<ModuleInfo> all = null;
		try {
			String querySql = ModuleInfo.flagConfig();

			all = dao.queryList(querySql, ModuleInfo.class, true);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return all;
	}

	/**
	 * 保存单条记录到数据库：没有则插入，已有但都不相同则更新
	 * 
	 * @param moduleInfos
	 */
	public final void saveItem(ModuleInfo moduleInfos) {
		if (moduleInfos != null) {
			try {
				if (dao == null) {
					dao = createDao(context, false);
				}
				// Builds the selection for rows with this app id; the same string is reused as the
				// WHERE clause of the update below.
				String buildQueryString = ModuleInfo.buildQueryString(moduleInfos
						.getAppId());
				List<ModuleInfo> queried = dao.query(buildQueryString, ModuleInfo.class);

				if (queried == null || queried.size() == 0) {
					dao.insert(moduleInfos);
				} else {

					// An update is written only when no stored row for this app id equals the new
					// record; if an equal row exists, nothing is written.
					boolean allDiff = true;
					for (ModuleInfo fs : queried) {
						if (fs.equals(moduleInfos)) {
							allDiff = false;
							break;
						}
					}
					if (allDiff) {
						// Every row matching the app-id selection is overwritten with the new
						// values, not just one.
						dao.update(buildQueryString, moduleInfos);
					}
				}
			} catch (Throwable e) {
				DownloadListener2.report(e, "sd", "it");
			}
		}
	}
}
