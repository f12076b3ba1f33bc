/*
 * Maps one progress value from 0 to 1 onto a three-phase entrance for a main view and three sub
 * views. The caller drives it through setProgress or applyProgress. The constructor splits
 * progress at durationA/total and (durationA+durationB)/total. Across the first two phases the
 * main view fades in; it holds minScale in phase one and moves to dipScale in phase two. In phase
 * three it bounces along a sine while the sub views appear and fade in, and reset jumps straight
 * to the end state.
 */
package com.alterel.security.accessibilitysuper.ui.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ViewFadeScaleAnimator {

    private View mainView;
    private View subView1;
    private View subView2;
    private View subView3;

    private long durationA; // 第一阶段的时间
    private long durationB; // 第二阶段缩小的时间
    private long durationC; // 弹跳＋显示副图的时间
    private long durationAB;

    private float phaseOneEnd; // 第一个阶段结束的位置
    private float phaseTwoEnd; // 第二个阶段结束的位置

    private float phaseOneRate; // 第一个阶段时间速度
    private float phaseTwoRate; // 第二个阶段时间速度
    private float phaseThreeRate; // 第三个阶段时间速度

    // default value
    private float minScale; // 第一阶段的缩放值
    /**
     * The constructor fixes this at 1 and no setter changes it, so phase two ends at full size.
     */
    private float dipScale; // 第二阶段结束时的缩放值
    private float startAlpha;
    private float endAlpha;
    private int bounceCount; // 弹跳频率
    /**
     * This stays 0 unless setBounceAmplitude is called, and at 0 the phase-three scale is always
     * 1.
     */
    private float bounceAmplitude; // 弹跳振幅

    private  long totalDuration;

    public long getDurationAB() {
        return durationAB;
    }

    public long getDurationC() {
        return durationC;
    }

    public long getDurationA() {
        return durationA;
    }


    /**
     * These setters only store values. The phase ends and rates keep their constructor values, so
     * later duration changes do not move the phase boundaries.
     */
    public void setDurationAB(long durationAB) {
        this.durationAB = durationAB;
    }

    public void setDurationB(long durationB){
        this.durationB = durationB;
    }

    public void setDurationA(long durationA){
        this.durationA = durationA;
    }


    public void setBounceCount(int bounceCount) {
        this.bounceCount = bounceCount;
    }

    public void setBounceAmplitude(float bounceAmplitude) {
        this.bounceAmplitude = bounceAmplitude;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setProgress(float progress) {
        applyProgress(progress);
    }


    public void applyProgress(float progressRate) {
        float phaseOne = phaseOneProgress(progressRate);
        // Main alpha spans phases one and two. With durations 200, 300 and 500 ms, phaseOneRate is
        // 2, so progress 0.2 gives alpha 0.4 and 0.5 or more gives the end alpha.
        if (phaseOne >= 0f && phaseOne <= 1f) {
            float alpha = startAlpha + phaseOne * (endAlpha - startAlpha);
            mainView.setAlpha(alpha);
        } else {
            mainView.setAlpha(endAlpha);
        }
        if (progressRate >= 0f && progressRate < phaseOneEnd) {
            // 这里是执行第一个动画阶段  从无到有
            mainView.setScaleX(minScale);
            mainView.setScaleY(minScale);
        } else if (progressRate >= phaseOneEnd && progressRate < phaseTwoEnd) {
            // 这里是执行第二个动画阶段稍微缩小
            float phaseTwo = phaseTwoProgress(progressRate);
            // With the same durations, phaseTwoRate is 1000/300, so progress 0.35 gives phase two
            // 0.5, halfway from minScale to dipScale.
            float scale = minScale - phaseTwo * (minScale - dipScale);
            mainView.setScaleX(scale);
            mainView.setScaleY(scale);
        } else if (progressRate >= phaseTwoEnd && progressRate <= 1f ) {
            // 第三个阶段弹跳并显示副图
            float phaseThree = phaseThreeProgress(progressRate);
            // 正弦曲线 f(x) = 1 - A*sin (B*x)
            float scale = 1 - (float) (bounceAmplitude * Math.sin(bounceCount * 1f * Math.PI * phaseThree));
            // With bounceCount 2 the sine runs one full period: phase three 0.25 gives scale 1 -
            // A, 0.5 gives 1 and 0.75 gives 1 + A.
            mainView.setScaleX(scale);
            mainView.setScaleY(scale);
            float alpha = startAlpha + phaseThree * (endAlpha - startAlpha);
            if (subView1.getVisibility() != View.VISIBLE) {
                // Visibility changes are posted to each view's queue. Until the first runs, every
                // frame may post another, and all of them set the same state.
                subView1.post(new Runnable() {
                    @Override
                    public void run() {
                        subView1.setVisibility(View.VISIBLE);
                    }
                });
            }
            subView1.setAlpha(alpha);
            if (subView2.getVisibility() != View.VISIBLE) {
                subView2.post(new Runnable() {
                    @Override
                    public void run() {
                        subView2.setVisibility(View.VISIBLE);
                    }
                });
            }
            subView2.setAlpha(alpha);
            if (subView3.getVisibility() != View.VISIBLE) {
                subView3.post(new Runnable() {
                    @Override
                    public void run() {
                        subView3.setVisibility(View.VISIBLE);
                    }
                });
            }
            subView3.setAlpha(alpha);
        } else {
            // 进度超出范围时恢复原始缩放
            mainView.setScaleX(1f);
            mainView.setScaleY(1f);
            // Progress below 0 or above 1 lands here and shows the finished state.
            subView1.setAlpha(endAlpha);
            subView2.setAlpha(endAlpha);
            subView3.setAlpha(endAlpha);
        }
    }

    public void reset() {

        mainView.setAlpha(endAlpha);
        mainView.setScaleX(1f);
        mainView.setScaleY(1f);
        // Unlike applyProgress, reset sets visibility directly instead of posting it.
        subView1.setVisibility(View.VISIBLE);
        subView2.setVisibility(View.VISIBLE);
        subView3.setVisibility(View.VISIBLE);
        subView1.setAlpha(endAlpha);
        subView2.setAlpha(endAlpha);
        subView3.setAlpha(endAlpha);
    }

    public ViewFadeScaleAnimator(View mainView, View subView1,View subView2,View subView3,
                                 float scale,
                                 long durationA,long durationB,long durationC) {


        this.mainView = mainView;
        this.subView1 = subView1;
        this.subView2 = subView2;
        this.subView3 = subView3;
        this.minScale = scale;
        this.durationC = durationC;
        this.dipScale = 1f;
        this.startAlpha = 0f;
        this.endAlpha = 1f;
        this.bounceCount = 2;
        this.durationA = durationA;
        this.durationB = durationB;
        // Every duration must be positive. A zero durationB or durationC makes its rate infinite,
        // and a zero total makes the phase ends NaN.
        this.totalDuration = durationA + durationB + durationC;
        durationAB = (durationA + durationB);
        this.phaseOneRate = totalDuration * 1f / durationAB;
        this.phaseThreeRate = totalDuration * 1f / durationC;
        this.phaseTwoRate = totalDuration * 1f / durationB;
        this.phaseOneEnd = durationA * 1f / totalDuration;
        this.phaseTwoEnd = (durationA + durationB) * 1f / totalDuration;
    }

    private float phaseTwoProgress(float progress) {
        return (progress - phaseOneEnd) * phaseTwoRate;
    }

    private float phaseThreeProgress(float progress) {
        return (progress - phaseTwoEnd) * phaseThreeRate;
    }


    private float phaseOneProgress(float progress) {
        return phaseOneRate * progress;
    }
}
