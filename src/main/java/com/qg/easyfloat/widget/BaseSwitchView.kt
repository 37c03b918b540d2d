/*
 * Abstract RelativeLayout base for floating-window layouts, whose subclasses handle touch-range
 * checks.
 */
package com.qg.easyfloat.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

import com.qg.easyfloat.interfaces.OnTouchRangeListener

/**
 * 悬浮窗布局 基类，子类负责触摸范围监听
 */
abstract class BaseSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    /**
     * Called for each touch event; the listener defaults to null, so implementations must cope
     * with its absence.
     */
    abstract fun setTouchRangeListener(event: MotionEvent, listener: OnTouchRangeListener? = null)

}
