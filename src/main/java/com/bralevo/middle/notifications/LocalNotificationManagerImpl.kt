package com.bralevo.middle.notifications
// SCAFFOLD
class LocalNotificationManagerImpl(a: Any?, b: Any?) : INotificationManager by com.bralevo.scaffold.scaffold()
interface LocalNotificationsAppInterface { fun isAppBackgrounded(): Boolean; fun onDeviceReboot() }
