/*
 * Drives the local camera preview from the lifecycle of a surface. On creation it builds a camera
 * controller when none is ready, opens and sizes the camera, creates an encoder, attaches it and
 * starts the preview into the surface. On destruction it stops the preview and stops and releases
 * the encoder. State is shared through the activity: the controller and encoder as instance
 * fields, and the camera id, orientation and preview view as statics. If opening, configuring,
 * encoder creation or starting the preview fails, the activity is finished.
 */
package com.elvalio.itelmobiledialer.video;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.customview.CameraController;
import com.elvalio.mobiledialer.nikola_it_sdn_bhd.ice_cream.R;

/**
 * Surface callback for the local preview: opens the camera, attaches the encoder
 * and releases both when the surface goes away.
 */
final class VideoSurfaceCallback implements SurfaceHolder.Callback {
    /**
     * Both callbacks read and write their shared state through this activity.
     */
    final VideoCallFrameActivity activity;

    VideoSurfaceCallback(VideoCallFrameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        Log.d("VideoCallFrameActivity", "encodingCallback surfaceChanged");
        // The preview surface is placed on top of the window again on every size or format change.
        VideoCallFrameActivity.encodingSurfaceView.setZOrderOnTop(true);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder)
    {
        Log.i("encodingCallback", "surfaceCreated");
        // An existing controller is reused only when the camera reports ready; otherwise the
        // camera is reopened and reconfigured.
        if(activity.cameraController == null || !CameraController.isCameraReady())
        {
            activity.cameraController = new CameraController(activity.getApplicationContext());
            // Prefer camera 1; without it fall back to camera 0 and hide the switch button
            if(CameraController.hasCamera(1))
            {
                VideoCallFrameActivity.cameraId = 1;
            } else
            {
                VideoCallFrameActivity.cameraId = 0;
                activity.findViewById(R.id.cameraSwitchButton).setVisibility(View.GONE);
            }
            if(!activity.cameraController.openCamera(VideoCallFrameActivity.cameraId, VideoCallFrameActivity.cameraOrientation))
            {
                Log.e("Camera", "Failed to open camera");
                activity.finish();
                return;
            }
            // The camera is sized to the activity's videoWidth and videoHeight.
            if(!activity.cameraController.configureCamera(activity.videoWidth, activity.videoHeight))
            {
                Log.e("Camera", "Failed to access camera");
                activity.finish();
                return;
            }
        }
        // A new encoder is created on every surface creation, even when the controller is reused.
        activity.encoder = activity.createEncoder();
        if(activity.encoder == null)
        {
            Log.e("VideoCallFrameActivity", "Encoder is null! Exiting...");
            Toast.makeText(activity.getApplicationContext(), "Video not available! Encoder is null.", Toast.LENGTH_LONG).show();
            activity.finish();
            return;
        }
        Log.d("VideoCallFrameActivity", "encodingCallback surfaceCreated");
        try
        {
            activity.cameraController.setEncoder(activity.encoder);
            activity.cameraController.setPreviewDisplay(holder);
            activity.cameraController.startPreview();
            // Returning here skips finish, so the finish below runs only when one of these three
            // calls throws.
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        activity.finish();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder)
    {
        Log.w("VideoCallFrameActivity", "encodingCallback surfaceDestroyed");
        try
        {
            // Either field may still be null here, so each is checked before use.
            if(activity.cameraController != null)
                activity.cameraController.stopPreview();
            if(activity.encoder != null)
            {
                activity.encoder.stop();
                activity.encoder.release();
            }
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // Reached only when stopping the preview or encoder threw; the message passed is empty.
        VideoCallFrameActivity.finishWithMessage(activity, "");
    }
}
