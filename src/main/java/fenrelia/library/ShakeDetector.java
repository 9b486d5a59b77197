/*
 * Listens to the accelerometer and launches the lock intent after motion. Events closer than 300
 * ms to the previous accepted one are dropped, and each accepted event stores its truncated Y
 * reading in a ten-slot ring in history. Motion above 1 on X or Y sets triggered. The intent
 * starts on a later event, once all ten stored Y values and the X reading lie within plus or minus
 * 1.
 */
package fenrelia.library;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import fenrelia.flower.AppContext;
import fenrelia.flower.preferences.PrefEngine;

/**
 * Shake gesture detector on the accelerometer; when triggered it starts
 * the lock intent of PrefEngine.
 */
public class ShakeDetector implements SensorEventListener {
    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    
	boolean triggered=false;
	long lastEventTime;
	long sampleCount;
	/**
	 * Rows per axis, columns per sample; events write only row 1.
	 */
	int history[][]; 

	public ShakeDetector(Context context) {
		this.sensorManager =  (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        history = new int [3][10];
        sampleCount=0;
	}
	
	/** 
	 * Resets the history buffer, initialize all values to 1000.
	 */
	public void resetHistory() {
        for (int s=0; s<history.length; s++) 
        	for (int v=0; v<history[s].length; v++)
        		history[s][v] = 1000;
        // Zero makes the next event pass the 300 ms check.
        lastEventTime = 0;
	}
	
	public void start() {
		resetHistory();
		// sampling period in microseconds
		sensorManager.registerListener(this, accelerometer, 300);
	}
	
	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
			return;
		long now = System.currentTimeMillis();
		
		if ((now - lastEventTime) < 300) 
			return;
		
		lastEventTime = now;
		
		sampleCount++;
		int sampleNum=1;
		
		// The slot is sampleCount modulo 10, e.g. count 13 writes slot 3; the float is truncated,
		// so 1.9 becomes 1.
		history[sampleNum][(int) (sampleCount % history[sampleNum].length)] = (int)event.values[sampleNum];
		
        for (int i=0; i<history[0].length; i++) {
	        if (Math.abs(history[1][i]) > 1) {
        		// 1000 marks a slot not yet filled, which ends the check without triggering.
        		if (history[1][i]!=1000) {
        			triggered = true;
        		}
        		return;
	        }
	        else if (Math.abs(event.values[0]) > 1) {
	    		triggered=true;
        		return;
	        }
        }
        if (triggered) {
        	try {
				AppContext.getInstance().startActivity(PrefEngine.lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}catch (Exception exc) {
				exc.printStackTrace();
			}
        	// Cleared so the intent starts once per detected motion.
        	triggered=false;
        }	
	}
}
