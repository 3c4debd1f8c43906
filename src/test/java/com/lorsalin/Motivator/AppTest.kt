package com.lorsalin.Motivator

import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import startup.ContextHelper

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun startInstallsTheApplicationContext() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(App::class.java, app.javaClass)
        assertSame(app.baseContext, ContextHelper.context)
    }

}
