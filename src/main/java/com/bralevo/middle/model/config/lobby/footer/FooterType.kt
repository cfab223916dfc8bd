/*
 * Groups the two footer type strings as constants; SOURCE retention means the annotation itself is
 * gone at runtime.
 */
package com.bralevo.middle.model.config.lobby.footer

@Retention(AnnotationRetention.SOURCE)
annotation class FooterType {
    companion object {
        const val FOOTER_TYPE_DEFAULT = "footer_default"
        const val FOOTER_TYPE_SEPARATE_CONFIG = "footer_separate_config"
    }
}
