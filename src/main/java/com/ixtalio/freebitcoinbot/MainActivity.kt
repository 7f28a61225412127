/*
 * Hosts a WebView that loads a user-configured site and, on a floating button press, injects one
 * of several bundled JavaScript asset scripts into that page, switching between running and
 * stopped states. The navigation drawer swaps the WebView for an about fragment, opens dialogs for
 * bet values, site and stop settings, and launches rate and share intents. The saved site gates
 * script actions: when it is empty, a site dialog opens and the action is dropped until the user
 * retries. Stopping reloads the page, which discards the injected script because it lives only in
 * the loaded document.
 */
package com.ixtalio.freebitcoinbot

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.ixtalio.freebitcoinbot.components.AppJavaScriptProxy
import com.ixtalio.freebitcoinbot.dialogs.DialogoAposta
import com.ixtalio.freebitcoinbot.dialogs.DialogoStop
import com.ixtalio.freebitcoinbot.utils.Preferences
import com.ixtalio.freebitcoinbot.utils.ShareIntent
import com.ixtalio.freebitcoinbot.utils.Utilities
import java.io.InputStream

class MainActivity : AppCompatActivity() {

    /**
     * Fallback address used by reloadPage when the stored site is empty or does not begin with
     * "http".
     */
    private val DEFAULT_SITE = "https://script-site.example/"
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var fab: FloatingActionButton
    private lateinit var fragmentLayout: View

    private lateinit var navView: NavigationView
    private lateinit var navController: NavController
    private lateinit var preferences: Preferences
    lateinit var mAdView: AdView
    private lateinit var webView: WebView
    /**
     * True between startScript and stopScript; it decides whether the next button press starts or
     * stops, matching the play or stop icon.
     */
    private var executingScript: Boolean = false
    /**
     * Press counter kept by showAd; it changes only while the stored site matches the prefix
     * tested there.
     */
    private var fabClickCount = 0;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        preferences = Preferences(this)

