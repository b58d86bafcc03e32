/*
 * A WebView subclass that adds only the XML inflation constructor, with no behaviour of its own.
 */
package com.almefen.ex.flying.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of LoadAdsActivity's layout.
 */
public class ScrollWebView extends WebView {

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
