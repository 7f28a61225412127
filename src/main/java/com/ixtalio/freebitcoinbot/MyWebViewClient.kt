package com.ixtalio.freebitcoinbot

import android.webkit.WebViewClient

/**
 * Keeps the site's links and redirects inside the app's WebView instead of an outside browser.
 */
class MyWebViewClient : WebViewClient()
