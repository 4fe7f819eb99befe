// Stand-in for the host IDE's UnscaledGaps: only what TrialUi needs.
package com.intellij.ui.dsl.gridLayout

/**
 * Gaps around a cell, in unscaled pixels.
 */
data class UnscaledGaps(val top: Int, val left: Int, val bottom: Int, val right: Int)
