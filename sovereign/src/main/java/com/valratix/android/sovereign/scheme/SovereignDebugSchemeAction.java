/*
 * Scheme action that opens the Sovereign debug screen: getSignature supplies the fixed debug URI
 * it is tied to, and doAction launches the activity.
 */
package com.valratix.android.sovereign.scheme;

import android.content.Context;
import android.content.Intent;

import com.valratix.android.sovereign.ui.activity.SovereignDebugActivity;
import com.valratix.android.stark.scheme.ISchemeAction;
import com.valratix.android.stark.scheme.SchemeData;
import com.valratix.android.stark.scheme.SchemeParser;

/**
 * 通过scheme打开Sovereign调试页面
 */
public class SovereignDebugSchemeAction implements ISchemeAction {

    @Override
    public void doAction(Context context, SchemeData schemeData) {
        // schemeData is not read, so extra URI parameters change nothing.
        Intent intent = new Intent(context, SovereignDebugActivity.class);
        context.startActivity(intent);
    }

    @Override
    public SchemeData getSignature() {
        return SchemeParser.parse("fubei-debug://platformapi/startapp?appId=SovDebug");
    }
}
