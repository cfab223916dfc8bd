/*
 * Lists the two scopes, Casino and Sports, that callers choose between.
 */
package com.bralevo.unified.commons

enum class FragmentScope {
    Casino, Sports
}
