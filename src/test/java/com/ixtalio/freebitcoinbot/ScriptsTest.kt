/*
 * play() evaluates the page double with the outcome string in a fresh Rhino scope, then the script
 * under test, then run(). It returns the stakes the bet button saw, followed by any messages.
 * Scripts schedule their next step with setTimeout, which the double only queues, so nothing after
 * the first call happens until run() drains at most 100 callbacks. Each test compares that string
 * with a hand-traced sequence of stakes.
 */
package com.ixtalio.freebitcoinbot

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.mozilla.javascript.Context

/** Runs each asset against a page double that answers a given sequence of wins (W) and losses (L). */
class ScriptsTest {
    /**
     * Elements are created on first lookup, hidden and empty. The balance starts at 0.00001000 and
     * moves by the stake on each click. A click records x instead of the stake when the payout
     * multiplier is not 2. Once outcomes run out, a click records nothing, so the script stalls.
     */
    private val page = """
        var outcomes, stakes = [], timers = [], messages = [], els = {};
        var document = { getElementById: function (id) {
            return els[id] || (els[id] = { value: '', innerHTML: '', style: { display: 'none' } }); } };
        function setTimeout(f) { timers.push(f); }
        var androidAppProxy = { showMessage: function (m) { messages.push(m); },
            stopScript: function () { messages.push('stopped'); } };
        document.getElementById('balance').innerHTML = '0.00001000';
        document.getElementById('double_your_btc_bet_hi_button').click = function () {
            var win = outcomes.shift(), stake = document.getElementById('double_your_btc_stake').value;
            if (win === undefined) return;
            stakes.push(document.getElementById('double_your_btc_payout_multiplier').value == '2' ? stake : 'x');
            var balance = document.getElementById('balance');
            balance.innerHTML = (parseFloat(balance.innerHTML) + (win == 'W' ? 1 : -1) * parseFloat(stake)).toFixed(8);
            document.getElementById(win == 'W' ? 'double_your_btc_bet_win' : 'double_your_btc_bet_lose').style.display = 'block';
        };
        function run() { for (var i = 0; i < 100 && timers.length; i++) timers.shift()(); return stakes.join(' ') + ' ' + messages.join(' '); }
    """

    private fun play(script: String, outcomes: String): String {
        val cx = Context.enter()
        try {
            // Runs the scripts in Rhino's interpreted mode instead of compiling them to classes.
            cx.optimizationLevel = -1
            val scope = cx.initStandardObjects()
            // The outcome string is spliced inside quotes, so it must hold only W and L.
            cx.evaluateString(scope, "$page outcomes = '$outcomes'.split('');", "page", 1, null)
            cx.evaluateString(scope, script, "script", 1, null)
            // trim drops the trailing space left when no message was sent.
            return Context.toString(cx.evaluateString(scope, "run()", "run", 1, null)).trim()
        } finally {
            // Paired with enter in finally, so a failing script still releases the context.
            Context.exit()
        }
    }

    private fun asset(name: String) = File("src/main/assets/$name").readText()

    private fun custom(gain: String, loss: String) = asset("script_setting.js").replace("#STARTBET", "0.00000002")
        .replace("#MULTIPLY", "3").replace("#STOPGAIN", gain).replace("#STOPLOSS", loss)

    /**
     * Losses double the stake, 1, 2, 4, 8, and the win resets it to 1; the high-stakes file starts
     * at 10.
     */
    @Test
    fun lostDoubleScriptsDoubleOnLossAndResetOnWin() {
        assertEquals("0.00000001 0.00000002 0.00000004 0.00000008 0.00000001",
            play(asset("script_multiply.js"), "LLLWL"))
        assertEquals("0.00000010 0.00000020 0.00000010", play(asset("script_multiply_highstakes.js"), "LWL"))
    }

    @Test
    fun lost4ScriptsJumpAfterFourthLossInARow() {
        // Four losses at 1, then 32 on the fifth bet, doubled to 64 after another loss, and back
        // to 1 after the win. In the second run the win resets the loss count, so 128 comes only
        // after four more losses.
        assertEquals("0.00000001 0.00000001 0.00000001 0.00000001 0.00000032 0.00000064 0.00000001",
            play(asset("script_lost4_set32.js"), "LLLLLWL"))
        assertEquals("0.00000001 0.00000001 0.00000001 0.00000001 0.00000001 0.00000001 0.00000001 0.00000001 0.00000128",
            play(asset("script_lost4_set128.js"), "LLLWLLLLL"))
    }

    /**
     * Wins keep the stake at 2, and after three wins the gain of 6 reaches the limit of 5. Losses
     * multiply by 3, giving 2, 6 and 18, and the total loss of 26 passes 20.
     */
    @Test
    fun customScriptMultipliesAndStopsAtItsLimits() {
        assertEquals("0.00000002 0.00000002 0.00000002 Stop after gain reached stopped",
            play(custom("0.00000005", "1.00000000"), "WWWWW"))
        assertEquals("0.00000002 0.00000006 0.00000018 Stop after loss reached stopped",
            play(custom("1.00000000", "0.00000020"), "LLLLL"))
    }
}
