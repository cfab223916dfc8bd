package com.bralevo.middle.push.ezpush.sdk.gson.messages

/**
 * The EzPush request that sets tags of the device's user.
 */
class UpdateUserTags(val applicationId: String?, val hwid: String?, val tags: List<Tag>) {

    /**
     * Sent as Gson serializes it, with a name and a value per tag.
     */
    class Tag(val name: String, val value: String)
}
