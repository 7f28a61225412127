/*
 * Gives typed access to app settings held in a Properties store built from the given context. Each
 * property reads or writes one string key and supplies its default on every read. Integers are
 * stored as their toString text and parsed back with Integer.valueOf. Amounts stay as strings with
 * a comma decimal separator, the same form the money field produces.
 */
package com.ixtalio.freebitcoinbot.utils

import android.content.Context

class Preferences(ctx: Context?) {
    private var properties: Properties ?= null

    var site: String
        get() = properties?.get("site","")!!
        set(valor){properties?.set("site",valor)}

    /**
     * For example, setting 3 stores "3", and reading parses it back to 3. A missing key parses the
     * "0" default.
     */
    var scriptSelecionado: Int
        get() = Integer.valueOf(properties?.get("scriptSelecionado","0"))
        set(valor){properties?.set("scriptSelecionado",valor.toString())}

    var impressaoAnuncio: Int
        get() = Integer.valueOf(properties?.get("impressaoAnuncio","0"))
        set(valor){properties?.set("impressaoAnuncio",valor.toString())}

    /**
     * Amount defaults such as "0,00000002" use a comma, matching the separator the money field
     * leaves after converting dots.
     */
    var startBet: String
        get() = properties?.get("startBet","0,00000002")!!
        set(valor){properties?.set("startBet",valor)}

    var multiply: String
        get() = properties?.get("multiply","2,5")!!
        set(valor){properties?.set("multiply",valor)}

    var stopAfterGain: String
        get() = properties?.get("stopAfterGain","0,00000002")!!
        set(valor){properties?.set("stopAfterGain",valor)}

    var stopAfterLoss: String
        get() = properties?.get("stopAfterLoss","0,00000002")!!
        set(valor){properties?.set("stopAfterLoss",valor)}

    /**
     * For a missing key, the flag returns false.
     */
    var isEnableStopAfterLoss: Boolean
        get() = properties?.getBoolean("enableStopAfterLoss",false) ?: false
        set(valor){properties?.setBoolean("enableStopAfterLoss",valor)}

    var isEnableStopAfterGain: Boolean
        get() = properties?.getBoolean("enableStopAfterGain",false) ?: false
        set(valor){properties?.setBoolean("enableStopAfterGain",valor)}

    /**
     * The store is created once here, and every property getter and setter goes through it.
     */
    init {
        this.properties = Properties(ctx)
    }
}
