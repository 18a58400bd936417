/*
 * Builds one AnimatorSet at construction that plays three ObjectAnimators together on a WaveView.
 * ObjectAnimator finds its setters by property name, so waveShiftRatio, waterLevelRatio and
 * amplitudeRatio must keep matching WaveView's setWaveShiftRatio, setWaterLevelRatio and
 * setAmplitudeRatio. start turns the wave on and starts the set; cancel ends it.
 */
package com.telbetec.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives a WaveView: the waves roll sideways without end, the water rises to half, and the wave
 * height swells and ebbs.
 */
public class WaveHelper {

    private WaveView mWaveView;
    private AnimatorSet mAnimatorSet;

    public WaveHelper(WaveView waveView) {
        mWaveView = waveView;
        initAnimation();
    }

    public void start() {
        mWaveView.setShowWave(true);
        mAnimatorSet.start();
    }

    public void cancel() {
        // end(), unlike cancel(), makes the animators assign their end values rather than stop
        // where they are.
        mAnimatorSet.end();
    }

    private void initAnimation() {
        List<Animator> animators = new ArrayList<>();

        ObjectAnimator waveShift = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio", 0f, 1f);
        // One full wave length per second, repeated forever at constant speed, so the waves scroll
        // steadily.
        waveShift.setRepeatCount(ValueAnimator.INFINITE);
        waveShift.setDuration(1000);
        waveShift.setInterpolator(new LinearInterpolator());
        animators.add(waveShift);

        // Plays once over ten seconds, rising quickly and then slowing, and then holds at half.
        ObjectAnimator waterLevel = ObjectAnimator.ofFloat(mWaveView, "waterLevelRatio", 0f, 0.5f);
        waterLevel.setDuration(10000);
        waterLevel.setInterpolator(new DecelerateInterpolator());
        animators.add(waterLevel);

        // Starts just above zero, climbs to 0.05 of the view height over five seconds, then
        // reverses back down, forever.
        ObjectAnimator amplitude = ObjectAnimator.ofFloat(mWaveView, "amplitudeRatio", 0.0001f, 0.05f);
        amplitude.setRepeatCount(ValueAnimator.INFINITE);
        amplitude.setRepeatMode(ValueAnimator.REVERSE);
        amplitude.setDuration(5000);
        amplitude.setInterpolator(new LinearInterpolator());
        animators.add(amplitude);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
    }
}
