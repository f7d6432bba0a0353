/*
 * Every function passes its arguments to LiveData.observe, so the observer gets values only while
 * the owner is at least started and is dropped when the owner is destroyed.
 */
package br.virtus.amiot.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

// The names the screens call for LiveData.observe, all bound to the owner's lifecycle.

fun <T> LiveData<T>.observeWith(owner: LifecycleOwner, observer: Observer<T>) = observe(owner, observer)

fun <T> LiveData<T>.observeWithOwner(owner: LifecycleOwner, observer: Observer<T>) = observe(owner, observer)

fun <T> LiveData<T>.observeWithLifecycle(owner: LifecycleOwner, observer: Observer<T>) = observe(owner, observer)

fun <T> LiveData<T>.observeData(owner: LifecycleOwner, observer: Observer<T>) = observe(owner, observer)

fun <T> LiveData<T>.observeIn(owner: LifecycleOwner, observer: Observer<T>) = observe(owner, observer)

fun <T> LiveData<T>.observeLiveData(owner: LifecycleOwner, observer: Observer<T>) = observe(owner, observer)

fun <T> LiveData<T>.observeResult(owner: LifecycleOwner, observer: Observer<T>) = observe(owner, observer)

/**
 * Without this name it would compile to the same static JVM signature as the observeResult
 * extension above.
 */
@JvmName("observeResultOf")
fun <T> observeResult(liveData: LiveData<T>, owner: LifecycleOwner, observer: Observer<T>) =
    liveData.observe(owner, observer)

/**
 * Takes the LiveData as its first argument, for callers that do not use extension syntax.
 */
fun <T> observe(liveData: LiveData<T>, owner: LifecycleOwner, observer: Observer<T>) =
    liveData.observe(owner, observer)
