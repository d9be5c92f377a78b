/*
 * Ties a CircularRevealWidget's reveal cache to one animation run when added as an animator
 * listener.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Forwards animation start to target.buildCircularRevealCache() and animation end to
 * target.destroyCircularRevealCache().
 */
public final class RevealAnimatorListener extends AnimatorListenerAdapter {

	public final CircularRevealWidget target;

	public RevealAnimatorListener(CircularRevealWidget target) {
		this.target = target;
	}
	@Override
	public final void onAnimationEnd(Animator animator) {
		// Android also calls onAnimationEnd after a cancel, so the cache is freed on both normal
		// and cancelled ends.
		target.destroyCircularRevealCache();
	}
	@Override
	public final void onAnimationStart(Animator animator) {
		target.buildCircularRevealCache();
	}
}
