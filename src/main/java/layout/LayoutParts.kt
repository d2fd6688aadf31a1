/*
 * Two empty layout marker classes and a holder for start, end and bottom padding.
 */
package layout

class LayoutSource

class LayoutTarget

class RelativePadding(val start: Int, val end: Int, val bottom: Int)
