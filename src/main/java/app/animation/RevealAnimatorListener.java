package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.animation.e_2;

/**
 * Forwards animation start to target.b() and animation end to target.a().
 */
public final class RevealAnimatorListener extends AnimatorListenerAdapter {

	public final e_2 target;

	public RevealAnimatorListener(e_2 target) {
		this.target = target;
	}
	@Override
	public final void onAnimationEnd(Animator animator) {
		target.a();
	}
	@Override
	public final void onAnimationStart(Animator animator) {
		target.b();
	}
}
