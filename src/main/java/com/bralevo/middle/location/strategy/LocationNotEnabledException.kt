package com.bralevo.middle.location.strategy

/**
 * The location check needs the device's location, and it is turned off.
 */
class LocationNotEnabledException : Exception()
