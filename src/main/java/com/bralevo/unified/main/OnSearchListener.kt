package com.bralevo.unified.main

interface OnSearchListener {
    /**
     * searchText is null when search was asked for without a query.
     */
    fun onSearch(searchText: String?)
}
