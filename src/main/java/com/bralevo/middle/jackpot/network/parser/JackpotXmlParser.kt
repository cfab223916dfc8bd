/*
 * Reads the feed with a pull parser one event at a time. The poll interval comes from the root
 * element. Each jackpot's id, seed and amounts are reset at its start tag and become a JackpotInfo
 * at its end tag, with the counter fields at zero.
 */
package com.bralevo.middle.jackpot.network.parser

import android.util.Xml
import com.bralevo.middle.jackpot.JackpotManager
import com.bralevo.middle.jackpot.network.JackpotParser
import okhttp3.ResponseBody
import org.xmlpull.v1.XmlPullParser

/**
 * The licensee's jackpot feed, XML:
 * `<jackpots executeInterval="30"><jackpot id="jp1" seed="1000.00"><amount currency="EUR">12345.67</amount></jackpot></jackpots>`,
 * amounts in major units.
 */
class JackpotXmlParser : JackpotParser {

    override fun parse(body: ResponseBody): JackpotManager.Jackpots {
        val parser = Xml.newPullParser()
        parser.setInput(body.charStream())
        val list = ArrayList<JackpotManager.JackpotInfo>()
        var interval = 0L
        var id: String? = null
        var seed: Long? = null
        var values = LinkedHashMap<String, Long>()
        // next() is called before the first check, so the START_DOCUMENT event is skipped; it
        // carries no tag.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when {
                parser.eventType == XmlPullParser.START_TAG && parser.name == "jackpots" ->
                    interval = parser.getAttributeValue(null, "executeInterval")?.toLongOrNull() ?: 0L
                parser.eventType == XmlPullParser.START_TAG && parser.name == "jackpot" -> {
                    id = parser.getAttributeValue(null, "id")
                    // A seed of "1000.00" becomes 100000 cents, and a jackpot without a seed keeps
                    // null.
                    seed = parser.getAttributeValue(null, "seed")?.let { cents(it) }
                    // Each jackpot gets a new map, so a finished JackpotInfo keeps its own
                    // amounts.
                    values = LinkedHashMap()
                }
                parser.eventType == XmlPullParser.START_TAG && parser.name == "amount" -> {
                    // An amount without a currency is stored under the empty key, and a repeated
                    // currency overwrites the earlier amount.
                    val currency = parser.getAttributeValue(null, "currency").orEmpty()
                    values[currency] = cents(parser.nextText())
                }
                // A jackpot element without an id is dropped.
                parser.eventType == XmlPullParser.END_TAG && parser.name == "jackpot" && id != null ->
                    list.add(JackpotManager.JackpotInfo(id!!, values, seed, 0.0, 0, 0))
            }
        }
        return JackpotManager.Jackpots(list, interval)
    }

    /**
     * "12345.67" gives 1234567, and digits past the cents are cut off. Text that is not a number
     * throws out of parse.
     */
    private fun cents(amount: String) = amount.trim().toBigDecimal().movePointRight(2).toLong()
}
