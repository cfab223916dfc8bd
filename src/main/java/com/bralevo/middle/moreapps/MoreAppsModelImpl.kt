package com.bralevo.middle.moreapps
// SCAFFOLD
class MoreAppsModelImpl(a: Any?) : MoreAppsModel by com.bralevo.scaffold.scaffold()
