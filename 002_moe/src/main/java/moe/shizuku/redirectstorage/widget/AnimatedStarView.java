/*
 * A star toggle that plays a burst animation when it becomes checked. Touch handling shrinks the
 * star while pressed and performs a click on a release inside the view. setChecked swaps the icon
 * and, when checked, resets the child views and runs one AnimatorSet that grows a ring in
 * CircleView, pops the star with an overshoot and pushes two rings of dots outward in DotsView.
 * The three Property objects expose the nested views' progress setters to ObjectAnimator, and each
 * view turns a progress value from 0 to 1 into geometry and colors, then asks for a redraw.
 */
package moe.shizuku.redirectstorage.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import moe.shizuku.redirectstorage.CurveMath;
import moe.shizuku.redirectstorage.R;

public final class AnimatedStarView extends FrameLayout {
    public static final class StaticInitHelper {
    }

    /**
     * Written only by setChecked and not read by the touch handling.
     */
    public boolean checked;
    /**
     * Kept so the next setChecked call can cancel a burst that is still running.
     */
    public AnimatorSet animatorSet;
    public final ImageView imageView;
    public final DotsView dotsView;
    public final CircleView circleView;

    public final static DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    public final static AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * Tension 4 makes the star scale past 1 before it settles back.
     */
    public final static OvershootInterpolator overshootInterpolator = new OvershootInterpolator(4);

    /**
     * Property objects let ObjectAnimator call the progress setters directly; Float.TYPE declares
     * the animated value as a float.
     */
    public final static Property<CircleView, Float> INNER_CIRCLE_RADIUS_PROGRESS;
    public final static Property<CircleView, Float> OUTER_CIRCLE_RADIUS_PROGRESS;
    public final static Property<DotsView, Float> DOTS_PROGRESS;

    static {
        new StaticInitHelper();

        INNER_CIRCLE_RADIUS_PROGRESS = new Property<CircleView, Float>(Float.TYPE, "innerCircleRadiusProgress") {
            @Override
            public final Float get(CircleView circleView) {
                return circleView.getInnerCircleRadiusProgress();
            }

            @Override
            public final void set(CircleView circleView, Float invoke) {
                circleView.setInnerCircleRadiusProgress(invoke);
            }
        };

        OUTER_CIRCLE_RADIUS_PROGRESS = new Property<CircleView, Float>(Float.TYPE, "outerCircleRadiusProgress") {
            @Override
            public final Float get(CircleView circleView) {
                return circleView.getOuterCircleRadiusProgress();
            }

            @Override
            public final void set(CircleView circleView, Float invoke) {
                circleView.setOuterCircleRadiusProgress(invoke);
            }
        };

        DOTS_PROGRESS = new Property<DotsView, Float>(Float.TYPE, "dotsProgress") {
            @Override
            public final Float get(DotsView dotsView) {
                return dotsView.getCurrentProgress();
            }

            @Override
            public final void set(DotsView dotsView, Float invoke) {
                dotsView.setCurrentProgress(invoke);
            }
        };
    }

    public AnimatedStarView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // The three lookups below are assigned to typed fields, so the inflated layout must
        // contain an ImageView, DotsView and CircleView under these ids.
        LayoutInflater.from(context).inflate(2131493200, this, true);

        imageView = findViewById(R.id.image);
        dotsView = findViewById(R.id.dots);
        circleView = findViewById(R.id.circle);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Shrinks the star to 70% over 150 ms while the finger is down.
                imageView.animate()
                        .scaleX(0.7f)
                        .scaleY(0.7f)
                        .setDuration(150)
                        .setInterpolator(decelerateInterpolator);

                setPressed(true);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();
                // Strict bounds treat the edges as outside; sliding out clears the pressed state,
                // so a later release does not click.
                boolean isInside = (x > 0 && x < getWidth() && y > 0 && y < getHeight());
                if (isPressed() != isInside) {
                    setPressed(isInside);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                imageView.animate()
                        .scaleX(1)
                        .scaleY(1)
                        .setInterpolator(decelerateInterpolator);

                // Clicks only when the finger was released while still pressed, i.e. inside the
                // view.
                if (isPressed()) {
                    performClick();
                    setPressed(false);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                imageView.animate()
                        .scaleX(1)
                        .scaleY(1)
                        .setInterpolator(decelerateInterpolator);

                setPressed(false);
                break;
            }
        }

        return true;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
        int iconRes = (checked) ? R.drawable.ic_star_blue : R.drawable.ic_star_outline;

        imageView.setImageResource(iconRes);

