// Stands in for Realm's io.realm.RealmObject: the base of the classes a Realm keeps.
package io.realm

abstract class RealmObject
