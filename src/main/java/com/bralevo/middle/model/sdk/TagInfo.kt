package com.bralevo.middle.model.sdk

/**
 * A tag that a tracker sets, of one of the types.
 */
class TagInfo {
    /**
     * Has no constants, so no value of this type exists.
     */
    enum class Type
}
