/*
 * Holds one mutable ArrayList of Item, empty when constructed.
 */
package app.model

class ItemRegistry {
    val items = ArrayList<Item>()
}
