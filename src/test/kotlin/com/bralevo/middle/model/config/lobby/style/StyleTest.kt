/*
 * Deserializes one style JSON with a plain Gson and checks how Style resolves values. Keys carry a
 * type prefix, such as color:, size:, string:, boolean:, style: or label:. A value found on the
 * style itself wins; otherwise it comes from the #parent object. Nested styles under style:content
 * are read by their full key. The copy constructor is expected to flatten the parent's values into
 * the copy.
 */
package com.bralevo.middle.model.config.lobby.style

import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class StyleTest {

    // ConfigJsonParser builds its Gson from a plain GsonBuilder; its type adapters do not touch these keys
    private val gson = GsonBuilder().create()

    private val json = """
        {
          "#parent": {
            "string:element_type": "button",
            "color:background": "#FF111111",
            "color:text": "#FF222222",
            "size:fontsize": 14,
            "size:margin_left": 8,
            "boolean:text_all_caps": true
          },
          "color:text": "#FF333333",
          "size:height": 40,
          "string:URL": "logo.png",
          "style:content": {
            "label:title": { "string:text": "LOBBY_TITLE", "boolean:round_left_top": true }
          }
        }"""

    @Test
    fun childReadsOwnValuesAndInheritsTheRestFromItsParent() {
        val style = gson.fromJson(json, Style::class.java)

        // The child's own #FF333333 is returned, not the parent's #FF222222 for the same key.
        assertEquals("#FF333333", style.getTextColor())
        assertEquals(40, style.height)
        assertEquals("logo.png", style.url)
        // Set only on the parent
        assertEquals("button", style.type)
        assertEquals("#FF111111", style.getBackgroundColor())
        assertEquals(14, style.getTextSize())
        assertEquals(8, style.marginLeft)
        assertEquals(true, style.isTextAllCaps)
        // Set nowhere: Int and Boolean values read 0 and false, others null
        assertEquals(0, style.marginTop)
        assertEquals(false, style.isRoundLeftBottom())
        assertNull(style.getButtonImage())
        // Flags no JSON sets keep the no-arg constructor's value
        assertTrue(style.gameIconWithBackground)

        // requireContentStyle finds the nested style by its full prefixed key; getContentStyle
        // returns null for an absent one, while requireContentStyle throws.
        val title = style.requireContentStyle("label:title")
        assertEquals("LOBBY_TITLE", title.getText())
        assertEquals(true, title.isRoundLeftTop())
        assertNull(style.getContentStyle("label:missing"))
    }

    @Test
    fun copyHoldsTheResolvedValuesWithoutAParent() {
        // Built from a deserialized Style that still has its parent; the assertions below expect
        // both the child's and the parent's values on the copy.
        val copy = Style(gson.fromJson(json, Style::class.java))

        assertNull(copy.getParentStyle())
        assertEquals("#FF111111", copy.getBackgroundColor())
        assertEquals("#FF333333", copy.getTextColor())
        assertEquals(40, copy.height)
        assertEquals(8, copy.marginLeft)
        assertEquals("button", copy.type)
        assertEquals("LOBBY_TITLE", copy.getContentStyle("label:title")?.getText())
    }

    @Test(expected = IllegalStateException::class)
    fun requiredContentStyleThatIsAbsentThrows() {
        // The absent key must raise IllegalStateException, as the test annotation expects.
        gson.fromJson(json, Style::class.java).requireContentStyle("label:missing")
    }
}
