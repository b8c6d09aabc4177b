package com.fenrinor.ui.wheel;

/**
 * 监听器
 */
public interface OnWheelScrollListener {
	
    /**
     * 开始滚动
     * @param wheel 当前的滚动wheel
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动结束回调事件
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
