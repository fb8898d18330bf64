/*
 * Chains point transformations: each coordinate method runs the whole chain on the point, and each
 * stage gets the x and y the previous stage produced. For example, a ScaleStrategy at 2 followed
 * by a NullStrategy turns (1, 3) into (2, 6).
 */
package com.syrivel.infrastructure.android.view.opengl.transformation;

/**
 * Applies its transformations one after the other, first to last.
 */
public class TransformationStackStrategy implements IPointStrategy {

    private final IPointStrategy[] strategies;

    public TransformationStackStrategy(IPointStrategy... strategies) {
        this.strategies = strategies;
    }

    @Override
    public float computeX(float x, float y) {
        for (IPointStrategy strategy : strategies) {
            // newX is held aside so that computeY below still sees this stage's input x; assigning
            // x first would feed the stage's output into its own y computation.
            float newX = strategy.computeX(x, y);
            y = strategy.computeY(x, y);
            x = newX;
        }
        return x;
    }

    @Override
    public float computeY(float x, float y) {
        for (IPointStrategy strategy : strategies) {
            float newX = strategy.computeX(x, y);
            y = strategy.computeY(x, y);
            x = newX;
        }
        return y;
    }
}
