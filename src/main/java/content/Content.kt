/*
 * Content insertion: a builder contract, an immutable payload, a builder with public clip and
 * source fields, and a dispatcher that puts a payload's text into an EditText. The dispatcher
 * returns null when it consumed the payload and returns the payload when it did not.
 */
package content

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText

interface ContentBuilder {
    fun setLinkUri(uri: Uri?)
    fun setExtras(extras: Bundle?)
    fun build(): ContentPayload
}

class ContentPayload(val clip: ClipData, val source: Int, val linkUri: Uri?, val extras: Bundle?)

class LegacyContentBuilder : ContentBuilder {
    @JvmField
    var clip: ClipData? = null

    @JvmField
    var source: Int = 0
    private var link: Uri? = null
    private var extra: Bundle? = null

    override fun setLinkUri(uri: Uri?) {
        link = uri
    }

    override fun setExtras(extras: Bundle?) {
        extra = extras
    }

    /**
     * clip must be assigned before build, or build throws IllegalStateException.
     */
    override fun build(): ContentPayload =
        ContentPayload(clip ?: throw IllegalStateException("clip not set"), source, link, extra)
}

object ViewContentDispatcher {
    @JvmStatic
    fun performReceiveContent(view: View, payload: ContentPayload): ContentPayload? {
        // Views other than EditText get the payload back unhandled.
        if (view !is EditText) return payload
        val clip = payload.clip
        val parts = (0 until clip.itemCount).mapNotNull {
            val item = clip.getItemAt(it)
            // Each item contributes its text, or its URI as text when it has no text; items with
            // neither are skipped.
            item.text?.toString() ?: item.uri?.toString()
        }
        // A clip with nothing insertable is returned unhandled, and the view is not touched.
        if (parts.isEmpty()) return payload
        // Parts are joined with newlines, so items "a" and "b" become "a\nb".
        val text = parts.joinToString("\n")
        val start = view.selectionStart
        val end = view.selectionEnd
        // With no selection the text is appended. Otherwise it replaces the selection, and min and
        // max handle a selection made backwards, such as start 5 and end 2.
        if (start < 0) view.text.append(text) else view.text.replace(minOf(start, end), maxOf(start, end), text)
        // null tells the caller that the whole payload was consumed.
        return null
    }
}
