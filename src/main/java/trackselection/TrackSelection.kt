/*
 * Track selection data: a candidate pairs a renderer index, a track group, a track index,
 * selection parameters and a support value, and a factory builds a frozen list of candidates.
 */
package trackselection

import collect.ArrayFrozenList
import media.TrackSet

class SelectionParameters

class TrackCandidate(
    val rendererIndex: Int,
    val group: TrackSet,
    val trackIndex: Int,
    val parameters: SelectionParameters,
    val support: Int
)

interface TrackCandidateFactory {
    fun buildSubscriptions(rendererIndex: Int, group: TrackSet?, support: IntArray?): ArrayFrozenList
}
