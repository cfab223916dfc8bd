/*
 * An event parameter that nests further parameters by name.
 */
package com.bralevo.middle.model.sdk

class ParamMap(val params: Map<String, EventParam>) : EventParam
