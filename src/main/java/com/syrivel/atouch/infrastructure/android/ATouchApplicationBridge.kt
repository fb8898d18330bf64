package com.syrivel.atouch.infrastructure.android

import android.app.Application
import android.content.Context
import com.syrivel.data.local.EditionPackageResources
import com.syrivel.di.KoinScopes
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import timber.log.Timber

/**
 * Starts what the app resolves before its first screen: logging and Koin (the application
 * Context, and the edition-package scope holding EditionPackageResources).
 */
open class ATouchApplicationBridge : Application() {

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        // One Koin per process: an Application created again in the same process replaces the last one's.
        stopKoin()
        startKoin {
            modules(module {
                single<Context> { this@ATouchApplicationBridge }
                scope(KoinScopes.EDITION_PACKAGE_SCOPE_QUALIFIER) { scoped { EditionPackageResources() } }
            })
        }
    }
}
