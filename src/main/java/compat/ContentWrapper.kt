/*
 * Builds a content payload in one of two modes. Wrapping an input content source stores only the
 * delegate. Taking a clip and a source allows build to produce a ContentPayload. In both modes the
 * link URI and extras are kept and passed into the payload.
 */
package compat

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import content.ContentBuilder
import content.ContentPayload
import ime.InputContentSource

class ContentWrapper : ContentBuilder {
    val delegate: Any?
    private val clip: ClipData?
    private val source: Int
    private var link: Uri? = null
    private var extra: Bundle? = null

    /**
     * This mode has no clip, so build always throws IllegalStateException.
     */
    constructor(delegate: InputContentSource) {
        this.delegate = delegate
        clip = null
        source = 0
    }

    constructor(clip: ClipData, source: Int) {
        delegate = null
        this.clip = clip
        this.source = source
    }

    override fun setLinkUri(uri: Uri?) {
        link = uri
    }

    override fun setExtras(extras: Bundle?) {
        extra = extras
    }

    /**
     * The payload gets the clip and source together with the link and extras last set; both of
     * those may be null.
     */
    override fun build(): ContentPayload =
        ContentPayload(clip ?: throw IllegalStateException("No clip to build"), source, link, extra)
}
