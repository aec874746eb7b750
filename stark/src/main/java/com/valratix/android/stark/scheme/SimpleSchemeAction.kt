/*
 * Holds a scheme URL and an optional callback: getSignature parses the URL on each call, and
 * doAction passes its arguments to the callback when one is set.
 */
package com.valratix.android.stark.scheme

import android.content.Context

open class SimpleSchemeAction(private val signatureUrl: String, private val handler: ((Context, SchemeData?) -> Unit)?) : ISchemeAction {

    override fun doAction(context: Context, schemeData: SchemeData?) {
        handler?.invoke(context, schemeData)
    }

    override fun getSignature(): SchemeData? {
        return SchemeParser.parse(signatureUrl)
    }
}
