/*
 * Gives Gson the generic map type, structure name to LoadUrls, for parsing.
 */
package com.bralevo.middle.configmanager

import com.google.gson.reflect.TypeToken
import com.bralevo.middle.model.config.LoadUrls

class LoadPhpTypeToken : TypeToken<Map<String, LoadUrls>>()
