/*
 * Exposes a readable and writable flag for enabling an activity's menu.
 */
package com.bralevo.unified

interface MenuActivity {
    var isMenuEnabled: Boolean
}
