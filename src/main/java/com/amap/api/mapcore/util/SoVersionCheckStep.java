/*
 * Step that checks the file at the given path with FileUtil.verify against the product key,
 * returning 1000 if it passes and 1003 if not. Rollback hands the path to AsyncRunner.execute.
 */
package com.amap.api.mapcore.util;

public final class SoVersionCheckStep implements StepRunner.Step {

    private String pngPath = null;
    private String productId = null;
    private AsyncRunner stateStore;

    public SoVersionCheckStep(final String pngPath, final String productId, AsyncRunner stateStore) {
        this.pngPath = pngPath;
        this.productId = productId;
        this.stateStore = stateStore;
    }

    @Override
    public final int execute() {
        final boolean isValid = FileUtil.verify(this.productId, this.pngPath);
        return isValid ? 1000 : 1003;
    }

    @Override
    public final void rollback() {
        AsyncRunner.execute(pngPath);
    }
}
