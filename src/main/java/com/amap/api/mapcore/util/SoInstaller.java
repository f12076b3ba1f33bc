/*
 * Installs a module file through five ordered steps. The steps check that the file at the hashed h
 * path exists, verify it against the product secret key, move and validate it into the module's
 * hashed path, run a nested SoLoadTask with the registry's server config, and sync data through
 * DataSyncChain. The constructor computes every path and builds all steps at once, so its
 * arguments are read only then. Each step returns 1000 or 1003.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class SoInstaller extends StepRunner {
    private List<Step> steps = new ArrayList<Step>();

    private ModuleResourcePaths resourcePaths;
    private DexResourcePaths dexPaths;
    private SoResourcePaths soPaths;
    private Context context;
    private DexDownloadItem productInfo;
    private AsyncRunner stateStore;
    private CacheInfo sdkRegistry;

    /**
     * The constructor dereferences resourcePaths, productInfo and sdkRegistry while building the
     * steps, so these must be non-null at construction.
     */
    public SoInstaller(Context context, DexDownloadItem productInfo, AsyncRunner stateStore,
                       CacheInfo sdkRegistry, ModuleResourcePaths resourcePaths,
                       DexResourcePaths dexPaths, SoResourcePaths soPaths) {
        this.context = context;
        this.productInfo = productInfo;
        this.stateStore = stateStore;
        this.sdkRegistry = sdkRegistry;
        this.resourcePaths = resourcePaths;
        this.dexPaths = dexPaths;
        this.soPaths = soPaths;



        // The first three steps all work on the same hashed h path.
        Step soExistsStep = new SoExistsStep(this.resourcePaths.getHashedHDirPath(),this.stateStore);
        Step soVersionCheckStep = new SoVersionCheckStep(this.resourcePaths.getHashedHDirPath(),this.productInfo.getSecretKey(),
                this.stateStore);
        Step soValidateStep = new SoValidateStep(this.resourcePaths.getHashedHDirPath(), this.resourcePaths, this.stateStore);
        // The load step receives the registry's server config, not the productInfo passed to this
        // constructor.
        DexDownloadItem serverDexInfo = this.sdkRegistry.getServerConfig();
        Step load_TaskStep = new SoLoadTaskStep(serverDexInfo, this.dexPaths, this.context, this.resourcePaths.getModuleName(),
                this.stateStore, this.sdkRegistry);
        Step dataSyncStep = new SoCopyStep(this.resourcePaths.getKeyPath(), this.sdkRegistry, this.context,
                this.stateStore, this.soPaths);

        steps.add(soExistsStep);
        steps.add(soVersionCheckStep);
        steps.add(soValidateStep);
        steps.add(load_TaskStep);
        steps.add(dataSyncStep);

    }

    @Override
    protected final List<Step> getSteps() {
        // Returns the list built in the constructor itself, not a copy.
        return steps;
    }

    @Override
    protected final boolean isReady() {
        // Besides the null checks, the product secret key must be non-empty and the registry must
        // hold a server config.
        return context != null && productInfo != null && !TextUtils.isEmpty(productInfo.getSecretKey())
                && sdkRegistry != null && sdkRegistry.getServerConfig() != null
                && resourcePaths != null && dexPaths != null && soPaths != null;
    }

    static final class SoValidateStep implements Step {
        private String pngPath = null;
        private ModuleResourcePaths resourcePaths;
        private AsyncRunner stateStore;

        public SoValidateStep(final String pngPath, final ModuleResourcePaths resourcePaths,
                              AsyncRunner stateStore) {
            this.pngPath = pngPath;
            this.resourcePaths = resourcePaths;
            this.stateStore = stateStore;
        }

        @Override
        public final int execute() {
            String finishPath = resourcePaths.getHashedPath();
            String moduleName = resourcePaths.getModuleName();
            String dirKey =  resourcePaths.getKeyPath();
            // The rename happens before validation, so a failed validation leaves the file at the
            // final path rather than at the h path.
            FileUtil.renameFile(pngPath,finishPath);
            if(!SoValidator.validate(finishPath)) {
                return 1003;
            }
            FileUtil.writeState(finishPath,moduleName, dirKey);
            return 1000;
        }

        /**
         * Queues work for the module name through the static AsyncRunner.execute, and for the key
         * path and hashed path through the instance. It also queues deletion of the module's i
         * directory.
         */
        @Override
        public final void rollback() {
            final String moduleIDirPath = resourcePaths.getHashedPath();
            final String moduleDirPath = resourcePaths.getIDirPath();
            final String moduleName = resourcePaths.getModuleName();
            final String dirKey = resourcePaths.getKeyPath();
            AsyncRunner.execute(moduleName);
            stateStore.submitTask(dirKey);
            stateStore.submitTask(moduleIDirPath);
            stateStore.submitDelete(moduleDirPath);
        }
    }

    static final class SoLoadTaskStep implements Step {
        private SoLoadTask loadTask;

        public SoLoadTaskStep(final DexDownloadItem productInfo, final DexResourcePaths dexPaths,
                              final Context context,final String soName, AsyncRunner stateStore, CacheInfo sdkRegistry) {
            loadTask = new SoLoadTask(productInfo, dexPaths, context,soName, stateStore, sdkRegistry);
        }

        @Override
        public final int execute() {
            // The constructor always sets loadTask, so the 1003 branch is only a guard; otherwise
            // the nested runner's result becomes this step's result.
            return loadTask == null ? 1003 : loadTask.run();
        }

        @Override
        public final void rollback() {
        }
    }


    static final class SoExistsStep implements Step {
        private String pngPath = null;
        private AsyncRunner stateStore;

        public SoExistsStep(final String pngPath,AsyncRunner stateStore) {
            this.pngPath = pngPath;
            this.stateStore = stateStore;
        }

        @Override
        public final int execute() {
            // Returns 1003 when nothing exists at the path and 1000 otherwise.
            return !FileUtil.exists(this.pngPath) ? 1003 : 1000;
        }

        @Override
        public final void rollback() {
        }
    }

    static final class SoCopyStep implements Step {
        private DataSyncChain copyTask;

        public SoCopyStep(String dkey , CacheInfo sdkRegistry, Context context, AsyncRunner stateStore,
                          SoResourcePaths soPaths) {
            copyTask = new DataSyncChain(dkey, sdkRegistry, context,stateStore,soPaths);
        }

        @Override
        public final int execute() {
            return copyTask.run();
        }

        @Override
        public final void rollback() {
        }
    }
}
