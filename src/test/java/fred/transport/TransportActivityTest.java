/*
 * Robolectric tests for TransportActivity that register a shadow gyroscope, build the activity
 * through its lifecycle, then feed it synthetic sensor events. Each event's timestamp accumulates
 * in a shared counter, and the tests check the activity's VX and VY fields and the shapes its
 * drawing view paints.
 */
package fred.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class TransportActivityTest {
	ShadowSensorManager sensors;
	Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
	ActivityController<TransportActivity> controller;
	TransportActivity activity;
	/**
	 * Only grows: read adds the step before sending, so a step of 0 repeats the previous
	 * timestamp.
	 */
	long time = 1_000_000_000L;

	@Before
	public void start() {
		sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
		// Registered before the activity is built on the next line, so the sensor already exists
		// during setup.
		sensors.addSensor(gyroscope);
		controller = Robolectric.buildActivity(TransportActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Only z is set, so each reading is a pure rotation rate about the screen axis.
	 */
	void read(Sensor sensor, float z, long nanoseconds) {
		time += nanoseconds;
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(new float[] {0, 0, z}).setTimestamp(time).build());
	}

	void assertVector(float x, float y) {
		assertEquals(x, activity.VX, 0.02);
		assertEquals(y, activity.VY, 0.02);
	}

	@Test
	public void opensOnItsDrawing() {
		TransportActivity.Dessin dessin = (TransportActivity.Dessin)
				((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(Color.WHITE, ((ColorDrawable) dessin.getBackground()).getColor());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		Canvas canvas = new Canvas(Bitmap.createBitmap(500, 700, Bitmap.Config.ARGB_8888));
		dessin.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		ShadowCanvas.LinePaintHistoryEvent line = drawn.getDrawnLine(0);
		// 250,350 is the centre of the 500 by 700 bitmap, and the red line runs 200 pixels
		// straight down from it.
		assertEquals("250.0 350.0 250.0 550.0", line.startX + " " + line.startY + " " + line.stopX + " " + line.stopY);
		assertEquals(Color.RED, line.paint.getColor());
		// One circle at the line's tip plus 60 on a ring of radius 240 around the centre, 12 of
		// them blue.
		assertEquals(61, drawn.getCirclePaintHistoryCount());
		ShadowCanvas.CirclePaintHistoryEvent tip = drawn.getDrawnCircle(0);
		assertEquals("250.0 550.0", tip.centerX + " " + tip.centerY);
		int blue = 0;
		for (int i = 1; i <= 60; i++) {
			ShadowCanvas.CirclePaintHistoryEvent circle = drawn.getDrawnCircle(i);
			assertEquals(240, Math.hypot(circle.centerX - 250, circle.centerY - 350), 0.01);
			if (circle.paint.getColor() == Color.BLUE) blue++;
		}
		assertEquals(12, blue);
	}

	@Test
	public void gyroscopeReadingsTurnTheVector() {
		// A zero-length step leaves the vector at (0, 1).
		read(gyroscope, 0.5f, 0);
		assertVector(0, 1);
		// 50 steps of π·0.02 s make π seconds, and at 0.5 rad/s that is π/2, a quarter turn from
		// (0, 1) to (-1, 0).
		for (int i = 0; i < 50; i++) read(gyroscope, 0.5f, (long) (Math.PI * 2e7));
		assertVector(-1, 0);
		assertEquals(1, Math.hypot(activity.VX, activity.VY), 0.02);

		// A non-gyroscope event, even a large one over a full second, must not turn the vector.
		read(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), 100, 1_000_000_000L);
		assertVector(-1, 0);
	}

	@Test
	public void pausingStopsReadingsAndResumingRestartsThem() {
		read(gyroscope, 1, 0);
		controller.pause();
		read(gyroscope, 1, 100_000_000L);
		assertVector(0, 1);
		controller.resume();
		// The 10 s gap spans the pause, and the vector must not turn across it.
		read(gyroscope, 1, 10_000_000_000L);
		assertVector(0, 1);
		read(gyroscope, 1, 200_000_000L);
		// At 1 rad/s, 0.2 s turns about 0.2 rad, so VX ≈ -sin 0.2 ≈ -0.2.
		assertTrue(activity.VX < -0.1);
	}
}
