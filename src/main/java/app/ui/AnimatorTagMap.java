package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import android.util.Pair;

/**
 * A helper class for clean management of animations,
 * by saving animators in a tag of the animated view, allowing for further cancelation.
 */
public class AnimatorTagMap implements Serializable {

	/**
	 * A property maps to at most one animator. An animator from animateTogether is stored under
	 * each of its properties.
	 */
	public final Map<Property, ObjectAnimator> animators = new HashMap<>();

	/**
	 * Cancels the running animations of the given properties, or of all properties if none is given.
	 *
	 * @param properties The properties to cancel.
	 **/
	public final void cancel(Property... properties) {
		// An empty argument list means every property, so cancel() with no arguments stops all
		// tracked animations.
		if (properties.length <= 0) {
			cancel(Property.values());
		} else {
			for (Property property : properties) {
				final ObjectAnimator prevAnimator = animators.get(property);
				if (prevAnimator != null) {
					// The entry is also removed below, since the cancel listener may not run for
					// an animator that never started.
					prevAnimator.cancel();
					animators.remove(property);
				}
			}
		}
	}

	/**
	 * Animates the property of the given view.
	 * <p>
	 * A running animation of the same property on the view is cancelled first.
	 *
	 * @param target        The view to animate.
	 * @param property      The property to animate.
	 * @param propertyEnder The values to animate to.
	 * @return The animator used in the animation.
	 */
	public static ObjectAnimator animate(@NonNull View target, @NonNull Property property, float... propertyEnder) {
		// The map lives in a view tag under a fixed key and is created on first use, so every call
		// for the same view shares it.
		AnimatorTagMap tagMap = (AnimatorTagMap) target.getTag(-1323758828);
		if (tagMap == null) {
			tagMap = new AnimatorTagMap();
			target.setTag(-1323758828, tagMap);
		}

		// This must come before the put below. The old animator's cancel listener removes by
		// property and would otherwise drop the new entry.
		tagMap.cancel(property);
		// With one value the animation runs from the current value to it; several values act as
		// keyframes.
		final ObjectAnimator animator = ObjectAnimator.ofFloat(target, property.propertyName, propertyEnder);
		final AnimatorTagMap finalTagMap = tagMap;
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				// The listener detaches itself so a later run of this animator cannot remove a
				// newer entry for the property.
				animator.removeListener(this);
				finalTagMap.animators.remove(property);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animator.removeListener(this);
				finalTagMap.animators.remove(property);
			}
		});
		tagMap.animators.put(property, animator);
		return animator;
	}

	/**
	 * Animates the properties of the given view to the given values.
	 * <p>
	 * Running animations of the same properties on the view are cancelled first.
	 * <p>
	 * If several properties have to be animated under the same object animator
	 * (i.e. FadeIn and slideIn at the same time), use this method instead of two animate calls.
	 *
	 * @param v          The view to animate.
	 * @param properties The properties to animate.
	 * @return The animator used in the animation.
	 */
	public static ObjectAnimator animateTogether(@NonNull View v, PropertyValue... properties) {
		AnimatorTagMap tagMap = (AnimatorTagMap) v.getTag(-1323758828);
		if (tagMap == null) {
			tagMap = new AnimatorTagMap();
			v.setTag(-1323758828, tagMap);
		}

		// Cancelling a shared animator also stops the other properties it drives, and its listener
		// clears all of their entries.
		for (PropertyValue property : properties) {
			tagMap.cancel(property.first);
		}
		final PropertyValuesHolder[] propHolders = new PropertyValuesHolder[properties.length];
		for (int i = 0; i < properties.length; i++) {
			// Each property gets its own holder and values, for example ALPHA with {0f, 1f}.
			propHolders[i] = PropertyValuesHolder.ofFloat(properties[i].first.propertyName, properties[i].second);
		}
		final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(v, propHolders);
		for (PropertyValue propertyValue : properties) {
			tagMap.animators.put(propertyValue.first, animator);
		}
		final AnimatorTagMap finalTagMap = tagMap;
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				animator.removeListener(this);
				// Only the properties this animator was built with are removed.
				for (PropertyValue property : properties) {
					finalTagMap.animators.remove(property.first);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animator.removeListener(this);
				for (PropertyValue property : properties) {
					finalTagMap.animators.remove(property.first);
				}
			}
		});
		return animator;
	}

	/**
	 * The animatable value holder.
	 */
	public static class PropertyValue extends Pair<Property, float[]> {
		public PropertyValue(Property first, float[] second) {
			super(first, second);
		}
	}

	/**
	 * The different properties that can be animated.
	 */
	public enum Property {
		/**
		 * propertyName must match a View setter, for example alpha for setAlpha, because
		 * ObjectAnimator looks the setter up by that name.
		 */
		ALPHA("alpha"), TRANSLATION_X("translationX"), TRANSLATION_Y("translationY"), SCALE_X("scaleX"), SCALE_Y("scaleY");
		private final String propertyName;

		Property(String propertyName) {
			this.propertyName = propertyName;
		}
	}
}
