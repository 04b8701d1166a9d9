/*
 * Loads the url extra into a WebView with JavaScript enabled, under a back toolbar titled with the
 * app name.
 */
package com.hp.lingquanshenqi

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.hp.lingquanshenqi.base.BaseActivity

/**
 * Shows the page of the "url" extra.
 */
class WebActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_web)
    }

    override fun initData() {
        setBackToolbar(findViewById(R.id.toolbar), getString(R.string.app_name))
        val webView = findViewById<WebView>(R.id.webview)
        webView.settings.javaScriptEnabled = true
        // Setting a plain WebViewClient makes links load inside this WebView instead of being
        // handed to a browser.
        webView.webViewClient = WebViewClient()
        // With no url extra, a blank page loads.
        webView.loadUrl(intent.getStringExtra("url") ?: "about:blank")
    }
}
