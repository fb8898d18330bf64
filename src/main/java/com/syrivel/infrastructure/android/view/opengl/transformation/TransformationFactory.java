/*
 * Builds point transformations. createNull returns one shared instance each time. The translate,
 * scale and rotation methods each return a new, configured object, and createStackStrategy wraps
 * the given strategies in a TransformationStackStrategy.
 */
package com.syrivel.infrastructure.android.view.opengl.transformation;

public class TransformationFactory {

    private static IPointStrategy nullStrategy = new NullStrategy();

    public static IPointStrategy createNull() {
        return nullStrategy;
    }

    public static IPointStrategy createTranslate(float x, float y) {
        // A new instance is made on every call, so no two callers share offsets.
        TranslationStrategy reusableStrategy = new TranslationStrategy();
        reusableStrategy.setOffsetX(x);
        reusableStrategy.setOffsetY(y);
        return reusableStrategy;
    }

    public static IPointStrategy createScaleStrategy(float scale) {
        ScaleStrategy scaleStrategy = new ScaleStrategy();
        scaleStrategy.setScale(scale);

        return scaleStrategy;
    }

    public static IPointStrategy createRotationStrategy(float degree) {
        RotationStrategy rotationStrategy = new RotationStrategy();
        // The angle is given in degrees here; setAngle converts it to radians.
        rotationStrategy.setAngle(degree);

        return rotationStrategy;
    }

    public static IPointStrategy createStackStrategy(IPointStrategy... strategies) {
        return new TransformationStackStrategy(strategies);
    }
}
