/*
 * Holds version details for the app, where only assetsVersion can be reassigned.
 */
package com.bralevo.middle.lobby.model

class AboutInfo(
    val versionName: String,
    val buildNumber: Int,
    var assetsVersion: String,
    val date: String,
    val componentsVersions: Map<String, String>
)
