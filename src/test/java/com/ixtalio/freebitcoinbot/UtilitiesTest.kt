/*
 * Checks the static helpers of Utilities, covering decimal-comma parsing, eight-digit formatting,
 * date text, cookie lookup and toasts. Cookies go through the platform CookieManager, and the
 * toast check builds a plain activity and drains the main looper before reading the shadow.
 */
package com.ixtalio.freebitcoinbot

import android.app.Activity
import android.os.Looper
import android.webkit.CookieManager
import android.widget.Toast
import com.ixtalio.freebitcoinbot.utils.Utilities
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UtilitiesTest {
    @Test
    fun rulesOfNumbersDatesAndCookies() {
        // A comma is the accepted decimal mark, while a trailing letter makes the text invalid.
        assertTrue(Utilities.TestarDuplo("0,5"))
        assertFalse(Utilities.TestarDuplo("1,2x"))
        assertEquals(0.5, Utilities.ConverterDuplo("0,5"), 0.0)
        // Always eight decimals with a dot and no digit grouping, even for 1234.5.
        assertEquals("0.00010000", Utilities.FormatarBitcoin(0.0001))
        assertEquals("1234.50000000", Utilities.FormatarBitcoin(1234.5))
        // Seconds stay at the current time's value, and the format leaves them out: day before
        // month, then 24-hour time.
        val date = Calendar.getInstance().apply { set(2024, Calendar.JANUARY, 5, 7, 9) }.time
        assertEquals("05/01/2024 07:09", Utilities.ConverterDataHora(date))
        CookieManager.getInstance().setCookie("https://one.example/", "lang=en")
        // A value containing = comes back whole, and a missing name or another host gives null.
        CookieManager.getInstance().setCookie("https://one.example/", "session=abc==")
        assertEquals("abc==", Utilities.GetCookie("https://one.example/", "session"))
        assertNull(Utilities.GetCookie("https://one.example/", "token"))
        assertNull(Utilities.GetCookie("https://two.example/", "session"))
    }

    @Test
    fun mensagemShowsToast() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        Utilities.Mensagem(activity, "hello", Toast.LENGTH_SHORT)
        // The toast is only recorded once the paused main looper has been drained.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("hello", ShadowToast.getTextOfLatestToast())
    }
}
