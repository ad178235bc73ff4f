package com.quavador.aicover.ui.micphone;

/**
 * Selects the drawing branch in SoundWaveView.drawWaves. Any value other than NORMAL or SIRI uses
 * the last branch.
 */
public enum WaveStyle {
	NORMAL,// 正常模式
	SIRI,// siri显示模式
	ACCIDENTAL// 无规则坐标线
}
