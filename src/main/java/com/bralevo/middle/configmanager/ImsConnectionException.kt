package com.bralevo.middle.configmanager
// SCAFFOLD
class ImsConnectionException : Exception()
