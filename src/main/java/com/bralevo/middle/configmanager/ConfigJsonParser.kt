/*
 * Builds one Gson instance with custom adapters for the app's config model and exposes it through
 * thin fromJson and toJson wrappers. Most adapters change only how values are read. Several take
 * an "order:sort" array out of a JSON object and store it as an order list beside the parsed
 * entries. Section values are parsed twice so that the subtype picked from their type and styleId
 * can be read, and enum names that don't match become null instead of failing.
 * SimpleDelegateTypeFactory lets a custom read step call back into Gson for the same type without
 * re-entering itself, while writes go straight to Gson's next adapter.
 */
package com.bralevo.middle.configmanager

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.bralevo.middle.model.config.RegulationsConfig
import com.bralevo.middle.model.config.lobby.AvailableNativeGames
import com.bralevo.middle.model.config.lobby.HeaderSections
import com.bralevo.middle.model.config.lobby.LobbyContent
import com.bralevo.middle.model.config.lobby.Section
import com.bralevo.middle.model.config.lobby.SectionsSortedMap
import com.bralevo.middle.model.config.lobby.style.JackpotsMapping
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.middle.model.menu.MenuItemOs
import com.bralevo.middle.model.menu.MenuStyle
import com.bralevo.middle.model.sdk.EventParam
import com.bralevo.middle.model.sdk.ParamMap
import com.bralevo.middle.model.sdk.ParamValue
import com.bralevo.middle.model.sdk.TagInfo
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.commons.model.OrderedJSONObject
import com.bralevo.unified.commons.model.RegulationConfig
import com.bralevo.unified.commons.model.RegulationType
import com.bralevo.unified.commons.model.filter.Visibility
import java.io.BufferedReader
import java.lang.reflect.Type
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ConfigJsonParser {
    /**
     * Assigned once in init; the anonymous deserializers below also read through this instance, so
     * nested values pass through the same adapters. They only run during parsing, after init has
     * set it.
     */
    private val gson: Gson

    init {
        val builder = GsonBuilder()
        // Must run before create(), since a GsonBuilder applies only the adapters registered
        // before the Gson is built.
        registerTypeAdapters(builder)
        gson = builder.create()
    }

    /**
     * These overloads forward to gson with no handling of their own, so errors raised by the
     * adapters below come through Gson to the caller.
     */
    fun <T> fromJson(json: String?, classOfT: Class<T>?): T =
        gson.fromJson(json, classOfT)

    fun <T> fromJson(json: String?, typeOfT: Type?): T =
        gson.fromJson(json, typeOfT)

    fun <T> fromJson(json: JsonElement?, typeOfT: Type?): T =
        gson.fromJson(json, typeOfT)

    fun <T> fromJson(json: BufferedReader?, typeOfT: Type?): T =
        gson.fromJson(json, typeOfT)

    fun toJson(scr: Any?): String =
        gson.toJson(scr)

    private fun registerTypeAdapters(builder: GsonBuilder) {
        // Handles OrderedJSONObject and any subclass. The "order:sort" array is taken out before
        // the object is mapped, so it never becomes an entry, and is then stored as the result's
        // order.
        val jsonAdapterFactory: TypeAdapterFactory = object : SimpleDelegateTypeFactory<OrderedJSONObject<*>>(
            OrderedJSONObject::class.java
        ) {
            override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext) =
                try {
                    // The Gson tree is turned into text for org.json here and parsed back into a
                    // Gson tree below, so the value is parsed twice.
                    val jsonObject = JSONObject(json.toString())
                    // Stays null when the key is absent, so a missing order differs from an empty
                    // one ([] gives an empty list).
                    var order: MutableList<String>? = null
                    if (jsonObject.has(KEY_ORDER_SORT)) {
                        val orderSort: JSONArray = jsonObject.getJSONArray(KEY_ORDER_SORT)
                        order = ArrayList<String>(orderSort.length())
                        for (i in 0 until orderSort.length()) {
                            // For example, {"order:sort":["b","a"],"a":1,"b":2} gives order [b, a]
                            // and leaves only the entries a and b to map.
                            order.add(orderSort.getString(i))
                        }
                        jsonObject.remove(KEY_ORDER_SORT)
                    }
                    val jsonElement = JsonParser().parse(jsonObject.toString())
                    // The context uses the adapter Gson would pick without this factory, so the
                    // same type is read here without calling this method again.
                    val resultMap: OrderedJSONObject<*> = context.deserialize<OrderedJSONObject<*>>(jsonElement, typeOfT)
                    resultMap.order = order
                    resultMap
                } catch (e: JSONException) {
                    // org.json errors, such as an "order:sort" value that is not an array, surface
                    // as IllegalArgumentException with the same message.
                    throw IllegalArgumentException(e.message)
                }
        }
        builder.registerTypeAdapterFactory(jsonAdapterFactory)

        val bodySectionAdapterFactory: TypeAdapterFactory =
            object : SimpleDelegateTypeFactory<Section>(Section::class.java) {
                override fun deserialize(jsonElement: JsonElement, type: Type?, context: JsonDeserializationContext): Section {
                    val section = context.deserialize<Section>(jsonElement, Section::class.java)
                    val sectionType = section.type
                    val sectionClass: Class<out Section> = LobbyContent.resolveSectionClass(sectionType, section.styleId)
                    // The second pass re-reads the whole element, so fields that only the subclass
                    // declares get filled. The factory also matches subclasses, but the context
                    // skips this factory, so reading the subclass does not loop back here.
                    val resultSection = context.deserialize<Section>(jsonElement, TypeToken.get(sectionClass).type)
                    return resultSection
                }
            }
        builder.registerTypeAdapterFactory(bodySectionAdapterFactory)

        // To support the {key -> obj} structure ...
        builder.registerTypeAdapter(SectionsSortedMap::class.java, object : JsonDeserializer<SectionsSortedMap?>{
            override fun deserialize(
                element: JsonElement,
                type: Type?,
                context: JsonDeserializationContext?
            ): SectionsSortedMap? {
                // Reads the order list, deletes "order:sort" from the incoming element, then maps
                // each remaining key to a Section through the Section adapter above.
                val sectionsSortedMap = SectionsSortedMap()
                val jsonObject: JsonObject = element.asJsonObject
                // A missing "order:sort" gives a null element, which Gson reads as a null order
                // instead of failing.
                val order = gson.fromJson<List<String>>(
                    jsonObject.getAsJsonObject().get(KEY_ORDER_SORT),
                    object : TypeToken<List<String>>() {}.type
                )
                sectionsSortedMap.order = order
                // This removal changes the caller's own JsonObject, so a second read of the same
                // element would find no order.
                jsonObject.getAsJsonObject().remove(KEY_ORDER_SORT)
                val map: Map<String, Section> =
                    gson.fromJson<MutableMap<String, Section>>(jsonObject.getAsJsonObject(),
                        object : TypeToken<Map<String, Section>>() {}.type
                    )
                sectionsSortedMap.sections = map
                return sectionsSortedMap
            }
        })
        // Flattens the {group -> {key -> obj}} structure into one {key -> obj} map
        builder.registerTypeAdapter(HeaderSections::class.java, object : JsonDeserializer<HeaderSections>{
            override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): HeaderSections {
                // For example, {"order:sort":["a","b"],"top":{"a":{}},"bottom":{"b":{}}} yields
                // order [a, b] and sections a and b. The group names top and bottom are dropped.
                val headerSections = HeaderSections()
                val jsonObject: JsonObject = json.asJsonObject
                headerSections.order = gson.fromJson<List<String>>(
                    jsonObject.getAsJsonObject().get(KEY_ORDER_SORT),
                    object : TypeToken<List<String>>() {}.type
                )
                jsonObject.getAsJsonObject().remove(KEY_ORDER_SORT)
                val resultJson = JsonObject()
                for ((_, value) in jsonObject.entrySet()) {
                    // Each value left after the order key must be a JSON object, or
                    // getAsJsonObject throws. A key found in two groups keeps the value from the
                    // later group, because add replaces it.
                    for (mapEntry in value.getAsJsonObject().entrySet()) {
                        resultJson.add(mapEntry.key, mapEntry.value)
                    }
                }
                headerSections.sections = gson.fromJson<Map<String, Section>>(
                    resultJson,
                    object : TypeToken<Map<String, Section>>() {}.type
                )
                return headerSections
            }
        })
        builder.registerTypeAdapterFactory(object : SimpleDelegateTypeFactory<MenuStyle>(
            MenuStyle::class.java
        ) {
            override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext): MenuStyle {
                // Reads MenuStyle normally, then copies each key from menuContent.getAllEntries()
                // into its value's id, so every item carries the name it was listed under.
                val menuStyle = context.deserialize<MenuStyle>(json, MenuStyle::class.java)
                for (menuItemWrapperStyleEntry in menuStyle.menuContent.getAllEntries()) {
                    menuItemWrapperStyleEntry.value.id = menuItemWrapperStyleEntry.key
                }
                return menuStyle
            }
        })
        builder.registerTypeAdapter(RegulationType::class.java, object : JsonDeserializer<RegulationType?> {
            override fun deserialize(
                jsonElement: JsonElement,
                type: Type,
                jsonDeserializationContext: JsonDeserializationContext
            ): RegulationType? {
                return try {
                    // An unknown name gives null instead of the IllegalArgumentException that
                    // valueOf throws. The match is exact and case-sensitive. Action, Visibility,
                    // TagInfo.Type and MenuItemOs below use the same pattern.
                    RegulationType.valueOf(jsonElement.asString)
                } catch (exception: IllegalArgumentException) {
                    null
                }
            }
        })
        builder.registerTypeAdapter(RegulationsConfig::class.java, object : JsonDeserializer<RegulationsConfig?> {
            override fun deserialize(
                element: JsonElement,
                type: Type,
                context: JsonDeserializationContext
            ): RegulationsConfig {
                // Filled as a map from RegulationType to RegulationConfig, one entry per JSON key.
                val regulationConfigMap: MutableMap<RegulationType, RegulationConfig> = RegulationsConfig()
                element.asJsonObject.entrySet()
                    .map {
                        // Keys go through the RegulationType adapter above, so an unknown key
                        // yields null and falls back to COM. With {"XX":{},"COM":{}}, both entries
                        // land on COM and the later one in the JSON wins.
                        val type = context.deserialize<RegulationType?>(
                            JsonPrimitive(it.key),
                            RegulationType::class.java
                        ) ?: RegulationType.COM
                        val regulationConfig =
                            context.deserialize<RegulationConfig>(it.value, RegulationConfig::class.java)
                        regulationConfigMap[type] = regulationConfig
                    }
                return regulationConfigMap as RegulationsConfig
            }
        })

        builder.registerTypeAdapter(Action::class.java, object : JsonDeserializer<Action?> {
            override fun deserialize(
                jsonElement: JsonElement,
                type: Type,
                jsonDeserializationContext: JsonDeserializationContext
            ): Action? {
                return try {
                    // Only IllegalArgumentException is caught, so a JSON object given in place of
                    // a name still fails inside asString.
                    Action.valueOf(jsonElement.asString)
                } catch (exception: IllegalArgumentException) {
                    null
                }
            }
        })
        builder.registerTypeAdapter(Visibility::class.java, object : JsonDeserializer<Visibility?> {
            override fun deserialize(
                jsonElement: JsonElement,
                type: Type,
                jsonDeserializationContext: JsonDeserializationContext
            ): Visibility? {
                return try {
                    Visibility.valueOf(jsonElement.asString)
                } catch (exception: IllegalArgumentException) {
                    null
                }
            }
        })
        builder.registerTypeAdapter(TagInfo.Type::class.java, object : JsonDeserializer<TagInfo.Type?> {
            override fun deserialize(
                jsonElement: JsonElement,
                type: Type,
                jsonDeserializationContext: JsonDeserializationContext
            ): TagInfo.Type? {
                return try {
                    TagInfo.Type.valueOf(jsonElement.asString)
                } catch (exception: IllegalArgumentException) {
                    null
                }
            }
        })
        builder.registerTypeAdapter(MenuItemOs::class.java, object : JsonDeserializer<MenuItemOs?> {
            override fun deserialize(
                jsonElement: JsonElement,
                type: Type,
                jsonDeserializationContext: JsonDeserializationContext
            ): MenuItemOs? {
                return try {
                    MenuItemOs.valueOf(jsonElement.asString)
                } catch (exception: IllegalArgumentException) {
                    null
                }
            }
        })

        builder.registerTypeAdapter(AvailableNativeGames::class.java, object : JsonDeserializer<AvailableNativeGames?>{
            override fun deserialize(
                jsonElement: JsonElement,
                type: Type,
                jsonDeserializationContext: JsonDeserializationContext
            ): AvailableNativeGames? {

                object : TypeToken<Map<String, Style>>() {}.getType()
                // Must be a JSON array of strings. For example, ["x","y"] gives
                // AvailableNativeGames with those two names in that order.
                val gamesMap: Array<String> = gson.fromJson(jsonElement, Array<String>::class.java)
                return AvailableNativeGames(gamesMap)
            }

        });

        builder.registerTypeAdapter(JackpotsMapping::class.java, object : JsonDeserializer<JackpotsMapping?>{
            override fun deserialize(
                jsonElement: JsonElement,
                type: Type,
                jsonDeserializationContext: JsonDeserializationContext
            ): JackpotsMapping? {
                object : TypeToken<Map<String, Style>>() {}.getType()
                // Expects an array of string arrays. For example, [["a","b"],["c"]] gives two rows
                // of different lengths, since nothing here checks row length.
                val jpMap: Array<Array<String>> = gson.fromJson(jsonElement, Array<Array<String>>::class.java)
                return JackpotsMapping(jpMap)
            }

        });
        // JSON objects become a ParamMap, any other value a ParamValue
        builder.registerTypeAdapter(EventParam::class.java, object : JsonDeserializer<EventParam>{
            override fun deserialize(
                jsonElement: JsonElement,
                typeOfT: Type,
                context: JsonDeserializationContext
            ): EventParam {
                if (jsonElement is JsonObject) {
                    // Each map value is read back through this same deserializer, so nesting
                    // recurses: {"a":{"b":1}} becomes ParamMap(a -> ParamMap(b ->
                    // ParamValue("1"))).
                    val map = gson.fromJson<Map<String, EventParam>>(jsonElement,
                        object : TypeToken<Map<String?, EventParam?>?>() {}.type
                    )
                    return ParamMap(map)
                }
                // Each value that is not an object is kept as text. Numbers and booleans become
                // their string form, so their JSON type is lost.
                return ParamValue(jsonElement.asString)
            }

        });

        // A Uri is written as its string form and read back with Uri.parse. Reading and writing
        // are registered as two separate adapters for the same type.
        builder.registerTypeAdapter(Uri::class.java, object : JsonSerializer<Uri> {
            override fun serialize(
                src: Uri?,
                typeOfSrc: Type?,
                context: JsonSerializationContext?
            ): JsonElement = JsonPrimitive(src.toString())
        }).registerTypeAdapter(Uri::class.java, object : JsonDeserializer<Uri> {
            override fun deserialize(
                src: JsonElement,
                srcType: Type?,
                context: JsonDeserializationContext?
            ): Uri =
                Uri.parse(src.asString)
        })
    }

    /**
     * Base for adapters that replace only the read side for classType and its subclasses.
     * Implementations override deserialize and may call context.deserialize to get Gson's normal
     * reading of any type.
     */
    private abstract inner class SimpleDelegateTypeFactory<T>(val classType: Class<T>) : TypeAdapterFactory {
        private val deserializer: JsonDeserializer<T> = object : JsonDeserializer<T> {
            override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): T =
                this@SimpleDelegateTypeFactory.deserialize(
                    json,
                    typeOfT,
                    context
                )
        }

        @Suppress("UNCHECKED_CAST" /* guarded by type.getRawType() check */)
        override fun <V : Any?> create(gson: Gson, type: TypeToken<V>): TypeAdapter<V>? {
            // Returning null tells Gson this factory does not apply, so Gson tries the next one.
            if (type.rawType != classType && !classType.isAssignableFrom(type.rawType)) return null
            // The adapter Gson would use if this factory were absent; all writes go straight to
            // it.
            val delegateAdapter: TypeAdapter<V> = gson.getDelegateAdapter(this, type)
            // Writes through the delegate adapter, reads through the custom deserializer
            return object : TypeAdapter<V>() {
                override fun write(out: JsonWriter, value: V) {
                    delegateAdapter.write(out, value)
                }

                override fun read(reader: JsonReader): V {
                    // Reads the whole value into a tree first, so deserialize can inspect it and
                    // pass parts of it to the context more than once.
                    val json = JsonParser().parse(reader)
                    // A JSON null returns null without calling deserialize, so implementations
                    // never see JsonNull at the top level.
                    if (json.isJsonNull) return null as V
                    val context = object : JsonDeserializationContext {
                        // Each call asks Gson for the adapter past this factory, so for classType
                        // it reaches the normal adapter instead of this one. Adapters registered
                        // for nested field types still apply.
                        override fun <R> deserialize(element: JsonElement, typeOfT: Type): R =
                            gson.getDelegateAdapter(
                                this@SimpleDelegateTypeFactory,
                                TypeToken.get(typeOfT) as TypeToken<Any?>
                            ).fromJsonTree(element) as R
                    }
                    return deserializer.deserialize(json, type.type, context) as V
                }
            }
        }

        inline fun <reified T : Any> T.logTag(): Class<T> = T::class.java
        /**
         * Called once for each non-null value with the parsed tree. typeOfT is the requested type,
         * which may be a subclass of classType.
         */
        abstract fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext): T
    }

    companion object {
        /**
         * Reserved key whose array value gives the order of the other keys in the same object. It
         * is removed before the remaining entries are mapped.
         */
        private const val KEY_ORDER_SORT = "order:sort"
    }
}
