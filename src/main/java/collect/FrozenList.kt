/*
 * A read-only list backed by an array. Items are gathered in a Builder, and build copies them into
 * an array.
 */
package collect

abstract class FrozenList : AbstractList<Any?>() {
    class Builder {
        private val items = ArrayList<Any?>()

        fun add(element: Any?): Builder {
            items.add(element)
            return this
        }

        /**
         * toTypedArray copies, so adding to the builder afterwards does not change a list that was
         * already built.
         */
        fun build(): ArrayFrozenList = ArrayFrozenList(items.toTypedArray())
    }

    companion object {
        @JvmStatic fun builder(): Builder = Builder()
    }
}

/**
 * Indexes straight into the array; there are no mutators, so the list stays fixed after build.
 */
class ArrayFrozenList(private val items: Array<Any?>) : FrozenList() {
    override val size: Int get() = items.size

    override fun get(index: Int): Any? = items[index]
}
