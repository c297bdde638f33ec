/*
 * Shows one line of text as an animated banner that can hide itself. The constructor inflates the
 * text layout and applies text size, colour, gravity and background from XML attributes. It can
 * also inflate an extra layout named by rightView, whose close view hides the banner. showText
 * sets the text, makes the view visible and runs the enter animation; with autoHide, the hide is
 * scheduled once that animation ends. hideText runs the exit animation and sets the view GONE at
 * its end, and setOnClickListener is redirected to the inner text view.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;

public class ToastTextView extends LinearLayout {
	public static final int TYPE_INFO = 1;
	public static final int TYPE_SUCCESS = 2;
	public static final int TYPE_ERROR = 3;
	
	private static final long DISPLAY_DURATION_MS = 2000;

	private TextView textView;
	/**
	 * An animation id of zero or less skips that animation, and the visibility changes at once.
	 */
	private int enterAnim = R.anim.pull_up; 
	private int exitAnim = R.anim.push_down; 
	
	public ToastTextView(Context context) {
		this(context, null);
	}

	public ToastTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToastTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater.from(context).inflate(R.layout.layout_toast_text, this, true);
		setGravity(Gravity.CENTER_VERTICAL);
		textView = (TextView) findViewById(R.id.text);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ToastTextView);
		int gravity = -1;
		int resid = 0;
		// Only attributes actually set in the XML are visited, so any left out keep the layout's
		// defaults.
		for (int i = 0; i < ta.getIndexCount(); ++i)
            switch (ta.getIndex(i)) {
            case R.styleable.ToastTextView_android_textSize:
            	// getDimension already returns pixels, which is why COMPLEX_UNIT_PX is used.
            	textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(R.styleable.ToastTextView_android_textSize, 0f));
            	break;
                
            case R.styleable.ToastTextView_android_textColor:
            	textView.setTextColor(ta.getColor(R.styleable.ToastTextView_android_textColor, 0));
                break;
                
            case R.styleable.ToastTextView_android_gravity:
            	gravity = ta.getInt(R.styleable.ToastTextView_android_gravity, -1);
            	break;
            case R.styleable.ToastTextView_android_background:
            	setBackground(ta.getDrawable(R.styleable.ToastTextView_android_background));
            	break;
            case R.styleable.ToastTextView_rightView:
            	resid = ta.getResourceId(R.styleable.ToastTextView_rightView, 0);
            	break;
            }
		ta.recycle();
		// android:gravity "center" centers the text, "right" aligns it right, anything else aligns it left
		switch (gravity) {
		case Gravity.CENTER:
			textView.setGravity(Gravity.CENTER);
			break;
		case Gravity.RIGHT:
			textView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			break;
		default:
			textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			break;
		}
		// The rightView layout needs a view with id close, whose click calls hideText.
		if (resid > 0) {
			LayoutInflater.from(context).inflate(resid, this, true);
			findViewById(R.id.close).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hideText();
				}
			});
		}
		textView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (clickListener != null)
					clickListener.onClick(v);
			}
		});
		// The text view stays unclickable until setOnClickListener supplies a listener.
		textView.setClickable(false);
	}
	
	public void setAnimations(int enterAnim, int exitAnim) {
		this.enterAnim = enterAnim;
		this.exitAnim = exitAnim;
	}
	
	OnClickListener clickListener;
	@Override
	public void setOnClickListener(OnClickListener listener) {
		clickListener = listener;
		textView.setClickable(clickListener != null);
	}

	public void showText(String text) {
		showText(text, false);
	}
	
	public void showText(String text, final boolean autoHide) {
		// Removes the previous text's animation and pending hide before the new text is shown.
		clearAnimation();
		removeCallbacks(hideTask);
		
		textView.setText(text);
		setVisibility(View.VISIBLE);
		if (enterAnim > 0) {
			Animation animation = AnimationUtils.loadAnimation(getContext(), enterAnim);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					clearAnimation();
					// The 2000 ms wait starts when the enter animation ends, not when showText is
					// called.
					if (autoHide)
						scheduleHide(DISPLAY_DURATION_MS);
				}
			});
			startAnimation(animation);
		} else
			if (autoHide)
				scheduleHide(DISPLAY_DURATION_MS);
	}

	/**
	 * Without exitAnim the view goes GONE at once; with it, the view goes GONE only when the
	 * animation ends.
	 */
	public void hideText() {
		clearAnimation();
		if (exitAnim > 0) {
			Animation animation = AnimationUtils.loadAnimation(getContext(), exitAnim);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					clearAnimation();
					setVisibility(View.GONE);
				}
			});
			startAnimation(animation);
		} else
			setVisibility(View.GONE);
	}
	
	// One hide at a time: a new text cancels the hide that an earlier text scheduled.
	private final Runnable hideTask = new Runnable() {
		@Override
		public void run() {
			hideText();
		}
	};

	/**
	 * Posted on this view, so removeCallbacks in showText can withdraw it.
	 */
	void scheduleHide(long ms) {
		postDelayed(hideTask, ms);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		clearAnimation();
	}

}
