package com.syrivel.smartaction;

import android.content.Context;

import org.koin.java.KoinJavaComponent;

/**
 * Gives the resolver the application Context the app registers with Koin.
 */
public final class SmartActionResolverKt {

    public static final SmartActionResolverKt INSTANCE = new SmartActionResolverKt();

    private SmartActionResolverKt() {
    }

    public Context getContext() {
        return KoinJavaComponent.get(Context.class);
    }
}
