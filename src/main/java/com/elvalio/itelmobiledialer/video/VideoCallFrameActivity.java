/*
 * Hosts the video call screen. It inflates the layout, finds the preview SurfaceView and registers
 * a VideoSurfaceCallback built with this activity for the surface's lifecycle events.
 * createEncoder builds a started H.264 encoder sized by videoWidth and videoHeight.
 * finishWithMessage shows a long toast and closes the given activity.
 */
package com.elvalio.itelmobiledialer.video;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.customview.CameraController;
import com.elvalio.mobiledialer.nikola_it_sdn_bhd.ice_cream.R;

// The video call screen.
public class VideoCallFrameActivity extends Activity
{
	static SurfaceView encodingSurfaceView;
	static int cameraId;
	static int cameraOrientation = 90;
	int videoWidth = 320;
	int videoHeight = 240;
	CameraController cameraController;
	MediaCodec encoder;

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.video_call_frame);
		encodingSurfaceView = findViewById(R.id.preview);
		encodingSurfaceView.getHolder().addCallback(new VideoSurfaceCallback(this));
	}

	MediaCodec createEncoder()
	{
		MediaFormat format = MediaFormat.createVideoFormat("video/avc", videoWidth, videoHeight);
		// Semi-planar YUV 4:2:0 input at 320x240 needs 320*240*3/2 = 115200 bytes per frame.
		format.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
		format.setInteger("bitrate", 256000);
		format.setInteger("frame-rate", 15);
		// An interval of 1 asks for a key frame every second.
		format.setInteger("i-frame-interval", 1);
		try
		{
			MediaCodec codec = MediaCodec.createEncoderByType("video/avc");
			codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			codec.start();
			return codec;
		}
		catch(Exception exception)
		{
			// Any failure yields null, such as no AVC encoder or a rejected format, so callers
			// must check it.
			return null;
		}
	}

	static void finishWithMessage(Activity activity, String message)
	{
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		activity.finish();
	}
}
