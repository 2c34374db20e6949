/*
 * Takes accelerometer readings on demand and keeps a bounded history of them. collectSample
 * registers the listener and rechecks a ready flag, set by onSensorChanged, once a second. It then
 * copies the latest three axis values, rounded to two decimals, into a JSONArray and unregisters.
 * recordSample appends these arrays to the history and trims it, and serializeSamples joins the
 * newest fifty into one string. A reference count lets overlapping register and unregister calls
 * share one listener registration.
 */
package sensor.Pgl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class AccelSampler implements SensorEventListener {
    private SensorManager sensorManager;
    /**
     * onSensorChanged sets this to 1, and it goes back to 0 after each collection; collectSample
     * polls it.
     */
    private int dataReady;
    /**
     * Counts outstanding registerSensor calls. The listener is registered only when the count
     * rises from 0 and removed only when it falls back to 0.
     */
    private int listenerCount;
    /**
     * Holds the values array of the last sensor event. It starts as three zeros, so a timeout with
     * no event yields 0.00 for every axis.
     */
    private float[] latestValues;
    /**
     * History of JSONArray samples, trimmed in recordSample once it holds more than 100.
     */
    private ArrayList samples;

    /**
     * Declared volatile so the double-checked initialization in getInstance publishes a fully
     * constructed object.
     */
    private static volatile AccelSampler instance;

    static {
        // The format object is created and discarded.
        new DecimalFormat((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "", new byte[]{}));
    }

    public final JSONArray collectSample() {
        try {
            // If there is no current SdkEnvironment, or looking it up throws, no sensor is
            // registered and the method returns null.
            if (SdkEnvironment.current() == null) {
                return null;
            }
        } catch (Throwable e) {
            return null;
        }
        registerSensor();
        JSONArray result;
        try {
            try {
                // wait releases this object's monitor while sleeping, so other synchronized
                // methods such as registerSensor can run. The flag is rechecked after each
                // one-second timeout, at most ten times.
                synchronized (this) {
                    // Wait up to ten seconds for a sensor reading.
                    int retry = 0;
                    while (dataReady == 0 && retry < 10) {
                        retry++;
                        wait(1000L);
                    }
                }
            } catch (Exception exception) {
                com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "", new byte[]{});
            }
        } finally {
            // This block still runs if the wait is interrupted, so a result is built and the
            // listener count is decremented. If no event arrived, the values are the previous
            // reading or the initial zeros.
            result = new JSONArray();
            // Rounding mode 4 is half-up, so a float near 9.806 becomes 9.81. BigDecimal(float)
            // uses the float's exact binary value, not its printed form.
            result.put((new BigDecimal(latestValues[0])).setScale(2, 4));
            result.put((new BigDecimal(latestValues[1])).setScale(2, 4));
            result.put((new BigDecimal(latestValues[2])).setScale(2, 4));
            unregisterSensor();
            // Clearing the flag makes the next collection wait for a new event instead of reusing
            // this one.
            dataReady = 0;
        }
        return result;
    }

    /**
     * Only the application context is used. If the sensor service lookup gives null, every
     * register and unregister call is skipped, and each collection waits the full ten seconds and
     * returns the stored values.
     */
    private AccelSampler(Context androidContext) {
        sensorManager = null;
        dataReady = 0;
        latestValues = new float[3];
        samples = new ArrayList();
        androidContext = androidContext.getApplicationContext();
        if (androidContext != null) {
            sensorManager = (SensorManager) androidContext.getSystemService(((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "", new byte[]{})));
        }
    }

    /**
     * Uses double-checked locking on the class object. The first caller's context builds the
     * instance, and later contexts are ignored.
     */
    public static AccelSampler getInstance(Context androidContext) {
        if (instance == null) {
            Class clazz = AccelSampler.class;
            synchronized (clazz) {
                if (instance == null) {
                    instance = new AccelSampler(androidContext);
                }
            }
        }

        return instance;
    }

    private synchronized void unregisterSensor() {
        try {
            if (sensorManager != null) {
                // The count is decremented first, so only the call that brings it back to zero
                // removes the listener.
                if (--listenerCount == 0) {
                    sensorManager.unregisterListener(this);
                }
            }
        } catch (Exception exception) {
            com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "", new byte[]{});
        }
    }

    private synchronized void registerSensor() {
        try {
            if (sensorManager != null) {
                if (listenerCount == 0) {
                    // Type 1 is Sensor.TYPE_ACCELEROMETER and delay 3 is SENSOR_DELAY_NORMAL. If
                    // registration fails, the count is not raised, so the next call tries again.
                    Sensor sensor = sensorManager.getDefaultSensor(1);
                    if (!sensorManager.registerListener(this, sensor, 3)) {
                        return;
                    }
                }

                // Runs both after a new registration and when one already exists. For example, two
                // overlapping collections take the count from 0 to 1 to 2, and only the second
                // unregister removes the listener.
                ++listenerCount;
            }
        } catch (Exception exception) {
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Keeps the event's own array and sets the flag without taking the monitor.
        latestValues = event.values;
        dataReady = 1;
    }

    /**
     * Holds the monitor for the whole call, including collectSample's wait, which releases it
     * while sleeping.
     */
    public final synchronized void recordSample() {
        JSONArray sample = collectSample();
        if (sample != null) {
            samples.add(sample);

            try {
                int size = samples.size();
                // When the 101st entry arrives, the list is replaced by a copy of its newest 50,
                // so after each call the history holds between 50 and 100 entries. The copy is
                // made before clear because a subList view would be emptied along with its backing
                // list.
                if (size > 100) {
                    ArrayList sublist = new ArrayList(this.samples.subList(size - 50, size));
                    samples.clear();
                    samples = sublist;
                }
            } catch (Throwable ignore) {
            }
        }
    }

    public final String serializeSamples() {
        synchronized (this) {
            StringBuilder sb = new StringBuilder();
            int sampleSize = this.samples.size();
            // An empty history returns null rather than an empty string.
            if (sampleSize <= 0) {
                return null;
            }

            try {
                // Only the newest 50 entries are read; for example, with 80 samples the range is
                // indices 30 to 80.
                List list = this.samples.subList(sampleSize <= 50 ? 0 : sampleSize - 50, sampleSize);
                if (list.size() > 0) {
                    for (JSONArray sample : (List<JSONArray>) list) {
                        if (sample == null) {
                            continue;
                        }
                        // Each sample adds its three values, each followed by the separator string
                        // that pgla.a returns.
                        sb.append(sample.get(0).toString());
                        sb.append(((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "", new byte[]{})));
                        sb.append(sample.get(1).toString());
                        sb.append(((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "", new byte[]{})));
                        sb.append(sample.get(2).toString());
                        sb.append(((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "", new byte[]{})));
                    }
                }

                // Drop the trailing separator.
                if (sb.length() > 0) {
                    sb.delete(sb.length() - 1, sb.length());
                }
            } catch (Throwable e) {
            }

            // If reading a value throws, the string built up to that point is returned.
            return sb.toString();
        }
    }

}
