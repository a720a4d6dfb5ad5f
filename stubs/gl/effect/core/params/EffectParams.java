// Stand-in for the gl.effect library's effect parameters (no registry serves it): a value range.
package gl.effect.core.params;

public class EffectParams {
    public float min;
    public float max;
    public float value;

    public EffectParams minValue(float min) {
        this.min = min;
        return this;
    }

    public EffectParams maxValue(float max) {
        this.max = max;
        return this;
    }

    public EffectParams defaultValue(float value) {
        this.value = value;
        return this;
    }
}
