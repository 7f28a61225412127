/*
 * Provides an EditText for decimal amounts. ConfigurarEditTextMoeda limits typing to digits, '.'
 * and ','. It also attaches a watcher that turns dots into commas and rolls back any edit that
 * leaves more than one comma. When the field loses focus, an empty value becomes "0" and any other
 * value is reformatted with the DecimalFormat pattern in mascara. The companion functions work on
 * any plain EditText, and each watcher keeps its own isEditing flag and backup text.
 */
package com.ixtalio.freebitcoinbot.components

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.widget.EditText

import androidx.appcompat.widget.AppCompatEditText

import com.ixtalio.freebitcoinbot.R
import com.ixtalio.freebitcoinbot.utils.Utilities

import java.text.DecimalFormat

class MoneyEditText : AppCompatEditText {
    var mascara: String? = null

    constructor(ctx: Context) : super(ctx) {
        ConfigurarEditTextMoeda(this, mascara) }
    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs) {
        // mascara comes from the layout's styled attribute, and the finally block recycles the
        // TypedArray even if reading it throws.
        val info = ctx.obtainStyledAttributes(attrs, R.styleable.MinhasPropriedades, 0, 0)
        try {
            mascara = info.getString(R.styleable.MinhasPropriedades_mascara)
        } finally {
            info.recycle()
        }
        // This runs after mascara is read, so the field is configured with the pattern from the
        // layout.
        ConfigurarEditTextMoeda(this, mascara)
    }

    constructor(ctx: Context, attrs: AttributeSet?, defStyle: Int) : super(ctx, attrs, defStyle) {
        val info = ctx.obtainStyledAttributes(attrs, R.styleable.MinhasPropriedades, 0, 0)
        try {
            mascara = info.getString(R.styleable.MinhasPropriedades_mascara)
        } finally {
            info.recycle()
        }
        ConfigurarEditTextMoeda(this, mascara)
    }

    public override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        if (!focused) {
            // On focus loss an empty field becomes "0", and anything else is reformatted with
            // mascara, if there is one; if parsing or formatting throws, it also falls back to "0".
            if (text.toString() == "")
                setText("0")
            else if (mascara != null)
                try {
                    // The text is copied first because the following setText calls overwrite the
                    // field.
                    val copia_campo = text.toString()
                    this.setText("0")
                    this.setText(DecimalFormat(mascara).format(Utilities.ConverterDuplo(copia_campo)))
                } catch (ex: Exception) {
                    this.setText("0")
                }
        }
        // The superclass call runs for both gaining and losing focus, so normal focus handling is
        // kept.
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
    }

    companion object {
        fun SetarTexto(txt: EditText, texto: String?) {
            // setText resets the selection, so the cursor is saved first and then clamped to the
            // new length. For example, cursor 5 with new text "1,2" (length 3) ends at 3.
            val cursorPosition = txt.selectionStart

            txt.setText(texto)
            val editTextLength = txt.text.toString().length
            if (cursorPosition > editTextLength) {
                txt.setSelection(editTextLength)
            } else {
                txt.setSelection(cursorPosition)
            }
        }

        fun ObterOnTextChange(txt: EditText, mascara: String?): TextWatcher {
            return object : TextWatcher {
                var isEditing: Boolean = false
                var backup: String? = null

                override fun afterTextChanged(s: Editable) {
                    // SetarTexto's setText fires afterTextChanged again on this same watcher, and
                    // this flag makes that nested call return at once.
                    if (isEditing) return
                    // An empty field is accepted without touching backup, so the user can clear
                    // it.
                    if (txt.text.toString() == "") return

                    isEditing = true

                    try {
                        // For example, "1.5" becomes "1,5", so only commas act as decimal
                        // separators from here on.
                        if (txt.text.toString().contains(".")) SetarTexto(txt, txt.text.toString().replace(".", ","))
                        // more than one decimal separator restores the last valid text
                        if (txt.text.toString().length-txt.text.toString().replace(",","").length > 1)
                            // For example, "1,2,3" has length 5, and without commas it has length
                            // 3. The difference is 2, so the code throws and restores the last
                            // accepted text.
                            throw Exception("restaurar bkp")
                        // backup changes only after the text passes the separator check.
                        backup = txt.text.toString()
                    } catch (ex: Exception) {

                        SetarTexto(txt, backup)
                    }

                    isEditing = false
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }
            }
        }

        /**
         * mascara may be null, for a field made in code without the attribute.
         */
        fun ConfigurarEditTextMoeda(txt: EditText, mascara: String ?): Unit {
            // Only digits and both separators can be typed, so letters never reach the watcher.
            txt.keyListener = DigitsKeyListener.getInstance("0123456789.,")
            txt.addTextChangedListener(ObterOnTextChange(txt, mascara?.replace("0","#")))
            // The raw input type sets a numeric decimal soft keyboard without replacing the key
            // listener set above.
            txt.setRawInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        }
    }
}