        setContentView(R.layout.activity_main)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)


        fragmentLayout = findViewById(R.id.fragment_layout)
        val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
        navView = findViewById(R.id.nav_view)
        // Every branch first closes the drawer, and the listener returns true so the tapped item
        // is shown as selected.
        navView.setNavigationItemSelectedListener { item ->
            Log.d("MENUCLICK", "setNavigationItemSelectedListener ID: " + item.itemId);
            drawerLayout.closeDrawer(GravityCompat.START);
            when (item.itemId) {
                // Home and about only toggle visibility instead of navigating, so the WebView
                // keeps its page, and any script running in it, while about is shown.
                R.id.nav_home -> {
                    //NAV_HOME
                    fab.visibility = View.VISIBLE
                    webView.visibility = View.VISIBLE
                    fragmentLayout.visibility = View.INVISIBLE
                }
                R.id.nav_values -> {
                    DialogoAposta.ShowAposta(this@MainActivity)
                }
                R.id.nav_site -> {
                    Utilities.MostrarDialogoSite(
                        this@MainActivity,
                        preferences.site,
                        object : Utilities.InputTextDialog {
                            override fun onClickListener(inputText: String?) {
                                // Saving a new site reloads the WebView at once so the new address
                                // is shown.
                                preferences.site = inputText!!
                                reloadPage()
                            }
                        }).show()
                }
                R.id.nav_rate -> {
                    //NAV RATE
                    val goToMarket = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.ixtalio.freebitcoinbot")
                    )
                    startActivity(goToMarket)
                }
                R.id.nav_share -> {
                    startActivity(ShareIntent.Intent())
                }
                R.id.nav_about -> {
                    //SHOW ABOUT
                    fab.visibility = View.INVISIBLE
                    webView.visibility = View.INVISIBLE
                    fragmentLayout.visibility = View.VISIBLE
                }
                R.id.nav_stop -> {
                    DialogoStop.ShowStop(this@MainActivity)
                }
            }
            true
        }

        fab = findViewById(R.id.fab)
        fab.setOnClickListener { onFabAction() }

        // JavaScript must be enabled for the injected javascript: URLs to run; the proxy object is
        // exposed to page scripts as window.androidAppProxy so they can call back into the app.
        webView = findViewById(R.id.webview)
        webView.getSettings().setJavaScriptEnabled(true)
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true)
        webView.setWebViewClient(MyWebViewClient())
        webView.addJavascriptInterface(AppJavaScriptProxy(this), "androidAppProxy")
        // reloadPage needs only webView and preferences, both set above, so it can run before the
        // navigation setup below.
        reloadPage()

        navController = findNavController(R.id.nav_host_fragment)

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = AppBarConfiguration.Builder(setOf(R.id.nav_home))
            .setDrawerLayout(drawerLayout)
            .setFallbackOnNavigateUpListener {
                false
            }
            .build()
        setupActionBarWithNavController(navController, appBarConfiguration)


        MobileAds.initialize(this) {}
        val adRequest = AdRequest.Builder().build()
        mAdView = findViewById(R.id.adView)
        mAdView.loadAd(adRequest)

    }

    /**
     * The site check comes first so nothing toggles without a site; showAd runs last, seeing
     * executingScript already in its new state.
     */
    private fun onFabAction() {
        if (!setSite()) {
            return;
        }
        if (executingScript) {
            stopScript()
        } else {
            startScript()
        }
        showAd()
    }

    /**
     * An empty stored site opens the site dialog and returns false, so callers abort and the user
     * must repeat the action after saving.
     */
    private fun setSite(): Boolean {
        // SET SITE
        var siteAtual = preferences.site
        if (siteAtual == "") {
            Utilities.MostrarDialogoSite(
                this,
                siteAtual,
                object : Utilities.InputTextDialog {
                    override fun onClickListener(inputText: String?) {
                        preferences.site = inputText!!
                        reloadPage()
                    }
                }).show()
            return false;
        }
        return true
    }

    fun showAd() {
        // A null site becomes an empty string through the elvis operator, and lowercasing makes
        // the prefix test case-insensitive.
        var siteAtual = preferences.site?.toLowerCase() ?: "";
        if (siteAtual.startsWith("https://freebit") || siteAtual.startsWith("http://freebit")) {
            // Trace from 0: start makes 1, stop makes 2, start makes 3, and the next stop finds 3
            // with no script running and resets to 0.
            if (fabClickCount >= 3 && !executingScript) {
                fabClickCount = 0;
            } else {
                fabClickCount++;
            }

        } else {
            return;
        }
    }

    fun reloadPage() {
        // Empty values and values without a scheme prefix load DEFAULT_SITE instead; a site typed
        // without "http" is replaced rather than loaded.
        var siteAtual = preferences.site!!;
        if (siteAtual.equals("") || !siteAtual.startsWith("http")) {
            siteAtual = DEFAULT_SITE
        }
        webView.loadUrl(siteAtual)
    }

    /**
     * Public because readScript calls it when an asset fails; reloading the page clears the script
     * running in the old document.
     */
    fun stopScript() {
        executingScript = false
        fab.setImageResource(R.drawable.png_play)
        Snackbar.make(
            navView,
            "stop script...",
            Snackbar.LENGTH_LONG
        )
            .setAction("Action", null).show()
        reloadPage()
    }

    private fun startScript() {
        executingScript = true
        fab.setImageResource(R.drawable.png_stop)
        Snackbar.make(
            navView,
            "start script...",
            Snackbar.LENGTH_LONG
        )
            .setAction("Action", null).show()

        // The index is the position chosen in the script dialog; values outside 0 to 4 match no
        // branch, so the button shows stop while nothing was injected.
        when (preferences.scriptSelecionado) {
            0 -> runScript(readScript("script_multiply.js"))
            1 -> runScript(readScript("script_multiply_highstakes.js"))
            2 -> runScript(readScript("script_lost4_set32.js"))
            3 -> runScript(readScript("script_lost4_set128.js"))
            4 -> runScript(readScript("script_setting.js"))
        }
    }

    private fun runScript(script: String) {
        // Loading a javascript: URL runs the text inside the currently loaded page instead of
        // navigating away.
        webView.loadUrl("javascript: $script");
    }


    fun readScript(fileName: String): String {
        try {
            val inputStream: InputStream = assets.open(fileName)
            // The buffer is sized from available() and filled by a single read inside use, which
            // closes the stream.
            val buffer = ByteArray(
                inputStream.available()
            )
            inputStream.use { it.read(buffer) }
            var script = String(buffer)
            // Only index 4 is a template: each placeholder gets a stored value with commas turned
            // into dots, so "0,0001" becomes "0.0001" and stays a valid JavaScript number; a
            // disabled stop gets "1.00000000" instead.
            if (preferences.scriptSelecionado == 4) {
                // setting script... load preferences
                script =
                    script.replace("#MULTIPLY", preferences.multiply!!.replace(",", "."))
                script =
                    script.replace("#STARTBET", preferences.startBet!!.replace(",", "."))
                if (preferences.isEnableStopAfterGain) {
                    script = script.replace(
                        "#STOPGAIN",
                        preferences.stopAfterGain!!.replace(",", ".")
                    )
                } else {
                    script = script.replace("#STOPGAIN", "1.00000000")
                }
                if (preferences.isEnableStopAfterLoss) {
                    script = script.replace(
                        "#STOPLOSS",
                        preferences.stopAfterLoss!!.replace(",", ".")
                    )
                } else {
                    script = script.replace("#STOPLOSS", "1.00000000")
                }
            }
            return script
        } catch (e: Exception) {
            e.printStackTrace()
            stopScript()
            return ""
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }



    override fun onSupportNavigateUp(): Boolean {
        // With the drawer configured, pressing up at the top-level home opens the drawer;
        // otherwise it pops the navigation back stack.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_select_script -> {
                // Choosing a script also requires a saved site; without one the site dialog opens
                // in place of the script list.
                if (!setSite()) {
                    return super.onOptionsItemSelected(item)
                }
                // The chosen index is stored as soon as it is tapped and takes effect the next
                // time startScript runs.
                Utilities.MostrarDialogoScripts(
                    this, preferences.scriptSelecionado,
                    DialogInterface.OnClickListener { dialog, which -> preferences.scriptSelecionado = which },
                    null
                ).show()

            }
            else ->{}
        }


        return super.onOptionsItemSelected(item)
    }
}
