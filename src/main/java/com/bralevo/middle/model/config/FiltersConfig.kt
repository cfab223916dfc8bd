package com.bralevo.middle.model.config

/**
 * The lobby filters config ("Filters").
 */
class FiltersConfig
