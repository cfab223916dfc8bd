package com.bralevo.middle.model.config

/**
 * The URL type that the gateway knows for each URL type of the app ("URLs_Config").
 */
class UrlsConfig : HashMap<String, String>()
