package com.alterel.security.accessibilitysuper.core;

/**
 * 常量定义
 */
public class Codes {
    /**
     * Protected, so only this package and subclasses can read these. StepRunner passes STEP_2 to
     * ActionExecutor.execute. LEVEL_n and STEP_n share values, so a bare int does not say which
     * group it came from.
     */
    protected static final int CODE_8000 = 8000;
    protected static final int CODE_6000 = 6000;
    protected static final int CODE_2000 = 2000;
    protected static final int LEVEL_1 = 1;
    protected static final int LEVEL_2 = 2;
    protected static final int STEP_3 = 3;
    protected static final int STEP_2 = 2;
    protected static final int STEP_4 = 4;
    protected static final int STEP_1 = 1;
    protected static final int LEVEL_3 = 3;

}
