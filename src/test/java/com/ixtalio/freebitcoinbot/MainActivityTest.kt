/*
 * Drives MainActivity under Robolectric through its drawer items, toolbar menu, FAB, dialogs and
 * page bridge, then checks what the user would see. That means the WebView's last loaded URL, the
 * FAB icon, dialog titles and fields, snackbars, toasts and started intents. The prefs field and
 * the activity share the same saved settings, so a test can seed values before start() and read
 * back what the dialogs saved. Every action is followed by idle(), because the main looper is
 * paused and posted work only runs when drained.
 */
package com.ixtalio.freebitcoinbot

import android.content.Intent
import android.graphics.Paint
import android.os.Looper
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.ixtalio.freebitcoinbot.components.AppJavaScriptProxy
import com.ixtalio.freebitcoinbot.components.MoneyEditText
import com.ixtalio.freebitcoinbot.utils.Preferences
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Built on the application context, so values written before start() are what the activity
     * reads on creation, and what it saves can be read back here.
     */
    private val prefs = Preferences(RuntimeEnvironment.getApplication())
    private lateinit var activity: MainActivity

    /**
     * An empty site leaves the saved one untouched; setup() runs create, start and resume. Calling
     * start() again replaces the activity with a fresh one, which the persistence test relies on.
     */
    private fun start(site: String = "") {
        if (site != "") prefs.site = site
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Records the last loadUrl call, javascript: URLs included, so it shows both the open page and
     * any injected script.
     */
    private fun url() = shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl
    /**
     * Compares the drawable's resource id, which is how the tests tell the play icon from the stop
     * icon.
     */
    private fun fabImage() = shadowOf(activity.findViewById<FloatingActionButton>(R.id.fab).drawable).createdFromResId
    /**
     * The most recently shown dialog; the cast fails if that dialog is not an AppCompat
     * AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun title() = dialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()
    /**
     * Takes BUTTON_POSITIVE or BUTTON_NEGATIVE; idle() afterwards lets effects such as a page
     * reload take place before the checks.
     */
    private fun press(button: Int) = dialog().getButton(button).performClick().also { idle() }
    /**
     * The !! makes a test fail at once when the id is not in the latest dialog.
     */
    private fun <T : android.view.View> field(id: Int) = dialog().findViewById<T>(id)!!
    private fun snackbar() = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()
    /**
     * Resolved from the test run's working directory, so tests compare against the same asset
     * files the app packages.
     */
    private fun asset(name: String) = File("src/main/assets/$name").readText()

    private fun nav(id: Int) {
        // Fires the item as if it were tapped in the drawer, running the activity's selection
        // handler.
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
        idle()
    }

    private fun tapFab() {
        activity.findViewById<FloatingActionButton>(R.id.fab).performClick()
        idle()
    }

    @Test
    fun startShowsDefaultSiteToolbarDrawerFabAndMenu() {
        start()
        assertEquals("https://script-site.example/", url())
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        // Setting the title through the support action bar changes the toolbar's title, showing
        // the toolbar serves as the action bar.
        activity.supportActionBar!!.title = "bar"
        assertEquals("bar", toolbar.title)
        assertNotNull(activity.findViewById<DrawerLayout>(R.id.drawer_layout))
        // Seven items, matching the seven drawer ids the other tests navigate to.
        assertEquals(7, activity.findViewById<NavigationView>(R.id.nav_view).menu.size())
        assertEquals(R.drawable.png_play, fabImage())
        // Only checks that the banner view exists; with the ad stubs it loads nothing.
        assertNotNull(activity.mAdView)
        assertNotNull(toolbar.menu.findItem(R.id.menu_select_script))
    }

    @Test
    fun siteDialogSavesAndReloadsAndPersists() {
        start("https://one.example/")
        assertEquals("https://one.example/", url())
        nav(R.id.nav_site)
        assertEquals("Select Site", title())
        // The view passed to setView sits in AppCompat's custom frame; its first child is the
        // EditText, which has no id.
        val input = dialog().findViewById<FrameLayout>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText
        assertEquals("https://one.example/", input.text.toString())
        input.setText("https://two.example/")
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals("https://two.example/", url())
        assertEquals("https://two.example/", Preferences(activity).site)
        // start() with no argument keeps the saved site, so the fresh activity opening two.example
        // proves the value persisted.
        start()
        assertEquals("https://two.example/", url())
    }

    /**
     * With no saved site, the default page still loads, yet the FAB and the script menu item only
     * open Select Site, leaving the icon and URL as they were.
     */
    @Test
    fun withoutSiteFabAndMenuOnlyAskForSite() {
        start()
        tapFab()
        assertEquals("Select Site", title())
        assertEquals(R.drawable.png_play, fabImage())
        assertEquals("https://script-site.example/", url())
        // Dismissed so that the next dialog() lookup finds the dialog the menu item opens.
        dialog().dismiss()
        shadowOf(activity).clickMenuItem(R.id.menu_select_script)
        idle()
        assertEquals("Select Site", title())
    }

    @Test
    fun scriptDialogChecksSavedAndSavesTap() {
        // Seeded before start() so the list opens with position 3 checked.
        prefs.scriptSelecionado = 3
        start("https://one.example/")
        shadowOf(activity).clickMenuItem(R.id.menu_select_script)
        idle()
        assertEquals("Select Script", title())
        val list = dialog().listView
        assertEquals(5, list.adapter.count)
        assertEquals(3, list.checkedItemPosition)
        // A tap saves the chosen index at once, with no OK button involved.
        list.performItemClick(null, 1, 1)
        assertEquals(1, Preferences(activity).scriptSelecionado)
    }

    @Test
    fun betValuesDialogSavesOnOkAndDropsOnCancel() {
        start()
        nav(R.id.nav_values)
        // Saved values are shown with a decimal comma.
        assertEquals("0,00000002", field<MoneyEditText>(R.id.txtStartBet).text.toString())
        assertEquals("2,5", field<MoneyEditText>(R.id.txtMultiply).text.toString())
        // A typed dot becomes a comma, so the saved multiplier is 3,5.
        field<MoneyEditText>(R.id.txtMultiply).setText("3.5")
        field<MoneyEditText>(R.id.txtStartBet).setText("")
        // Losing focus formats the emptied field, so OK saves 0 rather than an empty string.
        field<MoneyEditText>(R.id.txtStartBet).onFocusChanged(false, 0, null)
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals("3,5", prefs.multiply)
        assertEquals("0", prefs.startBet)
        nav(R.id.nav_values)
        field<MoneyEditText>(R.id.txtMultiply).setText("9")
        press(AlertDialog.BUTTON_NEGATIVE)
        assertEquals("3,5", prefs.multiply)
    }

    @Test
    fun stopDialogEnablesFieldsAndSavesOnOkOnly() {
        start()
        nav(R.id.nav_stop)
        val gain = field<MoneyEditText>(R.id.txtStopAfterGain)
        // The amount stays disabled until its checkbox is ticked, and ticking enables it at once.
        assertFalse(gain.isEnabled)
        field<CheckBox>(R.id.chkStopGain).isChecked = true
        assertTrue(gain.isEnabled)
        gain.setText("0.00000050")
        // The loss text is saved even though its checkbox stays off and its flag stays false.
        field<MoneyEditText>(R.id.txtStopAfterLoss).setText("0,00000070")
        press(AlertDialog.BUTTON_POSITIVE)
        assertTrue(prefs.isEnableStopAfterGain)
        assertFalse(prefs.isEnableStopAfterLoss)
        assertEquals("0,00000050", prefs.stopAfterGain)
        assertEquals("0,00000070", prefs.stopAfterLoss)
        nav(R.id.nav_stop)
        assertTrue(field<MoneyEditText>(R.id.txtStopAfterGain).isEnabled)
        field<CheckBox>(R.id.chkStopLoss).isChecked = true
        // Ticking the loss box and then cancelling leaves its saved flag false.
        press(AlertDialog.BUTTON_NEGATIVE)
        assertFalse(prefs.isEnableStopAfterLoss)
    }

    @Test
    fun fabStartsAndStopsTheChosenScript() {
        // Index 2 runs script_lost4_set32.js.
        prefs.scriptSelecionado = 2
        start("https://one.example/")
        tapFab()
        assertEquals(R.drawable.png_stop, fabImage())
        assertEquals("start script...", snackbar())
        // A script runs by loading javascript:, one space and the asset's whole text into the
        // WebView.
        assertEquals("javascript: " + asset("script_lost4_set32.js"), url())
        tapFab()
        assertEquals(R.drawable.png_play, fabImage())
        assertEquals("stop script...", snackbar())
        // Stopping reloads the saved site.
        assertEquals("https://one.example/", url())
    }

    @Test
    fun customScriptCarriesSavedValues() {
        // Index 4 is the settings script. Its placeholders are filled from saved values with
        // commas turned into dots. Stop loss is never set here, and its placeholder gets
        // 1.00000000.
        prefs.scriptSelecionado = 4
        prefs.startBet = "0,00000005"
        prefs.multiply = "3,5"
        prefs.stopAfterGain = "0,00000100"
        prefs.isEnableStopAfterGain = true
        start("https://one.example/")
        tapFab()
        val expected = asset("script_setting.js").replace("#STARTBET", "0.00000005").replace("#MULTIPLY", "3.5")
            .replace("#STOPGAIN", "0.00000100").replace("#STOPLOSS", "1.00000000")
        assertEquals("javascript: $expected", url())
    }

    @Test
    fun pageProxyStopsScriptAndShowsMessage() {
        start("https://one.example/")
        tapFab()
        // The activity registers an AppJavaScriptProxy as androidAppProxy, the name the page
        // scripts call; calling it here acts as the page would.
        val proxy = shadowOf(activity.findViewById<WebView>(R.id.webview)).getJavascriptInterface("androidAppProxy") as AppJavaScriptProxy
        proxy.showMessage("limit reached")
        proxy.stopScript()
        idle()
        assertEquals("limit reached", ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.png_play, fabImage())
        assertEquals("https://one.example/", url())
    }

    @Test
    fun aboutShowsHomeFragmentWithMailLinkAndHomeReturns() {
        start()
        nav(R.id.nav_about)
        // About swaps the WebView and FAB for a fragment in fragment_layout; Home brings both
        // back.
        assertTrue(activity.findViewById<FrameLayout>(R.id.fragment_layout).isShown)
        assertFalse(activity.findViewById<WebView>(R.id.webview).isShown)
        assertFalse(activity.findViewById<FloatingActionButton>(R.id.fab).isShown)
        val email = activity.findViewById<TextView>(R.id.lblEmail)
        // The bitwise and checks that the underline flag is set while ignoring any other paint
        // flags.
        assertEquals(Paint.UNDERLINE_TEXT_FLAG, email.paintFlags and Paint.UNDERLINE_TEXT_FLAG)
        email.performClick()
        // Takes the oldest started intent not yet read from the shadow's queue.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the mail intent in EXTRA_INTENT, with the address as a mailto URI.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals("contact@mail.example", mail.data!!.schemeSpecificPart)
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.isNotEmpty())
        nav(R.id.nav_home)
        assertTrue(activity.findViewById<WebView>(R.id.webview).isShown)
        assertTrue(activity.findViewById<FloatingActionButton>(R.id.fab).isShown)
    }

    @Test
    fun rateOpensStorePage() {
        start()
        nav(R.id.nav_rate)
        val rate = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("market://details?id=com.ixtalio.freebitcoinbot", rate.data.toString())
    }

    @Test
    fun shareStartsPlainTextShare() {
        start()
        nav(R.id.nav_share)
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("com.ixtalio.freebitcoinbot"))
    }
}
