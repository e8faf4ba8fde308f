/*
 * Tab click handler that passes the module's startRoute to go with the stored controller.
 */
package com.sellaren.app.ui

import androidx.navigation.NavHostController

import com.sellaren.app.AppModule

class StartRouteAction(
    private val module: AppModule,
    private val controller: NavHostController,
) : Function0<Unit> {
    override fun invoke() {
        go(controller, module.startRoute)
    }
}
