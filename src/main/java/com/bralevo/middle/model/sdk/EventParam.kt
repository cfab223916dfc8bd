package com.bralevo.middle.model.sdk

/**
 * A parameter of an analytics event in the config: a value or a map of parameters.
 */
interface EventParam
