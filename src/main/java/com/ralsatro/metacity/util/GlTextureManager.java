/*
 * Creates GL effects bound to texture views and keeps each one in a list, so that pause, resume
 * and release reach every effect created here. A shared paused flag makes effects created after
 * pause() start paused, while destroy() releases the effects but leaves them in the list.
 */
package com.ralsatro.metacity.util;

import android.content.Context;

import com.google.android.apps.muzei.render.GLTextureView;

import gl.effect.core.GlEffect;
import gl.effect.core.params.EffectParams;

import java.util.LinkedList;
import java.util.List;

public class GlTextureManager {
	private Context context;
	private List<GlEffect> effects = new LinkedList<GlEffect>();
	private boolean paused;
	
	public GlTextureManager(Context context) {
		this.context = context;
	}
	
	public GlEffect createEffect(GlEffect.Type type, GLTextureView textureView) {
		// Every effect gets the same settings: values from 0.8 to 1.0 starting at 0.8, speed 2.0
		// and level 5.
		GlEffect effect = GlEffect.with(context)
			.type(type)
			.params(new EffectParams()
				.minValue(0.8f)
				.maxValue(1.0f)
				.defaultValue(0.8f))
			.speed(2.0f)
			.level(5)
			.into(textureView);
		track(effect);
		return effect;
	}

    public void resume() {
    	paused = false;
    	for (GlEffect effect : effects) {
    		effect.resume(context);
    	}
    }
    
    public void pause() {
    	paused = true;
    	for (GlEffect effect : effects) {
    		effect.pause(context);
    	}
    }
    
    // Effects created while the manager is paused start out paused as well.
    private void track(GlEffect effect) {
    	if (paused) {
    		effect.pause(context);
    	}
    	effects.add(effect);
    }
    
    public void destroy() {
    	for (GlEffect effect : effects) {
    		effect.release();
    	}
    }
}
