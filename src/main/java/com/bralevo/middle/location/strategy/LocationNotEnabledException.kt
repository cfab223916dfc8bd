package com.bralevo.middle.location.strategy
// SCAFFOLD
class LocationNotEnabledException : Exception()
