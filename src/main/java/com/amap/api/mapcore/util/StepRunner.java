package com.amap.api.mapcore.util;

import java.util.List;

/**
 * 操作链管理器，按顺序执行步骤的抽象基类。
 */
public abstract class StepRunner {

    /**
     * 执行整个操作链。
     * <p>
     * 执行流程：<br>
     * - 检查链是否就绪 <br>
     * - 获取并验证步骤列表 <br>
     * - 按顺序执行每个步骤 <br>
     * - 如果任何步骤失败，执行回滚操作 <br>
     *
     * @return 执行结果代码：<br>
     *         1000 - 所有步骤执行成功 <br>
     *         1001 - 步骤列表为空 <br>
     *         1003 - 步骤执行失败并完成回滚 <br>
     *         1004 - 链未准备就绪 <br>
     */
    public final int run() {
        // Readiness is checked before getSteps(), so a chain that is not ready returns 1004 even
        // with an empty step list.
        if (!isReady()){
            return 1004;
        }
        List<Step> steps = getSteps();
        if (steps == null || steps.size() == 0) {
            return 1001;
        }
        return runSteps(steps);
    }

    /**
     * 执行所有步骤。
     *
     * @param steps 要执行的步骤列表
     * @return 执行结果代码
     */
    private int runSteps(List<Step> steps) {
        int result;
        int index = 0;

        while (index < steps.size()) {
            Step step = steps.get(index);
            // A null step counts as a failure; earlier steps are rolled back, and the null slot
            // itself is skipped.
            if (step == null) {
                return rollbackSteps(steps, index);
            }

            try {
                result = step.execute();
                if (result != 1000) {
                    // Any code other than 1000 is a failure; the step's own code is dropped and
                    // 1003 returned instead.
                    result = rollbackSteps(steps,index);
                    return result;
                }
                index++;
            } catch (Throwable e) {
                result = rollbackSteps(steps,index);
                return result;
            }
        }
        return 1000;
    }

    /**
     * 回滚已执行的步骤。
     *
     * @param steps 步骤列表
     * @param failed 失败的步骤索引
     * @return 错误码 1003
     */
    private static int rollbackSteps(List<Step> steps, int failed) {
        int i = 0;
        // Rolls back in forward order from index 0 through the failed step inclusive, so the
        // failing step's rollback also runs. E.g. a failure at index 1 rolls back steps 0 and then
        // 1.
        while (i < steps.size() && i <= failed) {
            Step step = steps.get(i);
            if (step != null) {
                try {
                    step.rollback();
                } catch (Throwable ex) {
                    // A throwing rollback is reported and does not stop the remaining rollbacks.
                    ErrorReporter.reportException(ex, "po", "s0");
                }
            }
            i++;
        }
        return 1003;
    }

    /**
     * 获取需要执行的步骤列表。
     *
     * @return 步骤列表，为null或为空时不执行
     */
    protected abstract List<Step> getSteps();

    /**
     * 检查操作链是否就绪。
     *
     * @return true如果可以开始执行，false否则
     */
    protected abstract boolean isReady();

    /**
     * 定义单个处理步骤的接口。
     */
    public interface Step {

        /**
         * 执行步骤的具体逻辑。
         *
         * @return 步骤执行结果，1000 表示执行成功，其他值表示失败
         */
        int execute();

        /**
         * 回滚步骤的操作。
         */
        void rollback();
    }
}
