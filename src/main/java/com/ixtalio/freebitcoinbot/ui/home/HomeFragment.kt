/*
 * Builds the home screen from its layout. It styles the contact label as an underlined link, and
 * tapping it opens an email chooser addressed to that contact with a prefilled subject.
 */
package com.ixtalio.freebitcoinbot.ui.home

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.ixtalio.freebitcoinbot.R

class HomeFragment : Fragment() {
    private var webView: WebView? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_home, container, false)
        val email = root.findViewById<TextView>(R.id.lblEmail)
        email.paintFlags = email.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // The leading and trailing spaces are part of the displayed text.
        email.text = Html.fromHtml(" contact@mail.example ")
        email.setOnClickListener{
            sendEmail("contact@mail.example")
        }
        return root
    }

    private fun sendEmail(email: String) {
        // ACTION_SENDTO with a mailto URI targets email apps and fills in the recipient.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
        try {
            intent.putExtra(Intent.EXTRA_SUBJECT, "I'm using the FreeBitcoin Script app")
        } catch (e: Exception) {
        }
        // The chooser lets the user pick which email app handles the intent.
        startActivity(Intent.createChooser(intent, "Send e-mail"))
    }
}
