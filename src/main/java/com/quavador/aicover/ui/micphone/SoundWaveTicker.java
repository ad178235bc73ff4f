/*
 * Runs one frame of a SoundWaveView and reschedules itself through the view's frameTask, aiming at
 * 40 ms per frame.
 */
package com.quavador.aicover.ui.micphone;

class SoundWaveTicker implements Runnable {
    final SoundWaveView waveView;

    SoundWaveTicker(SoundWaveView waveView) {
        this.waveView = waveView;
    }

    @Override
    public void run() {
        try {
            long millis = System.currentTimeMillis();
            waveView.drawWaves();
            waveView.phase = waveView.phase + waveView.phaseStep;
            waveView.invalidate();
            // Drawing that took 15 ms leaves a 25 ms delay, and an overlong frame still waits 1
            // ms.
            long delay = 40 - (System.currentTimeMillis() - millis);
            waveView.postDelayed(waveView.frameTask, Math.max(1, delay));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
