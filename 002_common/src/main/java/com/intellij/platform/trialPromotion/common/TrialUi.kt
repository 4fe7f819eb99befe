/*
 * Shared colour-tinting helpers and layout constants; each tint divides its chosen RGB channels by
 * FACTOR, caps them at 255 and keeps alpha.
 */
package com.intellij.platform.trialPromotion.common

import com.intellij.ui.dsl.gridLayout.UnscaledGaps
import java.awt.Color

@Suppress("UseJBColor")
object TrialUi {
  const val FACTOR = 0.8

  /**
   * With FACTOR 0.8, green 200 becomes 250, while green 220 gives 275 and is capped to 255.
   */
  internal fun Color.greener(): Color = Color(red, (green / FACTOR).toInt().coerceAtMost(255), blue, alpha)

  internal fun Color.redder(): Color = Color((red / FACTOR).toInt().coerceAtMost(255), green, blue, alpha)

  internal fun Color.yellower(): Color =
    Color((red / FACTOR).toInt().coerceAtMost(255), (green / FACTOR).toInt().coerceAtMost(255), blue, alpha)

  val TEXT_GAPS: UnscaledGaps = UnscaledGaps(4, 16, 3, 16)
  const val DEFAULT_FONT_SIZE: Int = 13
  const val BORDER_SIZE: Float = 1.5f
}
