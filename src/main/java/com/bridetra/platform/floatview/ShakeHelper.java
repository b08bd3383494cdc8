/*
 * Detects shakes from the accelerometer and reports each one through a callback. The constructor
 * registers this listener at game-rate delivery. onSensorChanged keeps one sample per 50 ms and
 * counts the samples whose change from the previous kept sample is large enough. On the seventh
 * counted sample it calls the callback and resets the tally.
 */
package com.bridetra.platform.floatview;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeHelper implements SensorEventListener {
	private Context mContext;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private int mSpeed = 3000;
	private int mInterval = 50;
	private long LastTime;
	private float LastX, LastY, LastZ;
	private int count;
	private ShakeCallBack mShakeCallBack;

	public ShakeHelper(Context context, ShakeCallBack shakeCallBack) {
		mContext = context;
		mShakeCallBack = shakeCallBack;
		Start();
	}

	public void Start() {
		mSensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		if (mSensorManager != null) {
			mSensor = mSensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (mSensor != null)
			mSensorManager.registerListener(this, mSensor,
					SensorManager.SENSOR_DELAY_GAME);
	}

	public void Stop() {
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentTime = System.currentTimeMillis();
		long timeInterval = currentTime - LastTime;
		if (timeInterval < mInterval)
			return;
		LastTime = currentTime;
		float x, y, z, deltaX, deltaY, deltaZ;
		x = event.values[0];
		y = event.values[1];
		z = event.values[2];
		deltaX = x - LastX;
		deltaY = y - LastY;
		deltaZ = z - LastZ;
		LastX = x;
		LastY = y;
		LastZ = z;
		// The change is divided by the fixed 50 ms interval, not the time actually elapsed. A
		// change of magnitude 15 gives 15 / 50 * 10000 = 3000, which just reaches the threshold.
		// The first sample is compared against zeros, so resting gravity of about 9.8 gives 1960
		// and is not counted.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
				* deltaZ)
				/ mInterval * 10000;
		if (speed >= mSpeed)
			count++;
		// Samples below the threshold never lower the tally, so the seven counted samples need not
		// be consecutive.
		if (count == 7) {
			if (mShakeCallBack != null) {
				mShakeCallBack.callBack();
			}
			count = 0;
		}
	}
}
