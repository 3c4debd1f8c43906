/*
 * Application subclass that hands its base context to ContextHelper as soon as the context is
 * attached.
 */
package com.lorsalin.Motivator

import android.app.Application
import android.content.Context

import startup.ContextHelper

class App : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        ContextHelper.install(base)
    }

}
