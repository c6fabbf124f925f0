/*
 * Placeholder shown over a page while a URL loads. show draws the site's stored shortcut icon, or
 * a coloured rounded shape with up to three host labels, and pulses it with an endless
 * fade-and-shrink animation. hide replaces that with a one-off fade-out and scale-up whose end
 * callback calls reset, which cancels the animation, clears the icon and hides the view. setUrl
 * has to come before show, since show does nothing without an http URL; setUrl also clears the
 * finished flag so the next hide can run.
 */
package com.miterix.browser.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.design.util.AppUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hub.browser.R;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.utils.ImageUtils;
import com.belbefen.utils.LogUtils;

public class WebLoadingView extends RelativeLayout implements Animation.AnimationListener {

    /**
     * Set by hide and cleared only by setUrl, so hide plays the finish animation at most once per
     * URL.
     */
    private boolean finished = false;

    /**
     * The running animation, kept so reset can detach its listener and cancel it.
     */
    private Animation animation;

    private String url;

    public WebLoadingView(Context context) {
        this(context, null);
    }

    public WebLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.dq, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Fades from 0.3 to 0 while scaling from 1 to 3 around the centre over 600 ms; the listener
     * routes the end to reset.
     */
    private Animation getFinishAnimation() {
        AnimationSet finishAnimation = new AnimationSet(true);
        finishAnimation.setDuration(600);
        finishAnimation.addAnimation(new AlphaAnimation(3 / 10f, 0));
        finishAnimation.addAnimation(new ScaleAnimation(1f, 3f, 1f, 3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f));
        finishAnimation.setAnimationListener(this);
        return finishAnimation;
    }

    /**
     * Alpha goes from 1 to 0.2 and scale from 1 to 0.8 around the centre, each child repeating
     * forever in 800 ms cycles under one accelerating interpolator.
     */
    private Animation getLoadingAnimation() {
        AnimationSet loadingAnimation = new AnimationSet(true);
        loadingAnimation.setInterpolator(new AccelerateInterpolator());
        loadingAnimation.setRepeatMode(Animation.REVERSE);
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(1f, 2 / 10f);
        mAlphaAnimation.setDuration(800);
        mAlphaAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.addAnimation(mAlphaAnimation);
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1f, 0.8f, 1f,
                0.8f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setDuration(800);
        mScaleAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.addAnimation(mScaleAnimation);
        return loadingAnimation;
    }

    public void hide() {
        // Ignored after an earlier hide or when the view is already gone; the view stays visible
        // until the finish animation ends.
        if (finished || getVisibility() == GONE)
            return;
        finished = true;
        animation = getFinishAnimation();
        startAnimation(animation);
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Reset runs only when the animation reports it has ended.
        if (animation.hasEnded()) {
            reset();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Bind(R.id.ia)
    ImageView iv_shortcut_icon;
    @Bind(R.id.sy)
    TextView tv_shortcut_url1;
    @Bind(R.id.sz)
    TextView tv_shortcut_url2;
    @Bind(R.id.t0)
    TextView tv_shortcut_url3;

    public void reset() {
        if (animation != null) {
            // The listener is cleared before cancel so that the cancel cannot call back into
            // onAnimationEnd and re-enter reset.
            animation.setAnimationListener(null);
            animation.cancel();
            animation = null;
        }
        iv_shortcut_icon.setImageBitmap(null);
        clearAnimation();
        setVisibility(GONE);
    }

    /**
     * Hides the view and clears finished; show must be called afterwards to display the view for
     * this URL.
     */
    public void setUrl(String url) {
        this.url = url;
        finished = false;
        reset();
    }

    public void show() {
        // Only URLs starting with http, which covers https, are shown; null or other schemes leave
        // the view as it is.
        if (url == null || !url.startsWith("http"))
            return;
        setVisibility(VISIBLE);

        tv_shortcut_url1.setVisibility(GONE);
        tv_shortcut_url2.setVisibility(GONE);
        tv_shortcut_url3.setVisibility(GONE);

        // Stored icon bytes take priority; only without them is the placeholder built from a
        // colour for the URL and the host name.
        byte[] icon=ShortCutDao.getInstance().loadIconBytes(url);
        if(icon==null){
            // The cast requires the drawable resource to be a GradientDrawable, whose colour is
            // then set per URL.
            GradientDrawable gradientDrawable= (GradientDrawable) AppUtils.INSTANCE.getDrawable(R.drawable.drawable_empty_shortcut_corner);
            int color=ShortCutDao.getInstance().getColorForUrl(url);
            gradientDrawable.setColor(color);
            iv_shortcut_icon.setImageDrawable(gradientDrawable);

            try {
                Uri uri=Uri.parse(url);
                String host=uri.getHost();
                String[] arrParts=host.split("\\.");
                if(arrParts!=null){
                    switch (arrParts.length){
                        case 1:
                            tv_shortcut_url3.setText(arrParts[0]);
                            tv_shortcut_url3.setVisibility(VISIBLE);
                            break;
                        case 2:
                            tv_shortcut_url3.setText(arrParts[1]);
                            tv_shortcut_url3.setVisibility(VISIBLE);
                            tv_shortcut_url2.setText(arrParts[0]);
                            tv_shortcut_url2.setVisibility(VISIBLE);
                            break;
                        case 3:
                            tv_shortcut_url3.setText(arrParts[2]);
                            tv_shortcut_url3.setVisibility(VISIBLE);
                            tv_shortcut_url2.setText(arrParts[1]);
                            tv_shortcut_url2.setVisibility(VISIBLE);
                            tv_shortcut_url1.setText(arrParts[0]);
                            tv_shortcut_url1.setVisibility(VISIBLE);
                            break;
                        // Four or more labels hide the view and return before the loading
                        // animation starts.
                        default:
                            setVisibility(GONE);
                            return;
                    }
                }

            } catch (Exception e) {
                // Any failure here, such as a URL with no host, is logged, and the coloured
                // placeholder still gets the loading animation.
                LogUtils.logException(e);
            }
        }else{
            ImageUtils.loadBytes(iv_shortcut_icon,icon);
        }
        animation = getLoadingAnimation();
        startAnimation(animation);
    }
}
