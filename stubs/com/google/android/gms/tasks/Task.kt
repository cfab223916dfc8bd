// Stands in for Google Play services' com.google.android.gms.tasks.Task: a finished task with its
// result or its failure, whose listeners are called at once.
package com.google.android.gms.tasks

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}

class Task<T>(private val value: T?, val exception: Exception? = null) {

    val isSuccessful: Boolean
        get() = exception == null

    val result: T?
        get() = value

    fun addOnCompleteListener(listener: OnCompleteListener<T>) = apply { listener.onComplete(this) }

    fun addOnFailureListener(listener: OnFailureListener) = apply { exception?.let { listener.onFailure(it) } }
}
