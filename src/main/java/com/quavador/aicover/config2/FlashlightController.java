package com.quavador.aicover.config2;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import com.quavador.aicover.ui.OverflowActionView;
import com.quavador.util.Logger;
import com.quavador.util.ThreadPool;

/**
 * Switches the camera torch off the calling thread and reports back through a FlashCallback. The
 * torch mode of the camera service is used where the platform has it, otherwise the old camera
 * is held open in torch mode while the torch is on.
 */
public class FlashlightController {
	static final String TAG = FlashlightController.class.getSimpleName();

	private final Context context;
	private volatile boolean on;
	private Camera camera;

	public FlashlightController(Context context, OverflowActionView view) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public boolean isOn() {
		return on;
	}

	public void turnOn(FlashCallback callback) {
		ThreadPool.getInstance().execute(new TorchTask(this, true, callback));
	}

	public void turnOff(FlashCallback callback) {
		ThreadPool.getInstance().execute(new TorchTask(this, false, callback));
	}

	synchronized void setTorch(boolean enable) {
		try {
			if (Build.VERSION.SDK_INT >= 23) {
				setTorchMode(enable);
			} else if (enable) {
				if (camera == null) {
					camera = Camera.open();
					Camera.Parameters parameters = camera.getParameters();
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(parameters);
					camera.setPreviewTexture(new SurfaceTexture(0));
					camera.startPreview();
				}
			} else if (camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
			on = enable;
		} catch (Exception e) {
			Logger.warn(TAG, "torch switch failed: " + e);
		}
	}

	@TargetApi(23)
	private void setTorchMode(boolean enable) throws CameraAccessException {
		CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
		for (String id : manager.getCameraIdList()) {
			Boolean flash = manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
			if (flash != null && flash) {
				manager.setTorchMode(id, enable);
				return;
			}
		}
		throw new CameraAccessException(CameraAccessException.CAMERA_ERROR, "no camera with a flash");
	}
}
