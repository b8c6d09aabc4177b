/*
 * Builds a square dial from three layers: a SurfaceView that paints a static shadowed ring, a
 * Circle child that draws the colored arc and its marker, and a centered TextView that shows the
 * value. Dragging on the Circle turns the swept angle into currentValue through oneCircleValue,
 * the value per full turn. The value is pinned at zero and, when a limit is set, at maxValue, and
 * the arc is turned with zero-duration RotateAnimations. Tapping the text rounds the value down to
 * a step, adds one step and passes it to setCurrentValue. In time mode the value counts minutes,
 * shown as hours plus minutes, and one turn is 480. Both drawing routines and the touch handler
 * read the width, height and storkeWidth that onMeasure sets.
 */
package com.fenrinor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RotationButton extends RelativeLayout{
	
	public final static String TAG = "RotationButton";
	
	private int circleColor;		//圆圈底色
	private int stoketColor;		//外圆边缘颜色
	private int textColor;		//中间数字颜色
	private int shadowColor;		//阴影颜色
	
	/**
	 * Ring stroke thickness in pixels. onMeasure resets it to width / 18 on every measure.
	 */
	private int storkeWidth;
	
	/**
	 * Side of the square control after onMeasure, which makes width and height equal. The drawing
	 * code and the touch center use it.
	 */
	private int width;			//宽
	private int height;			//高
	
	/**
	 * Upper clamp for currentValue, applied only while isLimitValue is true, which setMaxValue
	 * turns on for a positive value.
	 */
	private int maxValue;			//最大值
	
	private SurfaceHolder surfaceHolder;		//SurfaceHolder
	
	private SurfaceView surfaceView;			//SurfaceView
	
	private Circle circleView;		//外圆
	
	private TextView centerText;		//中间文字
	
	/**
	 * Accumulated rotation in degrees. The drag handler keeps it at or above zero, and
	 * setCurrentValue recomputes it from the value, so currentAngel / 360 * oneCircleValue gives
	 * the value.
	 */
	private float currentAngel;			//外圆开始旋转的角度
	
	private int currentValue;			//当前有效值
	
	/**
	 * Value gained per full 360-degree turn: 10000 by default and 480 after setTimeModel. For
	 * example, 90 degrees gives 2500 with the default.
	 */
	private int oneCircleValue;			//转一圈的最大有效值
	
	private boolean isTimeModel;			//是否是时间模式
	
	private String stringHour;		//时间转字符串时的 小时单位
	
	private String StringMin;		//时间转字符串时的 分钟单位
	
	
	public RotationButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	public RotationButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public RotationButton(Context context) {
		super(context);
		initView(context);
	}
	
	/**
	 * 默认参数初始化
	 * @param context
	 */
	protected void initView(Context context){
		circleColor			= 0xFFFFFFFF;
		stoketColor 		= 0xFF8ED171;
		textColor			= 0xFFFF760C;
		shadowColor			= 0x88000000;
		currentAngel 		= 0;
		oneCircleValue		= 10000;
		isTimeModel			= false;
		stringHour			= "h";
		StringMin			= "min";
		/**
		 * 初始化背景
		 */
		surfaceView = new SurfaceView(context);
		// -1, -1 mean MATCH_PARENT. The surface is added first so it sits behind circleView and
		// centerText.
		addView(surfaceView, -1, -1);
		surfaceHolder = surfaceView.getHolder();
		// The ring can only be painted once the surface exists, so it is drawn in surfaceCreated.
		// Later changes to circleColor or shadowColor show only when the surface is created again.
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				/**
				 * 绘制背景
				 */
				drawBackground(holder);
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
			}
		});
		
		/**
		 * 初始化circleView
		 */
		circleView = new Circle(context);		//新建一个circleView
		
		/**
		 * 初始化centerText
		 */
		centerText = new TextView(context);
		centerText.setTextColor(textColor);
		centerText.setText("0");
		
	
		// Added after the surface so the arc draws over the background ring. -2 is WRAP_CONTENT,
		// which lets the text keep its own size and be centered.
		addView(circleView, -1, -1);		//将circleView加进RotationButton View中
		addView(centerText, -2, -2);
		
		centerText.setTextColor(textColor);
		
		// addView has already given the text RelativeLayout params, so the centering rules can be
		// added to them.
		RelativeLayout.LayoutParams params = (LayoutParams) centerText.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		centerText.setLayoutParams(params);
		
		centerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 时间模式
				 */
				if(isTimeModel){
					// Time-mode tap rounds down to a multiple of 10 and adds 10, e.g. 47 becomes
					// 40, then 50. setCurrentValue then applies the maxValue clamp and rotates.
					currentValue = currentValue / 10 * 10;
					currentValue = currentValue + 10; 
					setCurrentValue(currentValue);
				}
				/**
				 * 非时间模式
				 */
				else{
					// Otherwise the step is 1000, e.g. 2500 becomes 2000, then 3000.
					currentValue = currentValue / 1000 * 1000;
					currentValue = currentValue + 1000;
					setCurrentValue(currentValue);
				}
				
				
			}
		});
		
		/**
		 * 将托拽的结果反映到转圈和文字
		 * 
		 */
		circleView.setOnTouchListener(new OnTouchListener() {
			// These hold the previous touch point and the center between events, so each MOVE
			// measures only the angle swept since the last event.
			private float oldX;			//触摸旧坐标X
			private float oldY;			//触摸旧坐标Y
			private float centerX;		//外圆中心点坐标X
			private float centerY;		//外圆中心点坐标Y
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					oldX = event.getX();
					oldY = event.getY();
					// The center is taken as half the square side on each press.
					centerX = width >> 1;
					centerY = height >> 1;
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					oldX = 0;
					oldY = 0;
				}else if(event.getAction() == MotionEvent.ACTION_MOVE){
					
					float newX = event.getX();			//现在触摸的X
					float newY = event.getY();			//现在触摸的Y
					
					// These are the squared sides of the triangle formed by the old point, the new
					// point and the center. The law of cosines, cos = (a + b - c) / (2 sqrt(a)
					// sqrt(b)), gives the unsigned angle at the center.
					double lineA = (oldX - centerX) * (oldX - centerX) + (oldY - centerY) * (oldY - centerY);	//原来的坐标到圆心的距离(平方形式)
					double lineB = (newX - centerY) * (newX - centerY) + (newY - centerY) * (newY - centerY);	//现在的坐标到圆心的距离(平方形式)
					double lineC = (oldX - newX) * (oldX - newX) + (oldY - newY) * (oldY - newY);				//原来的坐标到现在的坐标的距离(平方形式)
					
					// Example: with center (100,100), moving from (200,100) to (100,200) gives a =
					// 10000, b = 10000 and c = 20000, so the cosine is 0 and the angle is 90
					// degrees.
					double angel = Math.acos((lineA + lineB - lineC) / (2 * Math.sqrt(lineA) * Math.sqrt(lineB)));		//得到角度
					angel = angel * 180 / Math.PI;							//将弧度转换成角度
					
					// acos gives NaN when a point lies on the center (0/0) or the cosine falls
					// outside [-1, 1]. Such moves are dropped, but the old point still advances.
					if(Double.valueOf(Double.NaN).equals(angel)){			//NaN为开始点和结束点一样的时候的情况,过滤掉
						/**
						 * 将最新的坐标更新,以便于得到下面的角度 
						 */
						oldX = newX;
						oldY = newY;
						
						return true;	
					}
					
					// The branches below set the sign from these slopes. Example: with center
					// (100,100), old point (200,150) has slope 0.5 and new point (200,120) has
					// slope 0.2; both are positive and the slope falls, so the angle is negated
					// and the value drops.
					double oldK = (oldY - centerY) / (oldX - centerX);			//原始点与圆心连线的斜率
					double newK = (newY - centerY) / (newX - centerX);			//新点与圆心连线的斜率
					
					/**
					 * 如果原始点与圆心连线的斜率大于0,并且新点与圆心连线的斜率小于原始点与圆心连线的斜率,则角度为负
					 */
					if(oldK > 0 && newK > 0 && newK < oldK){
						angel = -angel;
					}
					/**
					 * 如果原始点与圆心连线的斜率小于0,并且新点与圆心连线的斜率小于原始点与圆心连线的斜率,则角度为负
					 */
					else if(oldK < 0 && newK < 0 && newK < oldK){
						angel = -angel;
					}
					/**
					 * 如果两条连线的斜率异号,则角度为负
					 */
					else if((oldK < 0 && newK > 0 )|| (oldK > 0 && newK < 0)){
						angel = -angel;				
					}
					
					currentAngel += angel;
					
					// Dragging below zero pins both the angle and the value at zero, and no new
					// animation starts.
					if(currentAngel < 0){
						currentAngel = 0;
						currentValue = 0;
					}else{
						// A zero-duration animation with fillAfter makes the arc jump from the
						// previous angle to currentAngel around its center and stay there.
						RotateAnimation animation = new RotateAnimation((float)(currentAngel - angel), currentAngel, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						animation.setInterpolator(new LinearInterpolator());
						animation.setFillAfter(true);
						animation.setDuration(0);
						// Example: oneCircleValue 10000 and currentAngel 45 give 1250; in time
						// mode, 45 degrees gives 60.
						currentValue = (int) (currentAngel / 360 * oneCircleValue);
						
						
						// Past the limit, the value pins to maxValue and this move's angle is
						// taken back, so the angle cannot build up beyond the limit. The arc is
						// not animated.
						if(isLimitValue && currentValue > maxValue){
							currentValue = maxValue;
							currentAngel -= angel;
							
						}else{
							circleView.startAnimation(animation);
						}
					}
					
					// Minutes are split into hours and minutes, e.g. 135 with the default units
					// gives "2h15min".
					if(isTimeModel){
						int hour = currentValue / 60;
						int min = currentValue % 60;
						String time = hour+stringHour+min+StringMin;
						centerText.setText(time);
					}else{
						centerText.setText("" + currentValue);
					}
					
					/**
					 * 将最新的坐标更新,以便于得到下面的角度 
					 */
					oldX = newX;
					oldY = newY;
				}
				
				// Returning true for every action keeps the gesture's later MOVE and UP events
				// coming here.
				return true;
			}
		});
	}
	
	/**
	 * 设置当前值
	 * @param currentValue
	 */
	public void setCurrentValue(final int currentValue){
		// Negative input is ignored.
		if(currentValue >= 0){
			int tempValue = currentValue;		//临时值
			if(isLimitValue){
				if(currentValue > maxValue){
					tempValue = maxValue;
				}
			}
			
			this.currentValue = tempValue;
			// The value is turned into degrees, e.g. 5000 of 10000 gives 180.
			final float targetAngel = (float)tempValue / oneCircleValue * 360;
			// Captured before the animation so that onAnimationEnd shows the same value that was
			// set here.
			final int hour = tempValue / 60;
			final int min = tempValue % 60;
			final RotateAnimation animation = new RotateAnimation(currentAngel, targetAngel, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			animation.setFillAfter(true);
			animation.setDuration(0);
			// The text changes only when the animation ends, not as soon as setCurrentValue
			// returns.
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					circleView.setClickable(true);
					centerText.setClickable(true);
					
					if(isTimeModel){
						String time = hour+stringHour+min+StringMin;
						centerText.setText(time);
					}else{
						centerText.setText("" + (RotationButton.this.currentValue));
					}
				}
			});
			circleView.startAnimation(animation);
			
			// currentAngel is set right away, not on animation end, so a drag that follows
			// continues from the target angle.
			this.currentAngel = targetAngel;
		}
	}
	
	/**
	 * 设置一圈的有效值
	 * @param oneCircleValue
	 */
	public void setOneCircleValue(int oneCircleValue){
		// Negative values are ignored. Neither the current value nor the arc is recomputed.
		if(oneCircleValue >= 0){
			this.oneCircleValue = oneCircleValue;
		}
	}
	
	/**
	 * 
	 * 在SurfaceView中绘制背景
	 * @param holder
	 */
	private void drawBackground(SurfaceHolder holder){
		// Fills the surface white, then strokes a full ring in circleColor with a shadow of radius
		// width/50. The ring uses a box inset 10% on each side, the same box the Circle arcs use,
		// so the two line up.
		Canvas canvas = holder.lockCanvas();		//获得SurfaceView的Canvas
		canvas.drawColor(0xffffffff);
		RectF rect = new RectF(width * 0.1f, height * 0.1f, width  * 0.9f, height  * 0.9f);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(storkeWidth);
		paint.setColor(circleColor);
		paint.setShadowLayer(width / 50, 0, 0, shadowColor);
		canvas.drawArc(rect, 0, 360, false, paint);
		holder.unlockCanvasAndPost(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// Keeps the smaller side so the control is square. Example: 900 AT_MOST wide gives 600;
		// with a height of 500 the result is 500 by 500.
		width = measureWidth(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		
		if(width > height){
			width = height;
		}else{
			height = width;
		}
		// Time-mode text is sized at width/10, and other text at width/8.
		if(isTimeModel){
			centerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 10);
		}else{
			centerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width >> 3);
		}
		storkeWidth = width / 18;
		
		// Rebuilds the specs with the square size and the original modes, so the children are
		// measured against it.
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec));
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec));
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * 自定义宽度测量 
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
	 * Draws the arc and its end marker from the outer width, height, storkeWidth and stoketColor.
	 * The outer class turns this view with RotateAnimations.
	 */
	class Circle extends View{

		public Circle(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		public Circle(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		public Circle(Context context){
			super(context);
		}
		
		private void drawLine(Canvas canvas){
			
			RectF rect = new RectF(width * 0.1f, height * 0.1f, width  * 0.9f, height  * 0.9f);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(storkeWidth);
			
			// The gradient runs from white at the bottom edge to stoketColor at mid-height, so the
			// quarter arc from 90 to 180 degrees (bottom to left) fades in from white.
			LinearGradient shader = new LinearGradient(0, height, 0, height >> 1, 0xFFFFFFFF, stoketColor, Shader.TileMode.REPEAT);
			paint.setShader(shader);
			
			canvas.drawArc(rect, 90, 90, false, paint);
			paint.setShader(null);
			
			paint.setColor(stoketColor);
			// The remaining 270 degrees run from the left, over the top and back to the bottom in
			// solid stoketColor, closing the ring.
			canvas.drawArc(rect, 180, 270, false, paint);
			
			paint.setColor(stoketColor);
			paint.setStyle(Paint.Style.FILL);
			
			// A filled dot of radius width/36 sits at the bottom of the ring, where the gradient
			// starts. It is then given a one-pixel white outline.
			canvas.drawCircle(width >> 1, height * 0.9f, width / 36, paint);
			
			paint.setColor(0xFFFFFFFF);
			paint.setStrokeWidth(1);
			paint.setStyle(Paint.Style.STROKE);
			
			canvas.drawCircle(width >> 1, height * 0.9f, width / 36, paint);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			
			drawLine(canvas);
			canvas.rotate(currentAngel, width >> 1, height >> 1);
			
			canvas.save();
			
			super.onDraw(canvas);
		}
	}
	
	/**
	 * 以时间模式
	 * 单位为分钟
	 * @param isTimeModel
	 */
	public void setTimeModel(boolean isTimeModel){
		// Also sets one turn to 480 whatever the flag, even when time mode is switched off. The
		// value and the text are not refreshed.
		this.isTimeModel = isTimeModel;
		oneCircleValue = 480;
	}
	
	/**
	 * 设置时间的单位
	 * @param stringHour 小时的单位
	 * @param stringMin 分钟的单位
	 */
	public void setTimeString(String stringHour, String stringMin){
		// Both units are placed straight into the time string, e.g. "2" + unit + "15" + unit.
		this.stringHour = new String(stringHour);
		this.StringMin = new String(stringMin);
	}
	
	/**
	 * 设置最大值
	 * @param maxValue
	 */
	public void setMaxValue(int maxValue){
		// A value of zero or less removes the limit and leaves the stored maxValue as it was.
		if(maxValue <= 0){
			isLimitValue = false;
		}else{
			this.maxValue = maxValue;
			isLimitValue = true;
		}
	}

	public int getStorkeWidth() {
		return storkeWidth;
	}

	public void setStorkeWidth(int storkeWidth) {
		// Holds only until the next onMeasure, which recomputes the width.
		this.storkeWidth = storkeWidth;
	}
	
	/**
	 * 获得圈底色
	 * @return
	 */
	public int getCircleColor() {
		return circleColor;
	}
	
	/**
	 * 设置圈底色
	 * @param circleColor
	 */
	public void setCircleColor(int circleColor) {
		// Used only when the background is painted in surfaceCreated.
		this.circleColor = circleColor;
	}
	
	/**
	 * 获得外圆颜色
	 * @return
	 */
	public int getStoketColor() {
		return stoketColor;
	}
	
	/**
	 * 设置外圆颜色
	 * @param stoketColor
	 */
	public void setStoketColor(int stoketColor) {
		// Read on every Circle draw. There is no invalidate here, so the new color shows at the
		// Circle's next redraw.
		this.stoketColor = stoketColor;
	}
	
	/**
	 * 获得文本颜色
	 * @return
	 */
	public int getTextColor() {
		return textColor;
	}
	
	/**
	 * 设置文本颜色
	 * @param textColor
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
		// Also applied to the label at once.
		centerText.setTextColor(textColor);
	}
	
	/**
	 * 获得投影颜色
	 * @return
	 */
	public int getShadowColor() {
		return shadowColor;
	}
	
	/**
	 * 设置投影颜色
	 * @param shadowColor
	 */
	public void setShadowColor(int shadowColor) {
		// Like circleColor, this is read only when the surface is created.
		this.shadowColor = shadowColor;
	}
	
	/**
	 * 得到当前值
	 * @return
	 */
	public int getCurrentValue(){
		return currentValue;
	}
	
	public int getOneCircleValue(){
		return oneCircleValue;
	}
	
	
	/**
	 * Although declared last, it is initialized before each constructor body runs, so initView and
	 * its listeners see false until setMaxValue is called.
	 */
	private boolean isLimitValue = false;
}
