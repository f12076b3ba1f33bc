package com.amap.api.mapcore.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据同步处理器实现
 * <p>
 * 使用示例：<br>
 * <pre>
 * DataSyncChain syncChain = new DataSyncChain(key, store, context, manager, paths);
 * int result = syncChain.run();
 * </pre>
 * <p>
 * <pre>
 * 按顺序执行以下步骤，任一步骤失败时回滚：<br>
 * - 复制并校验文件（KeyStep）
 * - 校验条目（VerifyStep）
 * - 复制条目并保存状态（SaveStep）
 * </pre>
 */
public final class DataSyncChain extends StepRunner {

    private String key;
    private Context context;
    private CacheInfo store;
    private SoResourcePaths info;

    private AsyncRunner manager;
    private List<Step> steps = new ArrayList<>();

    /**
     * 创建数据同步处理器链。
     *
     * @param k 源文件路径
     * @param st 缓存信息
     * @param ctx 上下文
     * @param mn 异步删除执行器
     * @param inf 路径信息
     */
    public DataSyncChain(String k, CacheInfo st,
                         Context ctx, AsyncRunner mn,
                         SoResourcePaths inf) {
        key = k;
        store = st;
        context = ctx;
        manager = mn;
        info = inf;

        // Initialize processing steps
        SoFile m = store.getModuleInfo();
        // Order matters: the runner executes steps by list index, so the file is copied and
        // installed before entries are verified, and entries are verified before SaveStep marks
        // the cache done.
        steps.add(new KeyStep(key, info, context, manager));
        steps.add(new VerifyStep(context, m, info, manager));
        steps.add(new SaveStep(info, manager, store, context));
    }

    @Override
    protected final List<Step> getSteps() {
        return steps;
    }

    @Override
    protected final boolean isReady() {
        // Returning false makes run() return 1004 before any step executes; the steps use these
        // fields without their own null checks.
        return !TextUtils.isEmpty(key)
                && store != null
                && store.getModuleInfo() != null
                && context != null
                && info != null;
    }

    /**
     * 文件复制步骤。
     * <p>
     * 将源文件复制到暂存路径，校验通过后进行安装。<br>
     */
    static final class KeyStep implements Step {
        private String key;
        private Context context;
        private AsyncRunner manager;
        private SoResourcePaths info;

        /**
         * @param k 源文件路径
         * @param inf 路径信息
         * @param ctx 上下文
         * @param mn 异步删除执行器
         */
        public KeyStep(String k,  SoResourcePaths inf, Context ctx, AsyncRunner mn) {
            key = k;
            info = inf;
            context = ctx;
            manager = mn;
        }

        @Override
        public final int execute() {
            // Stays 1003 when copying or installing throws, or when the staged file fails
            // validation; only a completed install yields 1000.
            int code = 1003;
            try {
                // Copy to the staging path
                FileUtil.copyFile(key, info.getStagingPath());

                if (SoValidator.isValid(info.getStagingPath())) {
                    FileUtil.install(info.getStagingPath(), info);
                    code = 1000;
                }
            } catch (Throwable e) {
            }
            return code;
        }

        @Override
        public final void rollback() {
            manager.submitDelete(info.getTempPath());
        }
    }

    /**
     * 条目校验步骤。
     * <p>
     * 使用模块配置校验各条目。<br>
     */
    static final class VerifyStep implements Step {
        private SoFile config;
        private Context context;
        private SoResourcePaths info;
        private AsyncRunner manager;

        /**
         * @param ctx 上下文
         * @param m 模块配置
         * @param inf 路径信息
         * @param mn 异步删除执行器
         */
        public VerifyStep(Context ctx, SoFile m, SoResourcePaths inf, AsyncRunner mn) {
            context = ctx;
            config = m;
            info = inf;
            manager = mn;
        }

        @Override
        public final int execute() {
            // An exception from verifyEntries reaches the runner, which treats it like 1003 and
            // rolls back.
            return config.verifyEntries(info) ? 1000 : 1003;
        }

        @Override
        public final void rollback() {
            manager.submitDelete(info.getTempPath());
        }
    }

    /**
     * 数据存储步骤。
     * <p>
     * 将各条目从外部路径复制到内部路径，并保存状态。<br>
     */
    static final class SaveStep implements Step {
        private CacheInfo store;

        private Context context;
        private AsyncRunner manager;
        private SoResourcePaths info;

        /**
         * @param inf 路径信息
         * @param mn 异步删除执行器
         * @param st 缓存信息
         * @param ctx 上下文
         */
        public SaveStep(SoResourcePaths inf, AsyncRunner mn,
                        CacheInfo st, Context ctx) {
            info = inf;
            manager = mn;
            store = st;
            context = ctx;
        }

        @Override
        public final int execute() {
            SoFile m = store.getModuleInfo();

            FileUtil.prepareDir(info.getWorkDir());

            // Copy each entry from the external to the internal path
            for (int i = 0; i < m.getEntries().size(); i++) {
                SoFileInfo i1 = m.getEntries().get(i);
                String name = i1.getSoFileName();
                try {
                    FileUtil.copyFile(info.getExternalSoPathUnchecked(name),
                            info.getInternalSoPath(name));
                } catch (Throwable e) {
                    // The first failing entry stops the loop; entries already copied stay in place
                    // and the done flag is not set.
                    return 1003;
                }
            }

            // Mark as done and save
            store.setFlagM(true);
            store.save(context);

            return 1000;
        }

        @Override
        public final void rollback() {
            manager.submitDelete(info.getTempPath());
            // Also clears the persisted cache info, undoing a saved flag; this rollback runs when
            // SaveStep itself fails too.
            CacheInfo.clear(context);
        }
    }
}
