package com.bralevo.unified.externalpage
// SCAFFOLD
class NestedWebView(c: android.content.Context) : android.webkit.WebView(c)
