/*
 * Builds the animator for a circular reveal on a CircularRevealWidget. A property animator drives
 * the widget's CIRCULAR_REVEAL value toward a RevealInfo at the given centre and final radius.
 * From Lollipop on, it is paired with the platform circular reveal clip so that both run together.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

public final class RevealAnimations {

	public static Animator createRevealAnimator(CircularRevealWidget target, float centerX, float centerY, float finalRadius){
		Animator alpha = ObjectAnimator.ofObject(
			target,
			CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL,
			CircularRevealWidget.CircularRevealEvaluator.INSTANCE,
			new CircularRevealWidget.RevealInfo(centerX, centerY, finalRadius)
		);
		// Before Lollipop only the property animator is returned, so there the widget needs no
		// current RevealInfo.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return alpha;
		}
		CircularRevealWidget.RevealInfo info = target.getRevealInfo();
		if(info == null){
			throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
		}
		// target must be a View; the radius grows from info.radius to finalRadius and the centre is
		// truncated to int.
		Animator circular = ViewAnimationUtils.createCircularReveal(
			(View)target,
			(int)centerX,
			(int)centerY,
			info.radius,
			finalRadius
		);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(alpha, circular);
		return set;
	}
}
