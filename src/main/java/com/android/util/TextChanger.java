/*
 * Adapts TextWatcher so that a subclass must implement only afterEditChanged. The three
 * TextWatcher callbacks pass their arguments unchanged to afterEditChanged, beforeEditChanged and
 * onEditChanged, and the last two do nothing unless overridden.
 */
package com.android.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框改变 为什么要用abstract？ 强制实现afterEditChanged,而其它两个不是必须实现的
 *
 */
public abstract class TextChanger implements TextWatcher {

    @Override
    public void afterTextChanged(Editable editable) {
        afterEditChanged(editable);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        beforeEditChanged(s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onEditChanged(s, start, before, count);
    }
    
    public abstract void afterEditChanged(Editable editable);
    
    public void beforeEditChanged(CharSequence s, int start, int count, int after) {
    }
    
    public void onEditChanged(CharSequence s, int start, int before, int count) {
    }
}
