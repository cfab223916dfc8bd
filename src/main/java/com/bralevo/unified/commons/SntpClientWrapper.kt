package com.bralevo.unified.commons
// SCAFFOLD
class SntpClientWrapper { val yearSingle: io.reactivex.Single<Int> = io.reactivex.Single.just(2026) }
