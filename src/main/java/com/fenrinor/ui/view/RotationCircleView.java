/*
 * Builds a square gauge from an inflated layout: a Circle that supplies start and end angles and a
 * color for an angle, a Rotation arrow view, a rotating image, a panel image and several text,
 * unit and divider labels. startAnimation maps a value against a maximum onto the Circle's angle
 * range. It spins the rotating image from 0 to that angle over the same fraction of two seconds
 * and, when the flags allow, tints the arrow and center texts with the color at that angle.
 * onMeasure makes the control square and scales every label's text size from its side. The setters
 * pass text, visibility, orientation, alpha and ring data to the children found in initView.
 */
package com.fenrinor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hapiconnect.R;

public class RotationCircleView extends RelativeLayout{
	
	public final static long ANIMATIONTIME = 2000L;
	
	public final static String TAG = "RotationCircleView";

	private Circle		circle;				//圆圈控件
	private Rotation	arrowRotate;		//箭头旋转控件
	private ImageView	rotation;			//旋转控件
	private ImageView	circlePanel;		//彩度控件
	
	private TextView	topText; 			//上面的文本
	private TextView	topTextTips; 		//上面的文本提示
	private TextView	centerText;		//中间的文本
	private TextView	centerText2;		//中间的文本2
	private TextView	bottomText;		//底部文本
	private TextView	unitText;			//单位(依附中间文本)
	private TextView	unitText2;		//单位(依附中间文本2)
	private TextView	devideText;		//分隔符
	private TextView	devideText2;		//分隔符2
	private LinearLayout centerTextArea;	//中间文本区域
	private LinearLayout centerTextArea1;	//中间文本区域(放文本1)
	private LinearLayout centerTextArea2;	//中间文本区域(放文本2)
	
	/**
	 * Square side from onMeasure, used to size the text.
	 */
	private int width;				//控件宽度
	private int height;				//控件高度
	
	/**
	 * Both flags start true in initView and are read on each startAnimation call.
	 */
	private boolean isChangeTextColor;		//文字是否随着角度而转变
	
	private boolean isChangeArrawColor;		//箭头是否随着角度而转变
	
	/**
	 * Attached to every rotation animation; its callbacks are empty.
	 */
	private Animation.AnimationListener animationListener;
	
	
	 public RotationCircleView(Context context, AttributeSet attrs, int defStyle) {
		 super(context, attrs, defStyle);
		 initView(context);
	 }
	 
	 public RotationCircleView(Context context, AttributeSet attrs) {
		 super(context, attrs);
		 initView(context);
	 }
	 
	 public RotationCircleView(Context context) {
		 super(context);
		 initView(context);
	 }
	 
