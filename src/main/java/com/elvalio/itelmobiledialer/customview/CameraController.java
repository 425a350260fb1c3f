/*
 * Wraps one android.hardware.Camera whose preview frames are pushed into a MediaCodec encoder.
 * Calls must run in order: openCamera, configureCamera, setEncoder, setPreviewDisplay,
 * startPreview, then stopPreview, which releases the device. The camera sits in a static field, so
 * isCameraReady and every instance see the same one.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.view.SurfaceHolder;

// The camera: its preview feeds the encoder.
public class CameraController implements Camera.PreviewCallback
{
	/**
	 * Null means no camera is open; stopPreview resets it to null.
	 */
	static Camera camera;
	MediaCodec encoder;

	public CameraController(Context context)
	{
	}

	public static boolean isCameraReady()
	{
		return camera != null;
	}

	public static boolean hasCamera(int id)
	{
		// Ids start at zero, so id 1 exists only when at least two cameras are reported.
		return id < Camera.getNumberOfCameras();
	}

	public boolean openCamera(int id, int orientation)
	{
		try
		{
			camera = Camera.open(id);
			camera.setDisplayOrientation(orientation);
			return true;
		}
		catch(Exception exception)
		{
			// Failures are reported as false rather than thrown.
			return false;
		}
	}

	public boolean configureCamera(int width, int height)
	{
		try
		{
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPreviewSize(width, height);
			camera.setParameters(parameters);
			return true;
		}
		catch(Exception exception)
		{
			return false;
		}
	}

	public void setEncoder(MediaCodec encoder)
	{
		this.encoder = encoder;
	}

	public void setPreviewDisplay(SurfaceHolder holder) throws Exception
	{
		camera.setPreviewDisplay(holder);
	}

	public void startPreview()
	{
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	public void stopPreview()
	{
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera frameCamera)
	{
		// A zero timeout drops the frame when no input buffer is free, instead of blocking the
		// preview thread.
		int index = encoder.dequeueInputBuffer(0);
		if(index >= 0)
		{
			encoder.getInputBuffer(index).put(data);
			// MediaCodec takes presentation times in microseconds, hence nanoseconds divided by
			// 1000.
			encoder.queueInputBuffer(index, 0, data.length, System.nanoTime() / 1000, 0);
		}
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		// Draining every ready output buffer keeps the encoder from stalling once its output queue
		// fills.
		while((index = encoder.dequeueOutputBuffer(info, 0)) >= 0)
			encoder.releaseOutputBuffer(index, false);
	}
}
