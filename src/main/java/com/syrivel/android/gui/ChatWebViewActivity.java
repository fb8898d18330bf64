package com.syrivel.android.gui;

/**
 * The chat: the web page of its destination, opened with the user's login token.
 */
public class ChatWebViewActivity extends InternalWebViewActivityAuth {
}
