/*
 * A Random whose java.util.Random delegate is fetched from implStorage on every access.
 */
package app.random

class ThreadLocalRandom2 : DelegatingRandom() {

    val implStorage = ImplStorage()

    override val delegate: java.util.Random get() = implStorage.get()

}
