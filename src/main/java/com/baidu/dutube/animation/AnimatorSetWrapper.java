/*
 * Groups wrapped animators into a platform AnimatorSet or its fallback counterpart, picked by the
 * shared flag, and unwraps each member to the matching inner animator before handing it over.
 * Members are arranged either in bulk with playTogether or playSequentially, or rule by rule
 * through the inner Builder that play returns. Timing, interpolation, target and start or stop
 * calls are forwarded to the set itself.
 */
package com.baidu.dutube.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.animation.Interpolator;

public class AnimatorSetWrapper extends BaseAnimator {

    /**
     * Only the field that matches the flag is filled, and the other stays null for the wrapper's
     * whole life, so every method below must branch on the same flag.
     */
    public AnimatorSetWrapper() {
        if (useNativeAnimator) {
            animator = new AnimatorSet();
        } else {
            legacyAnimator = new com.nineoldandroids.animation.AnimatorSet();
        }
    }

    /**
     * Copies each member's inner animator into an array of the same length, keeping argument
     * order; a null member throws when its field is read, and an empty call passes an empty array.
     */
    public void playTogether(BaseAnimator... args) {
        if (useNativeAnimator) {
            Animator[] nativeArgs = new Animator[args.length];
            int i = 0;
            for (BaseAnimator a : args) {
                nativeArgs[i++] = a.animator;
            }
            ((AnimatorSet) animator).playTogether(nativeArgs);
        } else {
            com.nineoldandroids.animation.Animator[] legacyArgs = new com.nineoldandroids.animation.Animator[args.length];
            int i = 0;
            for (BaseAnimator a : args) {
                legacyArgs[i++] = a.legacyAnimator;
            }

            ((com.nineoldandroids.animation.AnimatorSet) legacyAnimator).playTogether(legacyArgs);
        }

    }

    /**
     * Unwraps members the same way as playTogether; the set then runs them in argument order, each
     * one starting when the previous one ends.
     */
    public void playSequentially(BaseAnimator... args) {
        if (BaseAnimator.useNativeAnimator) {
            Animator[] nativeArgs = new Animator[args.length];
            int i = 0;
            for (BaseAnimator a : args) {
                nativeArgs[i++] = a.animator;
            }
            ((AnimatorSet) animator).playSequentially(nativeArgs);
        } else {
            com.nineoldandroids.animation.Animator[] legacyArgs = new com.nineoldandroids.animation.Animator[args.length];
            int i = 0;
            for (BaseAnimator a : args) {
                legacyArgs[i++] = a.legacyAnimator;
            }

            ((com.nineoldandroids.animation.AnimatorSet) legacyAnimator).playSequentially(legacyArgs);
        }
    }

    public void setTarget(Object target) {
        if (useNativeAnimator) {
            animator.setTarget(target);
        } else {
            legacyAnimator.setTarget(target);
        }
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        if (BaseAnimator.useNativeAnimator) {
            animator.setInterpolator(interpolator);
        } else {
            legacyAnimator.setInterpolator(interpolator);
        }
    }

    /**
     * Records ordering rules relative to one anchor animator. As an inner class it reads the
     * enclosing set's animator, so each rule lands in that set, and each method returns this for
     * chaining.
     */
    public class Builder {
        AnimatorSet.Builder builder;
        com.nineoldandroids.animation.AnimatorSet.Builder legacyBuilder;

        /**
         * Calling play on the enclosing set registers the anchor, and only the builder that
         * matches the flag is assigned.
         */
        public Builder(BaseAnimator anim) {
            if (AnimatorSetWrapper.useNativeAnimator) {
                builder = ((AnimatorSet) animator).play(anim.animator);
            } else {
                legacyBuilder = ((com.nineoldandroids.animation.AnimatorSet) legacyAnimator).play(anim.legacyAnimator);
            }
        }

        public Builder with(BaseAnimator anim) {
            if (AnimatorSetWrapper.useNativeAnimator) {
                builder.with(anim.animator);
            } else {
                legacyBuilder.with(anim.legacyAnimator);
            }
            return this;
        }

        /**
         * The given animator starts when the anchor ends.
         */
        public Builder before(BaseAnimator anim) {
            if (AnimatorSetWrapper.useNativeAnimator) {
                builder.before(anim.animator);
            } else {
                legacyBuilder.before(anim.legacyAnimator);
            }
            return this;
        }

        /**
         * The anchor starts when the given animator ends.
         */
        public Builder after(BaseAnimator anim) {
            if (AnimatorSetWrapper.useNativeAnimator) {
                builder.after(anim.animator);
            } else {
                legacyBuilder.after(anim.legacyAnimator);
            }
            return this;
        }

        /**
         * Makes the anchor start this many milliseconds after the set starts.
         */
        public Builder afterDelay(long delay) {
            if (AnimatorSetWrapper.useNativeAnimator) {
                builder.after(delay);
            } else {
                legacyBuilder.after(delay);
            }
            return this;
        }
    }

    /**
     * Only value-animator wrappers are accepted as anchors, and null yields null instead of a
     * builder, so a chained call on the result needs a null check first.
     */
    public Builder play(ValueAnimatorWrapper anim) {
        if (anim != null) {
            return new Builder(anim);
        } else {
            return null;
        }
    }

    @Override
    public void cancel() {
        if (BaseAnimator.useNativeAnimator) {
            animator.cancel();
        } else {
            legacyAnimator.cancel();
        }
    }

    @Override
    public void end() {
        if (BaseAnimator.useNativeAnimator) {
            animator.end();
        } else {
            legacyAnimator.end();
        }
    }

    @Override
    public void setStartDelay(long duration) {
        if (BaseAnimator.useNativeAnimator) {
            animator.setStartDelay(duration);
        } else {
            legacyAnimator.setStartDelay(duration);
        }
    }

    /**
     * Sets the duration on the set, which applies it to every member, and returns this for
     * chaining.
     */
    public AnimatorSetWrapper withDuration(long duration) {
        if (BaseAnimator.useNativeAnimator) {
            animator.setDuration(duration);
        } else {
            legacyAnimator.setDuration(duration);
        }

        return this;
    }

    /**
     * Delegates so that both duration setters share one path.
     */
    @Override
    public BaseAnimator setDuration(long durantion) {
        return withDuration(durantion);
    }

    @Override
    public void start() {
        if (useNativeAnimator) {
            animator.start();
        } else {
            legacyAnimator.start();
        }
    }
}
