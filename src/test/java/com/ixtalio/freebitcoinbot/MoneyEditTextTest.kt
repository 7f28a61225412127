/*
 * Checks the input rules of MoneyEditText on fields inflated from layout_dialogo_aposta, where
 * each field gets its mask from the layout, and on one field built in code without a mask.
 */
package com.ixtalio.freebitcoinbot

import android.text.InputFilter
import android.text.SpannedString
import android.view.LayoutInflater
import com.ixtalio.freebitcoinbot.components.MoneyEditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MoneyEditTextTest {
    /**
     * Inflates a fresh layout on every call, so no field carries state from an earlier check.
     */
    private fun field(id: Int) = LayoutInflater.from(RuntimeEnvironment.getApplication())
        .inflate(R.layout.layout_dialogo_aposta, null).findViewById<MoneyEditText>(id)

    @Test
    fun takesMoneyCharactersTurnsDotIntoCommaAndRefusesSecondComma() {
        val multiply = field(R.id.txtMultiply)
        // The key listener also acts as a filter: from 1a.,- it keeps only the digit, the dot and
        // the comma. Turning the dot into a comma happens in setText, not here.
        assertEquals("1.,", (multiply.keyListener as InputFilter).filter("1a.,-", 0, 5, SpannedString(""), 0, 0).toString())
        multiply.setText("2.5")
        assertEquals("2,5", multiply.text.toString())
        // A second comma is refused together with everything after it, so 2,5,1 becomes 2,5.
        multiply.setText("2,5,1")
        assertEquals("2,5", multiply.text.toString())
    }

    @Test
    fun focusLossFormatsWithTheFieldsMask() {
        val startBet = field(R.id.txtStartBet)
        startBet.setText("0.5")
        startBet.onFocusChanged(false, 0, null)
        // The start bet mask pads to eight decimals, while the multiplier's pads to two, giving
        // 3,00.
        assertEquals("0,50000000", startBet.text.toString())
        val multiply = field(R.id.txtMultiply)
        multiply.setText("3")
        multiply.onFocusChanged(false, 0, null)
        assertEquals("3,00", multiply.text.toString())
    }

    @Test
    fun fieldMadeInCodeWithoutMaskWorksAndKeepsItsTextOnFocusLoss() {
        // With no attribute set there is no mask, so focus loss leaves the text as typed.
        val field = MoneyEditText(RuntimeEnvironment.getApplication())
        field.setText("1.5")
        assertEquals("1,5", field.text.toString())
        field.onFocusChanged(false, 0, null)
        assertEquals("1,5", field.text.toString())
    }
}
