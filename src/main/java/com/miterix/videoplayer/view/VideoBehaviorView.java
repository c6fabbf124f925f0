/*
 * Turns drags on a video view into seek, brightness and volume changes. onTouchEvent hands every
 * event to a GestureDetector that calls back into this view. onDown clears the mode and records
 * the starting volume, and the brightness the first time. onScroll picks a mode on the first step
 * of a drag from its direction and the half of the view it started in, then applies each step.
 * Results go to empty protected hooks that subclasses override, and onGestureEnded runs on up,
 * cancel or outside.
 */
package com.miterix.videoplayer.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class VideoBehaviorView extends FrameLayout implements GestureDetector.OnGestureListener {
	/**
	 * Gesture modes kept in scrollMode; once chosen, a mode stays fixed until the next onDown.
	 */
	private final static int SeekMode = 1;
	private final static int VolumeMode = 2;
	private final static int BrilliantMode = 3;
	
	/**
	 * -1 means the current gesture has not chosen a mode yet.
	 */
	private int scrollMode;
	//手势边框的宽度（剔除后剩余手势有效区域）
    private int edgeWidth;
    //手势边框的高度（剔除后剩余手势有效区域）
    private int edgeHeight;
	/**
	 * Kept as a float so the small fractional changes from each scroll step add up instead of
	 * being lost to rounding.
	 */
	private float startVolume;
	/**
	 * brightness is -1 until first read from system settings, then tracks the last value this view
	 * applied.
	 */
	private int brightness = -1, maxBrightness, maxVolume;
	// Fraction of a brightness unit not yet applied, carried to the next scroll step.
	private float brightnessRest;
	protected Activity activity;
	public AudioManager audioManager;
	private GestureDetector gestureDetector;

	/**
	 * Empty hooks for subclasses; the seek value is a per-step offset in milliseconds, not an
	 * absolute position.
	 */
	protected void onSeekChanged(int seek){}
	protected void onBrightnessChanged(int max_brightness, int brightness){}
	protected void onVolumeChanged(int max_volume, int volume){}
	protected void onGestureEnded(int mode){}
	
	/**
	 * Called by every constructor; it throws unless the context is an Activity, since brightness
	 * is later set on activity.getWindow(). The edges convert dp to pixels by adding 0.5 before
	 * truncating, so density 3 gives 300 and 150.
	 */
	private void initialize(){
		Context context = getContext();
		if(!(context instanceof Activity)){
			throw new RuntimeException("VideoBehaviorView context must be Activity");
		}
		gestureDetector = new GestureDetector(context.getApplicationContext(), this);
		activity = (Activity) context;
		audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Brightness is tracked on a 0 to 255 scale and divided back to 0..1 when applied to the
		// window.
		maxBrightness = 255;
		edgeWidth = (int) (100 * getContext().getResources().getDisplayMetrics().density + 0.5f);//100dp
        edgeHeight = (int) (50 * getContext().getResources().getDisplayMetrics().density + 0.5f);//50dp
	}
	
	public VideoBehaviorView(Context context) {
		super(context);
		initialize();
	}

    public VideoBehaviorView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	initialize();
    }
    
    public VideoBehaviorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event reaches the detector first; returning true keeps this view receiving the
		// rest of the gesture.
		gestureDetector.onTouchEvent(event);
		switch(event.getAction() & MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			// Passes the mode of the gesture just ended, which is -1 if no scroll step chose one.
			onGestureEnded(scrollMode);
		}
		return true;
	}
	/**
	 * 按下的那一瞬间获取到的事件，记录初始音量和亮度
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		scrollMode = -1;
		startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		try {
			// Read only while brightness is still -1, so later gestures continue from the last
			// applied value; if the read throws, it stays -1 and is retried on the next down.
			if(brightness<0){
				brightness = android.provider.Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	/**
	 * 屏幕上的点Move移动
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Edge margins swap with orientation: in landscape the sides get edgeWidth and top and
		// bottom get edgeHeight, and in portrait the reverse.
		int width = getWidth(),
			height = getHeight();
		int left,right,top,bottom;
		if(width>height){
			left = edgeWidth;
	        right = edgeWidth;
	        top = edgeHeight;
	        bottom = edgeHeight;
		}else{
			left = edgeHeight;
	        right = edgeHeight;
	        top = edgeWidth;
	        bottom = edgeWidth;
		}
        // A view not yet laid out has zero size, and stopping here keeps the step math below from
        // dividing by it.
        if (width <= 0 || height <= 0) {
			return false;
		}
		//当用户手指在左边边框的位置按下时，不做任何处理
        if (e1.getX() < left) {
            return false;
        }
        //当用户手指在右边边框的位置按下时，不做任何处理
        if (e1.getX() > width - right) {
        	return false;
        }
        //当用户手指在上方边框的位置按下时，不做任何处理
        if (e1.getY() < top) {
        	return false;
        }
        //当用户手指在下方边框的位置按下时，不做任何处理
        if (e1.getY() > height - bottom) {
        	return false;
        }
        
		// Decided once per gesture from the total movement since the down point: mostly horizontal
		// means seek, with ties such as dx 30 and dy -30 going to seek; otherwise the left half
		// controls brightness and the right half volume.
		if(scrollMode<0){
			float dx = e2.getX() - e1.getX();
			float dy = e2.getY() - e1.getY();
			if(Math.abs(dx)>=Math.abs(dy)){
				scrollMode = SeekMode;
			}else if(e1.getX()<=width/2){
				scrollMode = BrilliantMode;
			}else{
				scrollMode = VolumeMode;
			}
		}
		switch(scrollMode){
		case SeekMode:
			//屏幕宽度代表时间段，一屏代表480秒。输出seek为毫秒
			onSeekChanged((int) (distanceX*1f / width * 480f * 1000));
			break;
		case BrilliantMode:
			try {
				// distanceY is positive when the finger moves up, so an upward drag brightens.
				// Height 1920 and distanceY 96 add 12.75, which applies 12 and carries 0.75 to the next step.
				float target = brightness + brightnessRest + distanceY*1f / height * maxBrightness;
				int brill = (int) Math.floor(target);
				if(brill<=0){
					brill = 0;
				}
				if(brill>=maxBrightness){
					brill = maxBrightness;
				}
				// Keeps the fraction left after flooring; when clamping moves brill off target,
				// the rest falls outside 0..1 and is dropped, so target 260.3 gives 255 with no
				// carry.
				brightnessRest = target - brill;
				if(brightnessRest<0 || brightnessRest>=1){
					brightnessRest = 0;
				}
				Window window = activity.getWindow();
				WindowManager.LayoutParams attributes = window.getAttributes();
				// Window brightness runs from 0 to 1, so 128 becomes about 0.502.
				attributes.screenBrightness = brill*1f/maxBrightness;
				window.setAttributes(attributes);
				onBrightnessChanged(maxBrightness, brill);
				// Stored only after the window update, so an exception keeps the previous
				// brightness.
				brightness = brill;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case VolumeMode:
			// An upward drag raises volume; with maxVolume 15, height 1000 and distanceY 20, vo
			// grows by 0.3 and only its rounded value is applied.
			float vo = startVolume+distanceY*1f / height * maxVolume;
			if(vo<=0){
				vo = 0;
			}
			if(vo>=maxVolume){
				vo = maxVolume;
			}
			// Flags 0 asks for no system volume UI or sound.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(vo), 0);
			onVolumeChanged(maxVolume, Math.round(vo));
			startVolume = vo;
			break;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
