package com.sellaren.app

import android.app.Application

/** Starts every module once per process. */
class CoreApp : Application() {
    override fun onCreate() {
        super.onCreate()
        Generated.modules.forEach { it.onCreate(this) }
    }
}
