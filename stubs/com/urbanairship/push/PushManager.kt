// Stands in for the Urban Airship SDK's com.urbanairship.push.PushManager: whether the user's
// notifications are on.
package com.urbanairship.push

class PushManager {
    var isUserNotificationsEnabled = false
}
