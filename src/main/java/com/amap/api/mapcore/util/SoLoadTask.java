/*
 * Nested step runner with a single SoLoadStep. That step copies a module file into a hashed m
 * path, validates and verifies it, mirrors it into the i directory and finally places it at the
 * dex path. The runner is ready only with a non-empty soName and a productInfo.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class SoLoadTask extends StepRunner {
    private DexDownloadItem productInfo = null;
    private DexResourcePaths dexPaths = null;
    private Context context = null;
    private String soName = null;
    private List<Step> steps = new ArrayList<Step>();
    private AsyncRunner stateStore;
    private CacheInfo sdkRegistry;

    public SoLoadTask(final DexDownloadItem productInfo, final DexResourcePaths dexPaths, final Context context,
                      final String soName, AsyncRunner stateStore, CacheInfo sdkRegistry) {
        this.productInfo = productInfo;
        this.dexPaths = dexPaths;
        this.context = context;
        this.soName = soName;
        this.stateStore = stateStore;
        this.sdkRegistry = sdkRegistry;
    }

    @Override
    protected final List<Step> getSteps() {
        // The step is built when the steps are requested, so the secret key is read at that point
        // and not in the constructor.
        final Step loadJarTest = new SoLoadStep(soName, productInfo.getSecretKey(),dexPaths,stateStore, sdkRegistry, context);
        steps.add(loadJarTest);
        return steps;
    }

    @Override
    protected final boolean isReady() {
        return !TextUtils.isEmpty(soName) && productInfo != null;
    }

    static final class SoLoadStep implements Step {
        private String soName = null;
        private String productId;
        private DexResourcePaths dexPaths;
        private AsyncRunner stateStore;
        private CacheInfo sdkRegistry;
        private Context context;

        public SoLoadStep(final String soName, final String productId,DexResourcePaths dexPaths,
                          AsyncRunner stateStore, CacheInfo sdkRegistry, Context context) {
            this.soName = soName;
            this.productId = productId;
            this.dexPaths = dexPaths;
            this.stateStore = stateStore;
            this.sdkRegistry = sdkRegistry;
            this.context = context;
        }

        @Override
        public final int execute() {
            final String desPath = dexPaths.getHashedMDirPath();
            // soName serves as the copy source. The checks below look only at the destination, so
            // a failed copy shows up as a missing or invalid file.
            FileUtil.copyFile(soName,desPath);
            if(!FileUtil.exists(desPath) || !SoValidator.validate(desPath)) {
                return 1003;
            }
            FileUtil.copyDir(desPath,dexPaths.getIDirPath());
            // Verification runs after the copy into the i directory, so a 1003 here leaves that
            // copy in place.
            if(!FileUtil.verify(productId, desPath)) {
                return 1003;
            }
            // Deleting first makes the final existence check reflect this copy rather than an
            // older file at the dex path.
            FileUtil.deleteDir(dexPaths.getDexPath());
            FileUtil.copyFile(desPath,dexPaths.getDexPath());

            if(FileUtil.exists(dexPaths.getDexPath())) {
               return 1000;
            }
            return 1003;
        }

        /**
         * Queues tasks for the hashed m path and the source, plus deletion of the dex path.
         */
        @Override
        public final void rollback() {
            stateStore.submitTask(dexPaths.getHashedMDirPath());
            stateStore.submitTask(soName);
            stateStore.submitDelete(dexPaths.getDexPath());
        }
    }
}
