/*
 * Shows one day of a sign-in row: a day label, a reward count with an icon, and a top view that
 * only the signed state shows. setDayState lays out either the unsigned look, with count and icon
 * visible and the icon loaded through Glide, or the signed look, with the top view visible and
 * count and icon gone. playCheckInAnimation moves from the first look to the second and ends with
 * the same visibilities, colours and corner arrays that setDayState uses for the signed state.
 * Child views are looked up by id on each call instead of being kept in fields.
 */
package com.belribex.ouo.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.app.common.drawable.DrawableBuilder;
import com.app.ui.image.CornerTransformation;
import com.base.lib.util.view.ViewUtils;

import com.belribex.ouo.R;

public class SignInDayView extends ConstraintLayout {

    /**
     * Used for strings, drawables and Glide; it is the same context handed to the superclass.
     */
    public Context context;

    public SignInDayView(Context context) {
        super(context);
        this.context = context;
        // Every constructor inflates the same layout into this view, so the child ids used below
        // exist whichever constructor runs.
        LayoutInflater.from(context).inflate(R.layout.f2, this, true);
    }

    public SignInDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.f2, this, true);
    }

    public SignInDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.f2, this, true);
    }

    public void setDayState(boolean state, int day, int count, String iconPath) {
        View line = findViewById(R.id.is);
        TextView day_text = findViewById(R.id.px);
        View bottom = findViewById(R.id.bi);
        View top = findViewById(R.id.hh);
        ImageView icon = findViewById(R.id.ho);
        TextView count_text = findViewById(R.id.pv);

        // The day number is formatted into a string resource rather than shown on its own.
        day_text.setText(context.getString(R.string.ju, String.valueOf(day)));

        // The line view gets the same translucent rounded background in both states.
        DrawableBuilder b1 = ViewUtils.newDrawableBuilder();
        b1.setColor(0x4d_91_c9_fd);
        b1.setRadius(context, 6);
        b1.applyTo(line);

        // Signed: the top view shows, count and icon leave the layout, and the label and bottom
        // block take their signed colours with mirrored corner arrays.
        if (state) {
            top.setVisibility(View.VISIBLE);
            count_text.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            DrawableBuilder b2 = ViewUtils.newDrawableBuilder();
            b2.setColor(0xff_62_83_fb);
            b2.setRadii(context, new float[]{6, 6, 6, 6, 0, 0, 0, 0});
            day_text.setBackground(b2.build());
            day_text.setTextColor(0x8c_ff_ff_ff);
            DrawableBuilder b3 = ViewUtils.newDrawableBuilder();
            b3.setColor(0xff_58_79_f8);
            b3.setRadii(context, new float[]{0, 0, 0, 0, 6, 6, 6, 6});
            b3.applyTo(bottom);
        } else {
            top.setVisibility(View.GONE);
            count_text.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
            DrawableBuilder b2 = ViewUtils.newDrawableBuilder();
            b2.setColor(0xff_69_97_fb);
            b2.setRadii(context, new float[]{0, 0, 0, 0, 6, 6, 6, 6});
            b2.applyTo(bottom);
            DrawableBuilder b3 = ViewUtils.newDrawableBuilder();
            b3.setColor(0xff_47_7a_ff);
            b3.setRadii(context, new float[]{6, 6, 6, 6, 0, 0, 0, 0});
            day_text.setBackground(b3.build());
            day_text.setTextColor(0xff_ff_ff_ff);
            // Glide loads iconPath asynchronously and applies CornerTransformation before showing
            // it in the icon view.
            RequestBuilder<Drawable> request = Glide.with(context).asDrawable();
            request.load(iconPath);
            request.apply(RequestOptions.bitmapTransform(new CornerTransformation(getContext(), 0, 0, 6, 6)))
                    .into(icon);
            count_text.setText(String.valueOf(count));

        }

        // The seventh day's count label gets a 27 dp bottom margin instead of 5 dp.
        if (day == 7) {
            ConstraintLayout.LayoutParams para = (ConstraintLayout.LayoutParams) count_text.getLayoutParams();
            para.setMargins(0, 0, 0, ViewUtils.dp2px(context, 27));
        } else {
            ConstraintLayout.LayoutParams para = (ConstraintLayout.LayoutParams) count_text.getLayoutParams();
            para.setMargins(0, 0, 0, ViewUtils.dp2px(context, 5));
        }
    }

    /**
     * Starts from the colours setDayState uses for the unsigned state, so it belongs after a
     * setDayState call with state false.
     */
    public void playCheckInAnimation() {
        View bottom = findViewById(R.id.bi);
        TextView day_text = findViewById(R.id.px);
        View top = findViewById(R.id.hh);
        ImageView icon = findViewById(R.id.ho);
        TextView count_text = findViewById(R.id.pv);

        AnimatorSet animatorSet = new AnimatorSet();
        // The top view becomes visible at alpha 0 first, so it appears only through its fade-in
        // rather than at full opacity before the set starts.
        top.setVisibility(View.VISIBLE);
        top.setAlpha(0.0f);
        ObjectAnimator show_top = ObjectAnimator.ofFloat(top, "alpha", 0.0f, 1.0f);
        ObjectAnimator hide_count = ObjectAnimator.ofFloat(count_text, "alpha", 1.0f, 0.0f);
        ObjectAnimator hide_icon = ObjectAnimator.ofFloat(icon, "alpha", 1.0f, 0.0f);

        // AnimatorSet.setDuration gives each child 500 ms, so count and icon fade out together for
        // 500 ms and the top view then fades in for another 500 ms.
        animatorSet.setDuration(500);
        animatorSet.play(hide_count).with(hide_icon).before(show_top);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the whole set ends, the faded views leave the layout, matching the signed
                // state.
                count_text.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();

        // The colour animators start alongside the set, so they finish with the fade-out phase,
        // before the top view appears.
        ValueAnimator colorAnimator1 = ValueAnimator.ofInt(0xff_ff_ff_ff, 0x8c_ff_ff_ff);
        colorAnimator1.setDuration(500);
        colorAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                day_text.setTextColor(value);
            }
        });
        // ArgbEvaluator blends alpha, red, green and blue separately; plain int interpolation of
        // the packed values would pass through unrelated colours.
        colorAnimator1.setEvaluator(new ArgbEvaluator());
        colorAnimator1.start();

        ValueAnimator colorAnimator2 = ValueAnimator.ofInt(0xff_47_7a_ff, 0xff_62_83_fb);
        colorAnimator2.setDuration(500);
        colorAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Each frame rebuilds the label background with the corner array setDayState gives
                // the label.
                DrawableBuilder b2 = ViewUtils.newDrawableBuilder();
                b2.setColor(value);
                b2.setRadii(context, new float[]{6, 6, 6, 6, 0, 0, 0, 0});
                b2.applyTo(day_text);
            }
        });
        colorAnimator2.setEvaluator(new ArgbEvaluator());
        colorAnimator2.start();

        ValueAnimator colorAnimator3 = ValueAnimator.ofInt(0xff_69_97_fb, 0xff_58_79_f8);
        colorAnimator3.setDuration(500);
        colorAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // The bottom block is rebuilt the same way, keeping its own corner array from
                // setDayState.
                DrawableBuilder b3 = ViewUtils.newDrawableBuilder();
                b3.setColor(value);
                b3.setRadii(context, new float[]{0, 0, 0, 0, 6, 6, 6, 6});
                b3.applyTo(bottom);
            }
        });
        colorAnimator3.setEvaluator(new ArgbEvaluator());
        colorAnimator3.start();
    }
}
