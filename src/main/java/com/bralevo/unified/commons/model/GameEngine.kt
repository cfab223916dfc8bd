package com.bralevo.unified.commons.model

import androidx.annotation.IntDef

/**
 * The engines games run on; HTML games use 3 and live games 4.
 */
object GameEngine {
    /**
     * Only 1 to 4 pass lint. The annotation has source retention, so nothing checks the value at
     * runtime.
     */
    @IntDef(1, 2, 3, 4)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type
}
