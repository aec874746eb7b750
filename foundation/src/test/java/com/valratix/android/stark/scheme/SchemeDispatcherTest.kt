/*
 * Robolectric test of SchemeDispatcher registering scheme actions and dispatching URIs to them. An
 * action runs only when every query parameter of its signature is in the URI with an equal value,
 * compared without case. Further parameters in the URI are allowed, the action runs later on the
 * main looper, and unregistering stops later matches.
 */
package com.valratix.android.stark.scheme

import android.net.Uri
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SchemeDispatcherTest {

    /**
     * Target of toObject: the URI's query parameters fill the fields of the same name, and absent
     * ones stay null.
     */
    data class Order(val appId: String? = null, val orderId: String? = null)

    @Test
    fun dispatchesToActionsWhoseWholeSignatureMatchesOnTheMainThread() {
        val app = RuntimeEnvironment.getApplication()
        val dispatcher = SchemeDispatcher.getInstance()
        val seen = mutableListOf<SchemeData?>()
        val action = SimpleSchemeAction("test://open?appId=Shop&page=list") { _, data -> seen.add(data) }
        val second = object : ISchemeAction {
            override fun doAction(context: android.content.Context, schemeData: SchemeData?) {
                seen.add(schemeData)
            }

            override fun getSignature() = SchemeParser.parse("test://open?appId=Shop&page=detail")
        }
        assertFalse(dispatcher.registerAction(null))
        assertTrue(dispatcher.registerAction(action))
        /**
         * Refused because its parameters equal the first action's up to case, even under another
         * scheme and host.
         */
        assertFalse(dispatcher.registerAction(SimpleSchemeAction("other://x?appId=SHOP&page=LIST", null)))
        assertTrue(dispatcher.registerAction(second))
        // its keys are none of the others'
        val pay = SimpleSchemeAction("test://pay?orderId=7", null)
        assertTrue(dispatcher.registerAction(pay))
        try {
            // onNewScheme returns true at once, but the action runs only when the main looper is
            // idled, and without an extra string the data's extra is empty.
            assertTrue(dispatcher.onNewScheme(app, Uri.parse("test://open?appId=shop&page=LIST")))
            assertTrue(seen.isEmpty())
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(1, seen.size)
            assertEquals("", seen[0]?.extra)

            assertTrue(dispatcher.onNewScheme(app, "test://open?appId=Shop&page=detail&orderId=7", "from push"))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(2, seen.size)
            assertEquals(Order("Shop", "7"), seen[1].toObject<Order>())
            assertEquals("from push", seen[1]?.extra)

            // no page: neither action's signature is whole
            assertFalse(dispatcher.onNewScheme(app, "test://open?appId=Shop"))
            assertFalse(dispatcher.onNewScheme(app, ""))
            // A URI without query parameters converts to null.
            assertNull(SchemeParser.parse("test://open").toObject<Order>())
        } finally {
            dispatcher.unregisterAction(action)
            dispatcher.unregisterAction(second)
            dispatcher.unregisterAction(pay)
        }
        /**
         * Once the finally block has unregistered all three actions, the same URI finds no action.
         */
        assertFalse(dispatcher.onNewScheme(app, "test://open?appId=Shop&page=list"))
    }
}
