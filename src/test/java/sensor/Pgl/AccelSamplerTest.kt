/*
 * Checks AccelSampler.collectSample against Robolectric's shadow SensorManager. The sample is
 * collected on a second thread, and the test waits until the sampler is registered as a listener
 * before sending one accelerometer event. The returned JSONArray must hold the three axis values
 * as two-place BigDecimals, and the sampler must have stopped listening afterwards.
 */
package sensor.Pgl

import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.test.core.app.ApplicationProvider
import java.math.BigDecimal
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccelSamplerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun collectSampleReturnsTheAccelerometerReadingRoundedToTwoPlaces() {
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        // The sampler names its system service through the security module's hidden-string lookup,
        // which decodes nothing here (the name comes back empty), so the sensor service is also
        // registered under that name.
        shadowOf(app).setSystemService("", sensors)
        val sampler = AccelSampler.getInstance(app)

        val pool = Executors.newSingleThreadExecutor()
        // collectSample runs on another thread because its result depends on the event below,
        // which this thread sends.
        val sample = pool.submit<org.json.JSONArray> { sampler.collectSample() }
        val deadline = System.currentTimeMillis() + 5_000
        // Polls every 10 ms for up to five seconds, because an event sent before the listener is
        // registered would reach nobody.
        while (!shadowOf(sensors).hasListener(sampler) && System.currentTimeMillis() < deadline) Thread.sleep(10)
        shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder()
                .setSensor(accelerometer)
                .setValues(floatArrayOf(0.125f, -9.806f, 1.5f))
                .build(),
        )

        val reading = sample.get(5, TimeUnit.SECONDS)
        pool.shutdown()
        // 0.125 becomes 0.13, -9.806 becomes -9.81 and 1.5 becomes 1.50. BigDecimal equality also
        // compares scale, so a 1.5 with scale 1 would fail.
        assertEquals(listOf(BigDecimal("0.13"), BigDecimal("-9.81"), BigDecimal("1.50")), (0 until 3).map { reading.get(it) })
        assertEquals(false, shadowOf(sensors).hasListener(sampler))
    }
}
