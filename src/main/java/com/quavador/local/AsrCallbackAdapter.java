/*
 * Adapts engine events to a ScoreListener by forwarding each callback unchanged when a listener is
 * present. LocalAsrEngine.init builds one around the caller's listener and hands it to
 * EngineController.init. Every event is dropped silently if the listener is null, and raw audio
 * buffers are never forwarded.
 */
package com.quavador.local;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.engine.EngineListener;
import com.quavador.local.listener.ScoreListener;

/**
 * 封装了识别结果回调
 * 
 * @hide
 */
final class AsrCallbackAdapter implements EngineListener {
  /**
   * Fixed at construction; null is allowed and turns every event into a no-op.
   */
  private ScoreListener listener;

  public AsrCallbackAdapter(ScoreListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onReadyForSpeech() {
    if (null != listener) {
      listener.onReadyForSpeech();
    }
  }

  @Override
  public final void onRmsChanged(float rmsdB) {
    if (null != listener) {
      listener.onRmsChanged(rmsdB);
    }
  }

  @Override
  public final void onInit(int status) {
    if (null != listener) {
      listener.onInit(status);
    }
  }

  @Override
  public final void onError(AIError error) {
    if (null != listener) {
      listener.onError(error);
    }
  }

  @Override
  public final void onResults(AIResult results) {
    if (null != listener) {
      listener.onResults(results);
    }
  }

  @Override
  public final void onBufferReceived(byte[] buffer) {}
  @Override
  public final void onBeginningOfSpeech() {
    if (null != listener) {
      listener.onBeginningOfSpeech();
    }
  }

  @Override
  public final void onEndOfSpeech() {
    if (null != listener) {
      listener.onEndOfSpeech();
    }
  }

  @Override
  public final void onRecordReleased() {
    if (listener != null) {
      listener.onRecordReleased();
    }
  }

}
