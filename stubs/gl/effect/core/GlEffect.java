// Stand-in for the gl.effect library's texture effect (no registry serves it): a renderer that
// draws nothing; it takes the settings and the view the app gives it, and pause, resume and
// release change nothing.
package gl.effect.core;

import android.content.Context;

import com.google.android.apps.muzei.render.GLTextureView;

import gl.effect.core.params.EffectParams;

public class GlEffect {
    public enum Type {
        BLUR, ZOOM, FADE
    }

    public static GlEffect with(Context context) {
        return new GlEffect();
    }

    public GlEffect type(Type type) {
        return this;
    }

    public GlEffect params(EffectParams params) {
        return this;
    }

    public GlEffect speed(float speed) {
        return this;
    }

    public GlEffect level(int level) {
        return this;
    }

    public GlEffect into(GLTextureView view) {
        return this;
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void release() {
    }
}
