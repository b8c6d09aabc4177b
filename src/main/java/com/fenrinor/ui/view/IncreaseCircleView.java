/*
 * Wraps an inflated layout that holds an IncreaseCircle arc, a background image, a center panel
 * image and three text labels, and animates the arc growing from zero to a share of its sweep.
 * startAnimation splits the run into frames spaced delay milliseconds apart and posts one Runnable
 * per frame on a single Handler. Each frame sets the arc angle and asks for a redraw, and a new
 * call first clears any frames still pending. onMeasure forces a square size and scales the three
 * text sizes from its side. The setters forward to the inner views, which every constructor looks
 * up through initUI.
 */
package com.fenrinor.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hapiconnect.R;

public class IncreaseCircleView extends RelativeLayout {

    public static final String TAG = "IncreaseCircleView";

    /**
     * 默认的动画时间
     */
    public static final long ANIMATIONTIME = 2000;

    /**
     * 圆冠的描边样式
     */
    public static final int CIRCLESTORKESTYLE_ROUND = 0;
    public static final int CIRCLESTORKESTYLE_SQUARE = 1;

    /**
     * 圆圈的显示样式
     */
    public static final int CIRCLESTYLE_ALLCIRCLE = 0;
    public static final int CIRCLESTYLE_OPENINGCIRCLE = 1;

    private IncreaseCircle circle;
    private ImageView bgPicture, circlePanel;
    private TextView topText, centerText, bottomText;
    private boolean isChangeTextColor;
    private Handler handler;
    /**
     * Starts at 40, which is 25 frames per second, and is changed only by setAnimationFPS.
     */
    private int delay;  // 每帧间隔(毫秒)
    private int width;
    private int height;

    public IncreaseCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context);
    }

    public IncreaseCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public IncreaseCircleView(Context context) {
        super(context);
        initUI(context);
    }

    private void initUI(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the root's own layout params are ignored, and addView then stretches
        // it to fill this view in both directions.
        View rootView = mInflater.inflate(R.layout.view_increasecircle, null);
        addView(rootView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // These lookups search the child tree just added, so they must come after addView.
        circle = (IncreaseCircle) findViewById(R.id.increasecircle_increasecircle);
        bgPicture = (ImageView) findViewById(R.id.increasecircle_bgcircle);
        circlePanel = (ImageView) findViewById(R.id.increasecircle_circlepanel);
        topText = (TextView) findViewById(R.id.increasecircle_topText);
        centerText = (TextView) findViewById(R.id.increasecircle_centerText);
        bottomText = (TextView) findViewById(R.id.increasecircle_bottomText);
        isChangeTextColor = true;
        delay = 40;
        // The Handler is bound to the looper of the constructing thread, so every posted frame
        // runs there one after another.
        handler = new Handler();
    }

    /**
     * Example with a full 0 to 360 sweep, currentValue 50 and maxValue 100: time is 1000 ms, the
     * target angle is 180, there are 1000/40 = 25 frames and perAngel is 7.2. When currentValue
     * exceeds maxValue, time stays at 2000 ms and the angle is capped at 360.
     */
    public void startAnimation(float currentValue, float maxValue) {

        //把所有的循环都取消掉
        handler.removeCallbacksAndMessages(null);

        //得到动画时间
        long time = ANIMATIONTIME;

        //如果当前值小于等于最大值
        if (currentValue <= maxValue)
            time = (long) (ANIMATIONTIME * (currentValue / maxValue));

        //得到当前角度
        float currentAngel = (circle.getEndAngel() - circle.getStartAngel()) * currentValue
                / maxValue;

        //如果当前角度超出360度
        if (currentAngel > 360)
            currentAngel = 360;

        //得到每次画圆的角度
        final float perAngel = currentAngel / (time / delay);
        // The center text takes the arc color before any frame runs, unless
        // setChangeTextColor(false) was called.
        if (isChangeTextColor)
            centerText.setTextColor(circle.getCircleColor());

        //如果动画帧数为0
        if ((int) (time / delay) == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    circle.setCurrentAngel(1);
                    circle.postInvalidate();
                }
            }, 0);
        } else {
            // The loop is inclusive, so it posts frames+1 runnables. The first draws 0 at 0 ms and
            // the last draws perAngel*frames, which is the target angle, at delay*frames ms.
            for (int i = 0; i <= (time / delay); i++) {
                // Each iteration captures its own final angle, so every runnable draws a different
                // step.
                final float angel = perAngel * i;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        circle.setCurrentAngel(angel);
                        circle.postInvalidate();   // 刷新当前View
                    }
                }, delay * i);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The smaller of the two sides wins. For example, with AT_MOST 900 by 800, width becomes
        // 600 and height 800, so both end up 600 and the text sizes are 60, 85 and 50 px.
        width = measureWidth(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        if (width > height)
            width = height;
        else
            height = width;
        // Keeps the parent's modes and replaces only the sizes with the square side.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec));
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec));
        topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 10);
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 7);
        bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 12);
        super.onMeasure(childWidthSpec, childHeightSpec);
    }

    private int measureWidth(int measureSpec) {
        int specModel = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Only a wrap_content style AT_MOST spec is reduced to two thirds. EXACTLY and UNSPECIFIED
        // sizes pass through unchanged.
        if (specModel == MeasureSpec.AT_MOST)
            specSize = specSize * 2 / 3;
        return specSize;
    }

    //设置帧率
    public void setAnimationFPS(int FPS) {
        // Values outside 1..120 are ignored. The integer division gives 16 ms for 60 FPS and 33 ms
        // for 30, and only later startAnimation calls use the new value.
        if (FPS > 120 || FPS <= 0)
            return;
        delay = 1000 / FPS;
    }

    public void setCircleStorkeStyle(int storkeStyle) {
        circle.setCircleStyle(storkeStyle);
    }

    public void setCircleBackgroundColor(int color) {
        circle.setBackgroundColor(color);
    }

    /**
     * Any value other than CIRCLESTYLE_ALLCIRCLE selects the opening style and narrows the arc to
     * 10..350, a 340 degree sweep. Choosing the full style afterwards does not restore the angles.
     */
    public void setCircleStype(int style) {
        if (style == CIRCLESTYLE_ALLCIRCLE)
            bgPicture.setBackgroundResource(R.drawable.bg_allcircle);
        else {
            bgPicture.setBackgroundResource(R.drawable.bg_circle_opening);
            circle.setStartAngel(10);
            circle.setEndAngel(350);
        }
    }

    public void showCenterPanel(boolean is) {
        if (is)
            circlePanel.setVisibility(VISIBLE);
        else
            circlePanel.setVisibility(GONE);
    }

    /**
     * This int overload changes only the arc's alpha, not this layout's own alpha.
     */
    public void setAlpha(int alpha) {
        circle.setAlpha(alpha);
    }

    public void setCircleColor(int color) {
        circle.setCircleColor(color);
    }

    public void setTopText(String string) {
        topText.setText(string);
    }

    public void setCenterText(String string) {
        centerText.setText(string);
    }

    public TextView getCenterTextView() {
        return centerText;
    }

    public TextView getTopTextView() {
        return topText;
    }

    public TextView getBottomTextView() {
        return bottomText;
    }

    public void setBottomText(String string) {
        bottomText.setText(string);
    }

    public void setChangeTextColor(boolean is) {
        isChangeTextColor = is;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive results to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
