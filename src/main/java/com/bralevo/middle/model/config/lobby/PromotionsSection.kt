package com.bralevo.middle.model.config.lobby

/**
 * The promotions ("promotion_grid").
 */
class PromotionsSection : Section()
