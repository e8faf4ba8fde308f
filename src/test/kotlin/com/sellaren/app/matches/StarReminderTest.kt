/*
 * Checks that starring a match schedules a WorkManager reminder under unique work named after the
 * event, and that unstarring cancels it, with the matches UI driven under Robolectric. setUp
 * installs a test WorkManager whose synchronous executor runs work on the calling thread once its
 * delay is met. It also grants the notification permission, so the reminder can post. The test
 * stars from the list, then unstars and stars again from the event screen. It forces the delay and
 * reads the posted notification. Finally it toggles a match that starts too soon for a reminder.
 */
package com.sellaren.app.matches

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.sellaren.app.modules.matches.Starred
import com.sellaren.app.sport.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class StarReminderTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * The same application context backs WorkManager, the notification shadow and Starred.toggle.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        SportStub.use()
        // This must happen before the UI is shown, so WorkManager.getInstance returns the test
        // instance.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * get() blocks on the future, and filtering by state isolates the enqueued, cancelled or
     * finished entry of one event.
     */
    private fun work(id: Long, state: WorkInfo.State) =
        WorkManager.getInstance(app).getWorkInfosForUniqueWork("match-$id").get().filter { it.state == state }

    @Test
    fun starringRemindsBeforeTheStartAndUnstarringCancels() {
        rule.showMatches()
        rule.waitForText("Liverpool")
        // The first card is the Liverpool match two hours away: the reminder waits 90 minutes.
        rule.onAllNodesWithContentDescription("Star")[0].performClick()
        // Starring does not take effect at the click itself, so the test waits for the stored
        // state.
        rule.waitUntil { Starred.isStarred(102) }
        // A start 120 minutes away minus the 30-minute lead gives 90 minutes. The range allows for
        // time passing between the stub's start time and the scheduling.
        val delayMin = work(102, WorkInfo.State.ENQUEUED).single().initialDelayMillis / 60_000.0
        assertTrue("delay $delayMin", delayMin in 89.0..90.0)

        // The starred tab lists it; the event header unstars it and its reminder is cancelled.
        rule.onNodeWithText("Starred").performClick()
        rule.waitForText("Liverpool")
        rule.onNodeWithText("Liverpool").performClick()
        rule.waitForText("You will get a reminder 30 minutes before the start.")
        rule.onNodeWithContentDescription("Unstar").performClick()
        rule.waitUntil { !Starred.isStarred(102) }
        val all = WorkManager.getInstance(app).getWorkInfosForUniqueWork("match-102").get().map { it.state }
        // Exactly one entry, in the cancelled state, means unstarring enqueued no replacement.
        assertEquals(listOf(WorkInfo.State.CANCELLED), all)

        // Starred again from the header, the reminder runs and posts its notification.
        rule.onNodeWithContentDescription("Star").performClick()
        rule.waitUntil { Starred.isStarred(102) }
        // The test driver treats the delay as elapsed, and the synchronous executor then runs the
        // reminder.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(work(102, WorkInfo.State.ENQUEUED).single().id)
        rule.waitUntil(15_000) { work(102, WorkInfo.State.SUCCEEDED).size == 1 }
        // single() also proves that only one notification was posted. Its title is the label
        // stored when starring.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Liverpool – Everton", shadowOf(posted).contentTitle)
        assertEquals("Starts in 30 minutes", shadowOf(posted).contentText)

        // A match that starts within the lead time is starred without a reminder.
        Starred.toggle(app, Event(id = 7, start_at = System.currentTimeMillis() / 1000 + 60), "A – B")
        assertEquals("A – B", Starred.ids.value[7L])
        assertEquals(0, WorkManager.getInstance(app).getWorkInfosForUniqueWork("match-7").get().size)
        // The state write's apply notification must run before the test's main looper is reset.
        rule.waitForIdle()
    }
}
