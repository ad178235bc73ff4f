/*
 * Draws animated sine waves, whose height follows setVolume, into an off-screen bitmap that onDraw
 * copies to the screen. start resets the phase, cancels pending frames and posts frameTask, a
 * SoundWaveTicker that calls drawWaves, advances phase by phaseStep and reposts itself. stop
 * removes that task and drops the bitmap, so nothing shows until a later frame rebuilds it. Each
 * wave is a polyline sampled every waveDensity pixels and tapered to zero at both edges, and the
 * WaveStyle decides how the waves are offset from each other. Detaching from the window also stops
 * the loop.
 */
package com.quavador.aicover.ui.micphone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class SoundWaveView extends View {

  private float waveDensity = 8;
  private float waveCycles = 1f;
  private float waves = 4;
  float phaseStep = -0.25f;
  float phase;

  private Paint wavePaint;
  private Paint highlightPaint;

  private Canvas bitmapCanvas;
  private Bitmap bitmap;

  private float volume;

  private WaveStyle waveStyle = WaveStyle.NORMAL;

  public SoundWaveView(Context context) {
    this(context, null);
  }

  public SoundWaveView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SoundWaveView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initPaints();
  }

  /**
   * Lighter alpha for secondary waves. The idea is that they're all the same but they are diminishing
   */
  private int scaleAlpha(int index, int source) {
    // Starting at 255 with five waves, the waves are drawn at alphas 255, 102, 61, 36 and 21: the
    // first step keeps 40% and later steps keep 60%.
    float alpha = index == 0 ? 0.4f : 0.6f;
    return (int) (source * alpha);
  }

  @SuppressLint("NewApi")
  private void initPaints() {
    wavePaint = new Paint();
    wavePaint.setAntiAlias(true);
    // This colour's alpha byte is zero, but drawWaves sets the alpha before drawing, so the lines
    // still show.
    wavePaint.setColor(0x00a3ed);
    wavePaint.setStrokeWidth(1.2f * getResources().getDisplayMetrics().density);

    highlightPaint = new Paint();
    highlightPaint.setAntiAlias(true);
    highlightPaint.setColor(Color.WHITE);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }
    setClickable(false);
  }

  private void clearCanvas() {
    if (bitmapCanvas != null) {
      bitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
    }
  }

  public synchronized void start() {
    phase = 0;
    // Calling stop first means repeated start calls leave a single pending frame, and the bitmap
    // is rebuilt on the next frame.
    stop();
    post(frameTask);
  }

  public synchronized void stop() {
    removeCallbacks(frameTask);
    releaseBitmap();
    clearCanvas();
    invalidate();
  }

  synchronized void releaseBitmap() {
    if (bitmap != null) {
      bitmap = null;
      bitmapCanvas = null;
    }
  }

  /**
   * SoundWaveTicker reposts this same instance, so removeCallbacks in stop cancels the whole loop.
   */
  final Runnable frameTask = new SoundWaveTicker(this);

  void drawWaves() {
    int width = getWidth() - getPaddingLeft() - getPaddingRight();
    int height = getHeight() - getPaddingTop() - getPaddingBottom();

    if (width <= 0 || height <= 0) {
      // Doesn't make sense to draw if we don't have space
      return;
    }

    if (bitmap == null) {
      Bitmap.Config config = Bitmap.Config.ARGB_4444;
      // Sized to the full view including padding; drawing is shifted by the padding through
      // translate below.
      bitmap = Bitmap.createBitmap(getWidth(), getHeight(), config);
      bitmapCanvas = new Canvas(bitmap);
    }

    Canvas canvas = bitmapCanvas;
    float amplitude = this.volume;
    clearCanvas();

    float[] basePositionFactors = new float[(int) waves];
    // Factors fall from 1 in equal steps. With five waves they are 1.0, 0.7, 0.4, 0.1 and -0.2, so
    // later waves are flatter and the last one is mirrored.
    for (int i = 0; i < waves; i++) {
      basePositionFactors[i] = (1f - (i / (float) waves)) * 1.5f - 0.5f;
    }

    int halfWidth = width / 2;
    int halfHeight = height / 2;
    float invHalfWidth = 1f / halfWidth;

    // waveCycles full sine periods span the padded width. With a width of 200 and one cycle, this
    // is about 0.0314 radians per pixel.
    float range = (float) (2 * Math.PI * waveCycles) / width;
    float divisor = ((float) halfHeight) - 4f;
    // A volume of 100 peaks at halfHeight - 4 px. For example, height 100 gives a 46 px peak, and
    // volume 50 gives 23 px.
    amplitude = (divisor * amplitude) / 100f;

    canvas.translate(getPaddingLeft(), getPaddingTop());

    float lastpos = 0;
    float pos;
    float lastX = 0;
    // Sampling runs one step past the width, so the last segment, clamped by Math.min, ends
    // exactly at the right edge.
    float endX = width + waveDensity;

    if (waveStyle == WaveStyle.NORMAL) {
      for (float x = 0; x < endX; x = x + waveDensity) {
        pos = Math.min(width, x);
        // A parabolic taper that is 1 at the centre and 0 at both edges. At a quarter of the width
        // it is 0.75.
        float f = -((float) Math.pow((pos - halfWidth) * invHalfWidth, 2)) + 1f;
        float s = f * amplitude * (float) Math.sin(range * pos + phase);
        wavePaint.setAlpha(255);
        for (int i = 0; i < waves; i++) {
          canvas.drawLine(lastX, halfHeight + lastpos * (basePositionFactors[i]), pos, halfHeight
              + s * basePositionFactors[i], wavePaint);
          wavePaint.setAlpha(scaleAlpha(i, wavePaint.getAlpha()));
        }
        lastX = pos; // position of x
        lastpos = s; // position of y
      }
    } else if (waveStyle == WaveStyle.SIRI) {
      // SIRI shifts each wave's phase by 1.2π divided by the wave count, which is about 0.754
      // radians between neighbours when there are five waves.
      float phaseGap = (float) (Math.PI / waves * 1.2f);
      wavePaint.setAlpha(255);
      for (int i = 0; i < waves; i++) {
        lastX = 0;
        lastpos = 0;
        for (float x = 0; x < endX; x = x + waveDensity) {
          pos = Math.min(width, x);
          float f = -((float) Math.pow((pos - halfWidth) * invHalfWidth, 2)) + 1f;
          float s = f * amplitude * (float) Math.sin(range * pos + phase + i * phaseGap);
          canvas.drawLine(lastX, halfHeight + lastpos * (basePositionFactors[i]), pos, halfHeight
              + s * basePositionFactors[i], wavePaint);
          lastX = pos; // position of x
          lastpos = s; // position of y
        }
        wavePaint.setAlpha(scaleAlpha(i, wavePaint.getAlpha()));
      }
    } else {
      wavePaint.setAlpha(255);
      for (int i = 0; i < waves; i++) {
        lastX = 0;
        lastpos = 0;
        for (float x = 0; x < endX; x = x + waveDensity) {
          pos = Math.min(width, x);
          float f = -((float) Math.pow((pos - halfWidth) * invHalfWidth, 2)) + 1f;
          // Each segment starts at the unscaled previous height but ends at the scaled one, so
          // segments join only where the factor is 1. Each wave's phase is offset by i times
          // phaseStep.
          float s = f * amplitude * (float) Math.sin(range * pos + phase + i * phaseStep);
          canvas.drawLine(lastX, halfHeight + lastpos * 1, pos, halfHeight + s
              * (basePositionFactors[i]), wavePaint);
          lastX = pos; // position of x
          lastpos = s; // position of y
        }
        wavePaint.setAlpha(scaleAlpha(i, wavePaint.getAlpha()));
      }
    }
    // Undoing the padding shift matters because the same canvas is reused on every frame.
    canvas.translate(-getPaddingLeft(), -getPaddingTop());
  }

  public int getWaves() {

    return (int) waves;
  }

  @Override
  protected void onDetachedFromWindow() {
    stop();
    super.onDetachedFromWindow();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (bitmap != null) {
      canvas.drawBitmap(bitmap, 0, 0, null);
    }
  }

  public void setVolume(float volume) {
    this.volume = volume;
  }

  public void setWaveColor(int color) {
    if (wavePaint != null) {
      wavePaint.setColor(color);
    }
  }


  public void setWaveDensity(float density) {
    this.waveDensity = density;
  }

  public void setWaveStyle(WaveStyle style) {
    this.waveStyle = style;
  }

  public void setWaveWidth(float width) {
    if (wavePaint != null) {
      wavePaint.setStrokeWidth(width);
    }
  }

  public void setWaves(int waves) {
    this.waves = waves;
  }
}
