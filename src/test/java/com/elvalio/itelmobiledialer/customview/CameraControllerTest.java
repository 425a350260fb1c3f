/*
 * Robolectric tests drive the activity's surface callback by hand and check camera choice, the
 * preview-to-encoder path and teardown. start registers fake camera 0 and a fake AVC encoder that
 * counts processed inputs. It then launches the activity and takes the single callback registered
 * on the preview holder. Each test calls surfaceCreated, surfaceChanged or surfaceDestroyed
 * itself.
 */
package com.elvalio.itelmobiledialer.customview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.*;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;
import com.elvalio.mobiledialer.nikola_it_sdn_bhd.ice_cream.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class CameraControllerTest
{
	int frames;
	VideoCallFrameActivity activity;
	SurfaceView view;
	SurfaceHolder holder;
	SurfaceHolder.Callback callback;

	@Before
	public void start()
	{
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		// 115200 is one 320x240 YUV 4:2:0 frame (320*240*3/2), and the lambda bumps frames once
		// per processed input.
		ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(115200, 0, (in, out) -> frames++));
		activity = Robolectric.setupActivity(VideoCallFrameActivity.class);
		view = activity.findViewById(R.id.preview);
		holder = view.getHolder();
		callback = ((ShadowSurfaceView.FakeSurfaceHolder)holder).getCallbacks().iterator().next();
	}

	@Test
	public void surfaceCreatedPreviewsCameraOneIntoEncoder()
	{
		// A second camera is added, so surfaceCreated is expected to open camera 1 and show the
		// switch button.
		ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
		callback.surfaceCreated(holder);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertSame(holder, shadowOf(CameraController.camera).getPreviewDisplay());
		// One fake preview frame must reach the encoder exactly once.
		shadowOf(CameraController.camera).invokePreviewCallback(new byte[115200]);
		assertEquals(1, frames);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.cameraSwitchButton).getVisibility());
	}

	@Test
	public void oneCameraPreviewsCameraZeroOnTopUntilDestroyed()
	{
		// Destroying the surface before it is created must not finish the activity.
		callback.surfaceDestroyed(holder);
		assertFalse(activity.isFinishing());
		callback.surfaceCreated(holder);
		// The reference is kept because stopPreview nulls the static field, and the released state
		// is checked afterwards.
		Camera camera = CameraController.camera;
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertEquals(View.GONE, activity.findViewById(R.id.cameraSwitchButton).getVisibility());
		callback.surfaceChanged(holder, 0, 320, 240);
		assertTrue(view.isZOrderedOnTop());
		callback.surfaceDestroyed(holder);
		assertTrue(shadowOf(camera).isReleased());
	}
}
