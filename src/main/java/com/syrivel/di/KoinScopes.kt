/*
 * Lazily opens a Koin scope and hands back that same scope until it closes, then opens a fresh one
 * on the next call. ScopeContainer caches the scope in a field that a close callback clears, so
 * reset() or any other close leads to re-creation. editionPackage is the single shared container.
 */
package com.syrivel.di

import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.core.scope.ScopeCallback

object KoinScopes : KoinComponent {

    val EDITION_PACKAGE_SCOPE_QUALIFIER: StringQualifier = named("EDITION PACKAGE")

    class ScopeContainer(
        private val qualifier: Qualifier,
        private val scopeId: String = "default"
    ) {
        private val injector = object : KoinComponent {}
        private var _scope: Scope? = null

        // Does nothing when no scope is open; closing fires the callback registered below, which
        // clears _scope.
        fun reset() = _scope?.close()

        operator fun invoke(): Scope {
            if (_scope == null) {
                _scope = injector.getKoin()
                    .getOrCreateScope(scopeId, qualifier)
                    .apply {
                        // Forget the cached scope once it is closed
                        registerCallback(object : ScopeCallback {
                            override fun onScopeClose(scope: Scope) {
                                _scope = null
                            }
                        })
                    }
            }
            return _scope!!
        }
    }

    val editionPackage = ScopeContainer(EDITION_PACKAGE_SCOPE_QUALIFIER)
}
