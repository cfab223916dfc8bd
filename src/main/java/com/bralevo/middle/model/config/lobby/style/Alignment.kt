package com.bralevo.middle.model.config.lobby.style

/**
 * Text alignment of a label ("string:text_alignment"); the constant names are the JSON values.
 */
enum class Alignment {
    /**
     * The lowercase names are the JSON values Gson matches, so renaming a constant breaks parsing.
     */
    left,
    center,
    center_horizontal,
    right,
    center_bottom
}
