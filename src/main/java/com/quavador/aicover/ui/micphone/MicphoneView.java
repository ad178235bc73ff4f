/*
 * Wraps a sound-wave view and a microphone image, both XML children, and switches between them.
 * stopListening hides the image and starts the wave animation, while startListening shows the
 * image and halts the wave. Both methods and setVolume do nothing until onFinishInflate has looked
 * up the two children, so calls made before inflation finishes are dropped. setVolume passes the
 * level to the wave, which scales its peak from it on each frame.
 */
package com.quavador.aicover.ui.micphone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavador.aicover.R;

public class MicphoneView extends FrameLayout {

    private SoundWaveView soundWave;
    private ImageView micImage;

    private Animation rotateAnimation;

    public MicphoneView(Context context) {
        this(context, null);
    }

    public MicphoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicphoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Clickable, so taps on this frame are consumed here instead of passing to views beneath
        // it.
        setClickable(true);
    }

    public void stopListening() {
        if (soundWave != null && micImage != null) {
            micImage.setAnimation(null);
            micImage.setVisibility(GONE);
            soundWave.start();
        }
    }

    public void startListening() {
        if (soundWave != null && micImage != null) {
            micImage.setAnimation(null);
            micImage.setVisibility(VISIBLE);
            soundWave.stop();
        }

    }

    @Override
    protected void onFinishInflate() {
        // The inflated layout must contain both ids. The wave is set to five SIRI-style lines,
        // each offset in phase from the one before.
        soundWave = (SoundWaveView) findViewById(R.id.sound_wave);
        soundWave.setWaves(5);
        soundWave.setWaveStyle(WaveStyle.SIRI);
        micImage = (ImageView) findViewById(R.id.img_mic);

        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }
        super.onFinishInflate();
    }

    public void setVolume(float volume) {
        if (soundWave != null) {
            soundWave.setVolume(volume);
        }
    }


}
