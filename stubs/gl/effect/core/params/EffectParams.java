// Stand-in for the gl.effect library's effect parameters (no registry serves it): takes a value
// range that the renderer stand-in, which draws nothing, does not use.
package gl.effect.core.params;

public class EffectParams {
    public EffectParams minValue(float min) {
        return this;
    }

    public EffectParams maxValue(float max) {
        return this;
    }

    public EffectParams defaultValue(float value) {
        return this;
    }
}
