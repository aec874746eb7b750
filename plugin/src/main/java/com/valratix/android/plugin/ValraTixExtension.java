/*
 * Extension exposing a nested DpConvertConfig that build scripts configure through the dpConvert
 * block.
 */
package com.valratix.android.plugin;

import org.gradle.api.Action;
import org.gradle.api.tasks.Nested;

public abstract class ValraTixExtension {
    @Nested
    public abstract DpConvertConfig getDpConvert();
    public void dpConvert(Action<DpConvertConfig> action) {
        action.execute(getDpConvert());
    }

}
