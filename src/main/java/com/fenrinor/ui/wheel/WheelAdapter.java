package com.fenrinor.ui.wheel;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
    
    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * 由index获取item字符串
     * @param index the item index
     * @return the wheel item text or null invalid
     */
    String getItem(int index);
    
    /**
     * 获取最大的Item的长度
     * @return the maximum length of item text or -1 if not provided
     */
    int getMaximumLength();
}
