package com.bralevo.game

/**
 * The games installed on the device and their downloads.
 */
interface GameManagement