        // The cancel comes before the resets below because the old set's cancel listener puts the
        // star back at scale 1, which would otherwise overwrite the zero scale; when unchecking,
        // that listener alone restores the views.
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        if (this.checked) {
            // Stops any press or release scale animation so it cannot fight the burst; the star
            // stays at scale 0, hidden, until its own animator starts.
            imageView.animate().cancel();
            imageView.setScaleX(0);
            imageView.setScaleY(0);

            circleView.setInnerCircleRadiusProgress(0f);
            circleView.setOuterCircleRadiusProgress(0f);

            dotsView.setCurrentProgress(0f);

            // Timeline: outer circle 0 to 250 ms, inner circle 200 to 400 ms, star 250 to 600 ms,
            // dots 50 to 950 ms. Because the inner circle starts late, the filled disc becomes a
            // thinning ring before it disappears.
            ObjectAnimator outerCircleAnimator = ObjectAnimator.ofFloat(circleView, AnimatedStarView.getOUTER_CIRCLE_RADIUS_PROGRESS(), 0.1f, 1f);
            outerCircleAnimator.setDuration(250);
            outerCircleAnimator.setInterpolator(decelerateInterpolator);
            ObjectAnimator innerCircleAnimator = ObjectAnimator.ofFloat(circleView, AnimatedStarView.getINNER_CIRCLE_RADIUS_PROGRESS(), 0.1f, 1f);
            innerCircleAnimator.setDuration(200);
            innerCircleAnimator.setStartDelay(200);
            innerCircleAnimator.setInterpolator(decelerateInterpolator);
            ObjectAnimator starScaleYAnimator = ObjectAnimator.ofFloat(imageView, ImageView.SCALE_Y, 0.2f, 1f);
            starScaleYAnimator.setDuration(350);
            starScaleYAnimator.setStartDelay(250);
            starScaleYAnimator.setInterpolator(overshootInterpolator);
            ObjectAnimator starScaleXAnimator = ObjectAnimator.ofFloat(imageView, ImageView.SCALE_X, 0.2f, 1f);
            starScaleXAnimator.setDuration(350);
            starScaleXAnimator.setStartDelay(250);
            starScaleXAnimator.setInterpolator(overshootInterpolator);
            ObjectAnimator dotsAnimator = ObjectAnimator.ofFloat(dotsView, AnimatedStarView.getDOTS_PROGRESS(), 0f, 1f);
            dotsAnimator.setDuration(900);
            dotsAnimator.setStartDelay(50);
            dotsAnimator.setInterpolator(accelerateDecelerateInterpolator);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    outerCircleAnimator,
                    innerCircleAnimator,
                    starScaleYAnimator,
                    starScaleXAnimator,
                    dotsAnimator
            );
            // Only cancellation is handled; after a normal end both circle values stay at 1, the
            // dots at progress 1 and the star at scale 1.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationCancel(Animator animation) {
                    getCircleView().setInnerCircleRadiusProgress(0f);
                    getCircleView().setOuterCircleRadiusProgress(0f);
                    getDotsView().setCurrentProgress(0f);
                    getImageView().setScaleX(1f);
                    getImageView().setScaleY(1f);
                }
            });
            animatorSet.start();
        }
    }

    public static final Property<DotsView, Float> getDOTS_PROGRESS() {
        return DOTS_PROGRESS;
    }

    public static final Property<CircleView, Float> getINNER_CIRCLE_RADIUS_PROGRESS() {
        return INNER_CIRCLE_RADIUS_PROGRESS;
    }

    public static final Property<CircleView, Float> getOUTER_CIRCLE_RADIUS_PROGRESS() {
        return OUTER_CIRCLE_RADIUS_PROGRESS;
    }

    public final CircleView getCircleView() {
        return circleView;
    }

    public final DotsView getDotsView() {
        return dotsView;
    }

    public final ImageView getImageView() {
        return imageView;
    }

    /**
     * Draws two rings of seven dots that fly outward, shrink and fade as progress goes from 0 to
     * 1, cycling through four paints.
     */
    public static final class DotsView extends View {
        public final ArgbEvaluator argbEvaluator;
        public final Paint[] paints;
        public int centerX;
        public int centerY;
        public float currentProgress;
        public float maxDotsDistance;
        public float baseDotRadius;
        public float outerDotsDistance;
        public float innerDotsDistance;
        public float bigDotRadius;
        public float smallDotRadius;
        public float availableRadius;

        public DotsView(Context context, AttributeSet attrs) {
            super(context, attrs, 0);

            argbEvaluator = new ArgbEvaluator();
            paints = new Paint[4];

            for (int i = 0; i < 4; i++) {
                paints[i] = new Paint();
                paints[i].setStyle(Paint.Style.FILL);
            }
        }

        @Override
        public final void onDraw(Canvas canvas) {
            // Outer ring: seven big dots, 51 degrees apart
            for (int index = 0; index < 7; index++) {
                // Angles are 0, 51, up to 306 degrees; seven steps of 51 make 357, so the dots are
                // almost evenly spaced.
                float cX = (float) (centerX + outerDotsDistance * Math.cos(index * 51.0 * Math.PI / 180));
                float cY = (float) (centerY + outerDotsDistance * Math.sin(index * 51.0 * Math.PI / 180));
                canvas.drawCircle(cX, cY, bigDotRadius, paints[index % paints.length]);
            }

            // Inner ring: seven small dots, shifted by 10 degrees and one color
            for (int index = 0; index < 7; index++) {
                float cX = (float) (centerX + innerDotsDistance * Math.cos((index * 51 - 10) * Math.PI / 180));
                float cY = (float) (centerY + innerDotsDistance * Math.sin((index * 51 - 10) * Math.PI / 180));
                // Using index + 1 shifts the inner ring's colors by one paint relative to the
                // outer ring.
                canvas.drawCircle(cX, cY, smallDotRadius, paints[(index + 1) % paints.length]);
            }
        }

        @Override
        public final void onSizeChanged(int w, int h, int oldW, int oldH) {
            super.onSizeChanged(w, h, oldW, oldH);

            // The geometry fields are set only here, so setCurrentProgress computes with zero
            // distances if it runs before the view is sized.
            centerX = w / 2;
            centerY = h / 2;

            baseDotRadius = 5f;

            // Half the width minus one dot diameter, e.g. width 100 gives 50 - 10 = 40, and
            // maxDotsDistance becomes 32.
            availableRadius = (float) (w / 2) - baseDotRadius * 2;
            maxDotsDistance = availableRadius * 0.8f;
        }

        /**
         * Each quantity has its own phases, and each phase rescales progress to a local fraction
         * before calling CurveMath.interpolate.
         */
        public final void setCurrentProgress(float progress) {
            currentProgress = progress;

            if (progress < 0.3f) {
                // The inner ring's distance follows a curve until 0.3 and then holds at
                // maxDotsDistance.
                innerDotsDistance = CurveMath.interpolate(maxDotsDistance, 0f, (progress - 0.0f) / 0.3f, 0f);
            } else {
                innerDotsDistance = maxDotsDistance;
            }

            if (progress < 0.2) {
                smallDotRadius = baseDotRadius;
            } else if (progress < 0.5) {
                // Between 0.2 and 0.5 the fraction is (progress - 0.2) / 0.3, e.g. progress 0.35
                // gives 0.5.
                smallDotRadius = CurveMath.interpolate(baseDotRadius * 0.3f, baseDotRadius, (progress - 0.2f) / 0.3f, baseDotRadius);
            } else {
                smallDotRadius = CurveMath.interpolate(0, baseDotRadius * 0.3f, (progress - 0.5f) / 0.5f, baseDotRadius * 0.3f);
            }

            if (progress < 0.3f) {
                outerDotsDistance = CurveMath.interpolate(availableRadius * 0.8f, 0, (progress - 0f) / 0.3f, 0f);
            } else {
                // The second phase spans 0.3 to 1.0, e.g. progress 0.65 gives a fraction of (0.65
                // - 0.3) / 0.7 = 0.5.
                outerDotsDistance = CurveMath.interpolate(availableRadius, availableRadius * 0.8f, (progress - 0.3f) / 0.7f, availableRadius * 0.8f);
            }

            if (progress < 0.7) {
                // Big dots keep the base radius until 0.7 and change only over the last 0.3 of
                // progress.
                bigDotRadius = baseDotRadius;
            } else {
                bigDotRadius = CurveMath.interpolate(0, baseDotRadius, (progress - 0.7f) / 0.3f, baseDotRadius);
            }

            Integer firstColor = 0xFFFFC107;
            Integer colorTwo = 0xFFFF9800;
            Integer colorThree = 0xFFFF5722;
            Integer colorFour = 0xFFF44336;

            // Each paint blends from one color of the four-color cycle to the next in the first
            // half, then one step further in the second. At 0.5 the second branch starts at
            // fraction 0, and paint 0 gets colorTwo, matching where the first branch ends, so the
            // colors do not jump.
            if (progress < 0.5f) {
                float fraction = 0.0f + ((progress - 0f) / 0.5f) * 1.0f;
                paints[0].setColor((Integer) argbEvaluator.evaluate(fraction, firstColor, colorTwo));
                paints[1].setColor((Integer) argbEvaluator.evaluate(fraction, colorTwo, colorThree));
                paints[2].setColor((Integer) argbEvaluator.evaluate(fraction, colorThree, colorFour));
                paints[3].setColor((Integer) argbEvaluator.evaluate(fraction, colorFour, firstColor));
            } else {
                float fraction = 0.0f + ((progress - 0.5f) / 0.5f) * 1.0f;
                paints[0].setColor((Integer) argbEvaluator.evaluate(fraction, colorTwo, colorThree));
                paints[1].setColor((Integer) argbEvaluator.evaluate(fraction, colorThree, colorFour));
                paints[2].setColor((Integer) argbEvaluator.evaluate(fraction, colorFour, firstColor));
                paints[3].setColor((Integer) argbEvaluator.evaluate(fraction, firstColor, colorTwo));
            }

            // Fade the dots out over the last 40% of the progress
            int alpha = (int) (255 + (Math.min(Math.max(progress, 0.6f), 1.0f) - 0.6f) / 0.39999998f * (0 - 255));
            paints[0].setAlpha(alpha);
            paints[1].setAlpha(alpha);
            paints[2].setAlpha(alpha);
            paints[3].setAlpha(alpha);

            // postInvalidate can be called from any thread; the new values are drawn on the next
            // frame.
            postInvalidate();
        }

        public final float getCurrentProgress() {
            return currentProgress;
        }
    }

    /**
     * Draws a filled disc of radius outer progress times half the width, with a hole of inner
     * progress times half the width. It draws into its own bitmap so the CLEAR paint erases only
     * that disc and not what lies beneath the view.
     */
    public static final class CircleView extends View {
        public final ArgbEvaluator argbEvaluator;
        public final Paint outerCirclePaint;
        public final Paint innerCirclePaint;
        public int halfWidth;
        public float innerCircleRadiusProgress;
        public float outerCircleRadiusProgress;
        public Bitmap bitmap;
        public Canvas bitmapCanvas;

        public CircleView(Context context, AttributeSet attrs) {
            super(context, attrs, 0);

            argbEvaluator = new ArgbEvaluator();

            outerCirclePaint = new Paint();
            outerCirclePaint.setStyle(Paint.Style.FILL);
            
            innerCirclePaint = new Paint();
            innerCirclePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        public final void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Filled outer circle with the inner circle punched out of it
            bitmapCanvas.drawColor(0xFFFFFF, PorterDuff.Mode.CLEAR);
            bitmapCanvas.drawCircle(getWidth() / 2, getHeight() / 2, outerCircleRadiusProgress * halfWidth, outerCirclePaint);
            // The CLEAR xfermode erases the disc inside this radius, so once inner progress
            // reaches outer progress nothing is left visible.
            bitmapCanvas.drawCircle(getWidth() / 2, getHeight() / 2, innerCircleRadiusProgress * halfWidth, innerCirclePaint);
            canvas.drawBitmap(bitmap, 0f, 0f, null);
        }

        @Override
        public final void onSizeChanged(int w, int h, int oldW, int oldH) {
            super.onSizeChanged(w, h, oldW, oldH);

            halfWidth = w / 2;
            // A square bitmap, width by width, whose canvas onDraw needs, so this must have run
            // before the first draw.
            bitmap = Bitmap.createBitmap(getWidth(), getWidth(), Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
        }

        public final void setInnerCircleRadiusProgress(float progress) {
            innerCircleRadiusProgress = progress;
            postInvalidate();
        }

        public final void setOuterCircleRadiusProgress(float progress) {
            outerCircleRadiusProgress = progress;

            // Outer progress up to 0.5 keeps the first color, then blends to the second by 1.0,
            // e.g. 0.75 gives a fraction of 0.5.
            float fraction = (Math.min(Math.max(progress, 0.5f), 1f) - 0.5f) / 0.5f * 1.0f + 0.0f;
            outerCirclePaint.setColor((Integer) argbEvaluator.evaluate(fraction, 0xFFFF5722, 0xFFFFC107));

            postInvalidate();
        }

        public final float getInnerCircleRadiusProgress() {
            return innerCircleRadiusProgress;
        }

        public final float getOuterCircleRadiusProgress() {
            return outerCircleRadiusProgress;
        }
    }
}
