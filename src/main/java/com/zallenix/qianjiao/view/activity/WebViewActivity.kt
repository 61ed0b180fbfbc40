/*
 * Reads the title and url extras once in onCreate and places the title above a WebView that fills
 * the rest of the screen.
 */
package com.zallenix.qianjiao.view.activity

import android.os.Bundle
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * A web page under its title (route /ui/webview: title, url).
 */
class WebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = TextView(this).apply {
            text = intent.getStringExtra("title")
            textSize = 18f
            setPadding(32, 32, 32, 32)
        }
        val webView = WebView(this)
        // A missing url extra loads an empty string instead of failing.
        webView.loadUrl(intent.getStringExtra("url") ?: "")
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            // -1 is MATCH_PARENT for both width and height.
            addView(webView, -1, -1)
        })
    }
}
