package com.bralevo.middle.urltemplate
// SCAFFOLD
class UrlTemplateImpl(a: Any?, b: Any?) : UrlTemplate by com.bralevo.scaffold.scaffold()