	 /**
	  * 初始化
	  */
	 private void initView(Context context){
		// Inflating with a null root ignores the layout root's own layout params, so the view is
		// added with explicit MATCH_PARENT params.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_rotationcircle, null);
		addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		// Each cast requires the layout to declare that id with that type, or a ClassCastException
		// is thrown here. The setters below assume these lookups succeeded.
		circle = (Circle) findViewById(R.id.rotate_circle);			//圆圈控件
		arrowRotate = (Rotation) findViewById(R.id.rotate_arrow);			//箭头旋转控件
		rotation = (ImageView) findViewById(R.id.rotate_rotation);		//箭头旋转控件
		circlePanel = (ImageView) findViewById(R.id.rotate_circlepanel);		//彩度控件
		
		topText = (TextView) findViewById(R.id.rotate_topText);					//上面的文本
		topTextTips = (TextView) findViewById(R.id.rotate_toptext_tips);		//上面的文本提示
		centerText = (TextView) findViewById(R.id.rotate_centerText);				//中间的文本
		bottomText = (TextView) findViewById(R.id.rotate_bottomText); 			//底部的文本
		unitText   = (TextView) findViewById(R.id.rotate_unitText);				//单位(依附中间文本)
		
		centerText2 = (TextView) findViewById(R.id.rotate_centerText2);				//中间的文本2
		unitText2   = (TextView) findViewById(R.id.rotate_unitText2);				//单位2(依附中间文本2)
		devideText   = (TextView) findViewById(R.id.rotate_devide);				//分隔符
		devideText2   = (TextView) findViewById(R.id.rotate_devide2);				//分隔符2
		
		centerTextArea = (LinearLayout) findViewById(R.id.rotate_centerTextArea_ll);		//中间文本区域
		centerTextArea1 = (LinearLayout) findViewById(R.id.rotate_centerTextArea1_ll);		//中间文本区域(放文本1)
		centerTextArea2 = (LinearLayout) findViewById(R.id.rotate_centerTextArea2_ll);		//中间文本区域(放文本2)
		
		/**
		 * 初始设置 
		 */
		isChangeTextColor = true;
		isChangeArrawColor = true;
		
		animationListener = new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		};
	}
	 
	 /**
	  * 
	  * @param currentValue 当前值
	  * @param maxValue 最大值
	  */
	 public void startAnimation(float currentValue, float maxValue){
		 // This is the offset within the ring's range, proportional to currentValue / maxValue.
		 // Example: start 30 and end 330 with 50 of 100 gives 150 degrees, so the image turns to
		 // 180.
		 float currentAngel = (circle.getEndAngel() - circle.getStartAngel()) * currentValue / maxValue;
		 // The duration is the same fraction of two seconds: a full-scale value takes 2000 ms, and
		 // 50 of 100 takes 1000 ms.
		 long time = (long) (2000 * (currentValue / maxValue));
		 // Every call starts from 0 rather than the previous end, so the sweep replays from zero.
		 // fillAfter keeps the image at the end angle.
		 RotateAnimation animation = new RotateAnimation(0, circle.getStartAngel() + currentAngel, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		 animation.setFillAfter(true);
		 animation.setInterpolator(new LinearInterpolator());
		 animation.setDuration(time);
		 animation.setAnimationListener(animationListener);
		 /**
		  * 改变箭头颜色
		  */
		 if(isChangeArrawColor){
			 // The color lookup gets the offset from the start angle, not the absolute angle.
			 arrowRotate.setColor(circle.getColor(currentAngel));
			 arrowRotate.postInvalidate();
		 }
		 /**
		  * 改变字体颜色
		  */
		 if(isChangeTextColor){
			 centerText.setTextColor(circle.getColor(currentAngel));
			 centerText2.setTextColor(circle.getColor(currentAngel));
			 centerText.postInvalidate();
			 centerText2.postInvalidate();
		 }
		 rotation.startAnimation(animation);
	 }
	 
	 /**
	  * 开始动画
	  * @param value 最大值与当前值
	  * 数组长度为2 第一个值为当前值,第二个值为最大值
	  */
	 public void startAnimation(float[] value){
		 // Index 0 is the current value and index 1 is the maximum. A shorter array throws
		 // ArrayIndexOutOfBoundsException.
		 startAnimation(value[0], value[1]); 
	 }
	 
	 @Override
	 protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 
		 // Example: 900 AT_MOST wide becomes 600; with a height of 420 the result is 420 by 420.
		 width = measureWidth(widthMeasureSpec);
		 height = MeasureSpec.getSize(heightMeasureSpec);
		 
		 if(width > height){
			 width = height;
		 }else{
			 height = width;
		 }
		 
		 widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec));
		 heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec));
		 
		 // At a 420-pixel side, integer division gives top 35, center 60, bottom 30, unit 28 and
		 // tips 19 pixels.
		 topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 12);
		 centerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 7);
		 bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 14);
		 unitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 15);
		 
		 centerText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 7);
		 unitText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 15);
		 
		 topTextTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 22);
		 
		 // Called last, with the square specs, so the layout's children are measured against the
		 // square size.
		 super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	 }
	 
	 /**
	  * 新的宽度测量
	  * 
	  */
	private int measureWidth(int measureSpec){
		int specModel = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		
		if(specModel == MeasureSpec.AT_MOST){
			// Under AT_MOST the offered width shrinks to two thirds.
			specSize = specSize * 2 / 3;
		}
		
		return specSize;
	}
	
	/**
	 * 设置彩度
	 * @param circleScale
	 * @param circleColor
	 */
	public boolean setCircleScale(int[] circleScale, int[] circleColor){
		// Returns false and leaves the ring unchanged for null or empty arrays, or for arrays of
		// unequal length.
		if(circleScale == null || circleColor == null || circleScale.length == 0|| circleColor.length == 0){
			return false;
		}
		if(circleScale.length != circleColor.length){
			return false;
		}

		circle.setmScales(circleScale);
		circle.setmColors(circleColor);
		// postInvalidate asks for a redraw and may be called from a non-UI thread.
		circle.postInvalidate();
		
		return true;
		
	}
	
	/**
	 * 
	 * @param value true为箭头模式
	 * 				false 旋转图标模式 
	 */
	public void changeToArrowView(boolean value){
		// Arrow mode shows the panel with the arrow image. Otherwise the panel is GONE, so it
		// takes no space, and the circle image is used.
		if(value){
			rotation.setImageResource(R.drawable.lifesense_circle_arrow);
			circlePanel.setVisibility(View.VISIBLE);
		}else{
			circlePanel.setVisibility(View.GONE);
			rotation.setImageResource(R.drawable.lifesense_circle_circle);
		}
	}

	
	/**
	 * 设置彩度透明度
	 * @param alpha
	 */
	public void setAlpha(int alpha){
		// An int overload beside View.setAlpha(float). It changes only the ring and the arrow, not
		// this layout's own alpha.
		circle.setAlpha(alpha);
		arrowRotate.setAlpha(alpha);
	}
	
	/**
	 * 设置头部文本
	 * @param text
	 */
	public void setTopText(String text){
		topText.setText(text);
	}
	
	/**
	 * 设置头部文本提示
	 * @param text
	 */
	public void setTopTextTips(String text){
		topTextTips.setText(text);
	}
	
	/**
	 * 设置头部文本提示颜色
	 * @param color
	 */
	public void setTopTextTipsColor(int color){
		topTextTips.setTextColor(color);
	}
	
	/**
	 * 设置中间文本,如果中间文本为空的话,则会将此控件设置为GONE
	 * @param text
	 */
	public void setCenterText(String text){
		// Null or empty hides the label with GONE, so it gives up its space in the center area.
		if(text == null || "".equals(text)){
			centerText.setVisibility(View.GONE);
		}else{
			centerText.setVisibility(View.VISIBLE);
			centerText.setText(text);
		}
	}
	
	/**
	 * 设置单位文本,如果单位文本为空的话,则会将此控件设置为GONE
	 * @param unit
	 */
	public void setUnit(String unit){
		if(unit == null || "".equals(unit)){
			unitText.setVisibility(View.GONE);
		}else{
			unitText.setVisibility(View.VISIBLE);
			unitText.setText(unit);
		}
	}
	
	/**
	 * 设置中间文本2,如果中间文本为空的话,则会将此控件设置为GONE
	 * @param text
	 */
	public void setCenterText2(String text){
		if(text == null || "".equals(text)){
			centerText2.setVisibility(View.GONE);
		}else{
			centerText2.setVisibility(View.VISIBLE);
			centerText2.setText(text);
		}
	}
	
	/**
	 * 设置单位文本,如果单位文本为空的话,则会将此控件设置为GONE
	 * @param unit
	 */
	public void setUnit2(String unit){
		if(unit == null || "".equals(unit)){
			unitText2.setVisibility(View.GONE);
		}else{
			unitText2.setVisibility(View.VISIBLE);
			unitText2.setText(unit);
		}
	}
	
	
	/**
	 * 设置分隔文本
	 * @param text
	 */
	public void setDevideText(String text){
		// Both dividers are shown or hidden together, but only the first receives the text.
		if(text == null || "".equals(text)){
			devideText.setVisibility(View.GONE);
			devideText2.setVisibility(View.GONE);
		}else{
			devideText.setVisibility(View.VISIBLE);
			devideText2.setVisibility(View.VISIBLE);
			devideText.setText(text);
		}
	}
	
	/**
	 * 获取中间textView
	 * @return
	 */
	public TextView getCenterTextView(){
		// Returns the live view, so changes made through it bypass setCenterText's visibility
		// handling.
		return centerText;
	}
	
	/**
	 * 获取中间textView2
	 * @return
	 */
	public TextView getCenterTextView2(){
		return centerText2;
	}
	
	/**
	 * 设置中间文本区域为水平方向或者竖直方向
	 * @param orientationHorizontal
	 * true 表示水平方向
	 * false 表示 竖直方向
	 */
	public void setCenterTextAreaOrientationHorizontal(boolean orientationHorizontal) {
		if (orientationHorizontal) {
			centerTextArea.setOrientation(LinearLayout.HORIZONTAL);
		} else {
			centerTextArea.setOrientation(LinearLayout.VERTICAL);
		}
	}
	
	/**
	 * 设置中间文本区域1为水平方向或者竖直方向
	 * @param orientationHorizontal
	 * true 表示水平方向
	 * false 表示 竖直方向
	 */
	public void setCenterTextArea1OrientationHorizontal(boolean orientationHorizontal) {
		if (orientationHorizontal) {
			centerTextArea1.setOrientation(LinearLayout.HORIZONTAL);
			// In a row the unit sits at the bottom; in a column it is centered horizontally.
			unitText.setGravity(Gravity.BOTTOM);
		} else {
			centerTextArea1.setOrientation(LinearLayout.VERTICAL);
			unitText.setGravity(Gravity.CENTER_HORIZONTAL);
		}
	}
	
	/**
	 * 设置中间文本区域2为水平方向或者竖直方向
	 * @param orientationHorizontal
	 * true 表示水平方向
	 * false 表示 竖直方向
	 */
	public void setCenterTextArea2OrientationHorizontal(boolean orientationHorizontal) {
		// Horizontal orientation leaves unitText2's gravity as it was; only the vertical case
		// centers it.
		if (orientationHorizontal) {
			centerTextArea2.setOrientation(LinearLayout.HORIZONTAL);
		} else {
			centerTextArea2.setOrientation(LinearLayout.VERTICAL);
			unitText2.setGravity(Gravity.CENTER_HORIZONTAL);
		}
	}
	
	/**
	 * 设置底部文本
	 * @param text
	 */
	public void setBottomText(String text){
		bottomText.setText(text);
	}
	
	/**
	 * 设置文本是否随着角度改变颜色
	 * @param value
	 */
	public void setChangeTextColor(boolean value){
		// Takes effect on the next startAnimation; colors already applied stay.
		isChangeTextColor = value;
	}
	
	/**
	 * 设置箭头是否随着角度改变颜色
	 * @param value
	 */
	public void setChangeArrowColor(boolean value){
		isChangeArrawColor = value;
	}
	
	/**
	 * dip转换px
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 9 dip at density 1.5
		// gives 13.5 + 0.5, which is 14.
		return (int) (dipValue * scale + 0.5f);
	}
	
}
