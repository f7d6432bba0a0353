package app.ui.tokens

import app.shape.DimensionFactory

/**
 * Unlike the other token objects, these sizes go through DimensionFactory.create instead of
 * staying raw Floats.
 */
object SizeTokens {
    val size28 = DimensionFactory.create(28.0f)
    val size16 = DimensionFactory.create(16.0f)
    val size12 = DimensionFactory.create(12.0f)
    val size8 = DimensionFactory.create(8.0f)
    val size4 = DimensionFactory.create(4.0f)
}
