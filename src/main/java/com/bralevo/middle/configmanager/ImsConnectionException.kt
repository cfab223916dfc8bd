package com.bralevo.middle.configmanager

/**
 * The casino gateway (IMS) could not be reached while the configs were being applied.
 */
class ImsConnectionException : Exception()
