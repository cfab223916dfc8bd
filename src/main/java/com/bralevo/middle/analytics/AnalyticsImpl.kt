package com.bralevo.middle.analytics
// SCAFFOLD
class AnalyticsImpl(c: Any?, s: Any?, m: Any?) : Analytics by com.bralevo.scaffold.scaffold()
