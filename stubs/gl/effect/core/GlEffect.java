// Stand-in for the gl.effect library's texture effect (no registry serves it): steps its value
// through the parameter range on each frame of the GLTextureView it draws into.
package gl.effect.core;

import android.content.Context;

import com.google.android.apps.muzei.render.GLTextureView;

import gl.effect.core.params.EffectParams;

public class GlEffect implements GLTextureView.Renderer {
    public enum Type {
        BLUR, ZOOM, FADE
    }

    private Type type;
    private EffectParams params = new EffectParams();
    private float speed = 1f;
    private int level = 1;
    private GLTextureView view;
    private int direction = 1;

    public static GlEffect with(Context context) {
        return new GlEffect();
    }

    public GlEffect type(Type type) {
        this.type = type;
        return this;
    }

    public GlEffect params(EffectParams params) {
        this.params = params;
        return this;
    }

    public GlEffect speed(float speed) {
        this.speed = speed;
        return this;
    }

    public GlEffect level(int level) {
        this.level = level;
        return this;
    }

    public GlEffect into(GLTextureView view) {
        this.view = view;
        view.setRenderer(this);
        return this;
    }

    @Override
    public void onDrawFrame() {
        float step = (params.max - params.min) * speed / (100f * level) * direction;
        params.value += step;
        if (params.value >= params.max || params.value <= params.min) {
            params.value = Math.max(params.min, Math.min(params.max, params.value));
            direction = -direction;
        }
    }

    public void pause(Context context) {
        if (view != null) {
            view.onPause();
        }
    }

    public void resume(Context context) {
        if (view != null) {
            view.onResume();
        }
    }

    public void release() {
        if (view != null) {
            view.setRenderer(null);
            view = null;
        }
    }
}
