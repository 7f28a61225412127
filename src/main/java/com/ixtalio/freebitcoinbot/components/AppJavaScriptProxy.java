/*
 * Exposes methods that JavaScript in a WebView page can call. Each call is moved onto the
 * activity's UI thread, because JavascriptInterface methods run on a background thread. The
 * activity reference is set once by the constructor, and lastId is a plain string held through its
 * getter and setter.
 */
package com.ixtalio.freebitcoinbot.components;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ixtalio.freebitcoinbot.MainActivity;

public class AppJavaScriptProxy {
    private MainActivity activity = null;

    private boolean refreshData;

    private String lastId;


    public AppJavaScriptProxy(MainActivity activity) {
        this.activity = activity;
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    @JavascriptInterface
    public void showMessage(final String message) {
        Log.d("javascript","sm");
        // A Toast has to be shown from the UI thread, so the message is captured by the Runnable
        // and shown there.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @JavascriptInterface
    public void stopScript() {
        Log.d("javascript","ss");
        // The activity's stopScript is handed to the UI thread rather than called directly from
        // the JavaScript thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
            activity.stopScript();
            }
        });
    }
}
