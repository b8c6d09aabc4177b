/*
 * Backs a wheel with an array, inflating each row from the item_wheel layout and taking the row's
 * text from the matching array element.
 */
package com.fenrinor.ui.wheel;

import android.content.Context;

import com.hapiconnect.R;

/**
 * 数组wheel
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	
    // items
    private T items[];
    
    /**
     * 构造函数
     * @param context the current context
     * @param items the items
     */
    public ArrayWheelAdapter(Context context, T items[]) {
        super(context, R.layout.item_wheel, 0);
        
        setItemTextResource(R.id.item_wheel_text);
        this.items = items;
    }
    
    @Override
    public CharSequence getItemText(int index) {
        // Indexes that are negative or past the end give null.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            // CharSequence elements are returned as they are; any other element is converted
            // through toString.
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    public void setItems(T items[]) {
        this.items = items;
        // Notifies registered observers that the data set changed.
        this.notifyDataChangedEvent();
    }
}
