// Stand-in for the store's "replace corrupt data" and "produce file" functions (f6)
package f6

class r_2 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = LinkedHashMap<String, Any?>()

    companion object {
        @JvmField
        val v = r_2()
    }
}

class DataStoreFile(private val context: android.content.Context, private val kind: Int) : () -> java.io.File {
    override fun invoke(): java.io.File = java.io.File(context.filesDir, "datastore/store_$kind")
}
