/*
 * An event parameter that holds one string, ending the nesting.
 */
package com.bralevo.middle.model.sdk

class ParamValue(val value: String) : EventParam
