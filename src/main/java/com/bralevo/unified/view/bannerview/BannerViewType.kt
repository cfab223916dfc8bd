package com.bralevo.unified.view.bannerview

/**
 * The promotion banner styles; an unknown style id is the first one.
 */
enum class BannerViewType(val styleId: String) {
    Promotion1("promotion_banners:promotion_1"),
    Promotion2("promotion_banners:promotion_2"),
    Promotion3("promotion_banners:promotion_3"),
    Promotion4("promotion_banners:promotion_4");

    companion object {
        /**
         * Exact, case-sensitive match on the whole id; an empty id also gives Promotion1.
         */
        fun fromId(styleId: String): BannerViewType = values().firstOrNull { it.styleId == styleId } ?: Promotion1
    }
}
