/*
 * Builds an ACTION_SEND intent with no target component, so the system picks the receiving app
 * when a caller starts it.
 */
package com.ixtalio.freebitcoinbot.utils;

import android.content.Intent;

import com.ixtalio.freebitcoinbot.BuildConfig;

public class ShareIntent {

    /**
     * A plain-text share of the app and its store page.
     */
    public static Intent Intent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Bet with scripts on your phone: "
                + "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID);
        return intent;
    }
}
