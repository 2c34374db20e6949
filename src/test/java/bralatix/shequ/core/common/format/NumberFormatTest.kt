package bralatix.shequ.core.common.format

import org.junit.Assert.assertEquals
import org.junit.Test

class NumberFormatTest {
    @Test
    fun headerAmountsAreNeverBlank() {
        assertEquals("12.5", NumberFormat.formatCompactKMoney("12.50"))
        assertEquals("0.00", NumberFormat.formatCompactKMoney("-3"))
        assertEquals("1.5", NumberFormat.formatCompactK("1500"))
    }
}
