/*
 * Every setter writes into one a_2 object, created with the argument 1. build passes that same
 * object to OptionsPicker, not a copy. OptionsPicker reads most fields once, in its constructor.
 * It reads the cancel flag and the select listener again at tap and submit time. So setters called
 * after build still change those two for an existing picker.
 */
package com.ralneza.guradparent.lock.law.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;

import com.bigkoo.pickerview.d.a_2;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.view.WheelView;

/**
 * Fluent builder: each setter writes one field of a single options object and returns this so
 * calls can chain. Build hands that object to the picker.
 */
public class LockPickerBuilder {
    /**
     * Shared with every picker this builder builds, so two builds from one builder share all
     * settings.
     */
    private a_2 options;

    public LockPickerBuilder(Context context, OnOptionsSelectListener listener){
        // The context and select listener are set here rather than through setters, so every built
        // picker has both.
        options = new a_2(1);
        options.W = context;
        // OptionsPicker.returnData hands this listener the three wheels' current indices and the
        // content view. With null, returnData does nothing.
        options.g = listener;
    }

    /**
     * 设置确定按钮字体颜色
     */
    public LockPickerBuilder setSubmitColor(int textColorConfirm){
        options.a0 = textColorConfirm;
        return this;
    }

    /**
     * 设置确定按钮文字
     */
    public LockPickerBuilder setSubmitText(String textContentConfirm){
        options.X = textContentConfirm;
        return this;
    }


    /**
     * 设置被选中的字体颜色
     */
    public LockPickerBuilder setCenterColor(int textColorCenter){
        options.j0 = textColorCenter;
        return this;
    }

    /**
     * 设置外部文字的颜色
     */
    public LockPickerBuilder setTextOutColor(@ColorInt int textColorOut){
        options.i0 = textColorOut;
        return this;
    }

    /**
     * Label是否只显示中间选中项的
     */
    public LockPickerBuilder setCenterLabel(boolean isCenterLabel){
        // OptionsPicker applies this one flag to all three wheels.
        options.p0 = isCenterLabel;
        return this;
    }

    /**
     * 设置x轴偏移量
     */
    public LockPickerBuilder setXOffsets(int xoffset_one, int xoffset_two, int xoffset_three){
        // One offset per wheel, in order: first, second, third.
        options.s = xoffset_one;
        options.t = xoffset_two;
        options.u = xoffset_three;
        return this;
    }

    /**
     * 设置title的背景色
     */
    public LockPickerBuilder setTitleBgColor(int bgColorTitle){
        options.e0 = bgColorTitle;
        return this;
    }

    /**
     * 设置标题字体颜色
     */
    public LockPickerBuilder setTitleColor(int textColorTitle){
        options.c0 = textColorTitle;
        return this;
    }

    /**
     * 设置标题字体大小
     */
    public LockPickerBuilder setTitleSize(int textSizeTitle){
        options.g0 = textSizeTitle;
        return this;
    }

    /**
     * 设置标题栏文字
     */
    public LockPickerBuilder setTitleText(String textContentTitle){
        options.Z = textContentTitle;
        return this;
    }

    /**
     * 设置文字字体
     */
    public LockPickerBuilder setTypeface(Typeface font){
        options.q0 = font;
        return this;
    }

    /**
     * 点击取消按钮事件
     */
    public LockPickerBuilder setCancelListener(final View.OnClickListener cancelListener){
        options.i = cancelListener;
        return this;
    }

    /**
     * 设置是否可取消
     */
    public LockPickerBuilder setOutSideCancelable(boolean cancelable){
        // Read when the outside area is tapped, not when the picker is built. A tap outside closes
        // the picker only while this is true.
        options.o0 = cancelable;
        return this;
    }

    /**
     * 是否渐变
     */
    public LockPickerBuilder setAlphaGradient(boolean isAlphaGradient){
        options.t0 = isAlphaGradient;
        return this;
    }

    /**
     * 是否开启对话框样式
     */
    public LockPickerBuilder isDialog(boolean isDialog){
        options.n0 = isDialog;
        return this;
    }

    /**
     * 设置条目是否复位
     */
    public LockPickerBuilder setRestoreItem(boolean restoreItem){
        options.y = restoreItem;
        return this;
    }

    /**
     * 设置背景色
     */
    @Deprecated
    public LockPickerBuilder setBackgroundId(int backgroundId){
        // Writes the same field as setOutSideColor, so whichever of the two is called last wins.
        options.l0 = backgroundId;
        return this;
    }

    /**
     * 设置滚轮背景色
     */
    public LockPickerBuilder setBgColor(int bgColorWheel){
        // Becomes the background of the optionspicker view inside the custom layout, not of the
        // whole screen.
        options.d0 = bgColorWheel;
        return this;
    }

    /**
     * 设置取消按钮字体颜色
     */
    public LockPickerBuilder setCancelColor(int textColorCancel){
        options.b0 = textColorCancel;
        return this;
    }

    /**
     * 设置取消按钮上的文字
     */
    public LockPickerBuilder setCancelText(String textContentCancel){
        options.Y = textContentCancel;
        return this;
    }

    /**
     * 设置内容字体大小
     */
    public LockPickerBuilder setContentTextSize(int textSizeContent){
        // Applied to all three wheels alike; there is no per-wheel size.
        options.h0 = textSizeContent;
        return this;
    }

    /**
     * 是否循环
     */
    public LockPickerBuilder setCyclic(boolean cyclic1,boolean cyclic2,boolean cyclic3){
        // One flag per wheel, in the same order as the labels and offsets.
        options.v = cyclic1;
        options.w = cyclic2;
        options.x = cyclic3;
        return this;
    }

    /**
     * 设置装载PickerView的根布局
     */
    public LockPickerBuilder setDecorView(ViewGroup decorView){
        // If this is never set and the context is an Activity, OptionsPicker falls back to that
        // activity's decor view. With neither, show does nothing.
        options.U = decorView;
        return this;
    }

    /**
     * 设置分割线的颜色
     */
    public LockPickerBuilder setDividerColor(@ColorInt int dividerColor){
        // Applied to every wheel in the OptionsPicker constructor.
        options.k0 = dividerColor;
        return this;
    }

    /**
     * 设置分割线的类型
     */
    public LockPickerBuilder setDividerType(WheelView.DividerType dividerType){
        options.r0 = dividerType;
        return this;
    }

    /**
     * 设置选项的个数
     */
    public LockPickerBuilder setOptionsCount(int optionsCount){
        options.s0 = optionsCount;
        return this;
    }

    /**
     * 设置选项的单位
     */
    public LockPickerBuilder setLabels(String label1, String label2, String label3){
        // One label per wheel. A wheel's label goes with its position, not with its content.
        options.m = label1;
        options.n = label2;
        options.o = label3;
        return this;
    }

    /**
     * 设置自定义的布局
     */
    public LockPickerBuilder setLayoutRes(int layoutRes, CustomListener customListener){
        // The layout resource and its listener are stored together, so a custom layout always
        // comes with the callback given here.
        options.T = layoutRes;
        // OptionsPicker inflates this layout and looks up optionspicker and options1 to options3
        // in it. A layout missing any of those ids fails when the picker is built.
        options.l = customListener;
        return this;
    }

    /**
     * 设置间距倍数
     */
    public LockPickerBuilder setLineSpacing(float lineSpacingMultiplier){
        options.m0 = lineSpacingMultiplier;
        return this;
    }

    /**
     * Sets the listener for selection changes. A second call replaces the first.
     */
    public LockPickerBuilder setSelectChangeListener(
            OnOptionsSelectChangeListener optionsSelectChangeListener){
        options.k = optionsSelectChangeListener;
        return this;
    }

    /**
     * 设置外部背景色
     */
    public LockPickerBuilder setOutSideColor(int outSideColor){
        // Shares its field with setBackgroundId, so a later call to either overwrites this value.
        options.l0 = outSideColor;
        return this;
    }

    /**
     * 设置默认选中的项
     */
    public LockPickerBuilder setSelectedOption(int option1){
        // Sets only the first wheel's index. Indices already set for the second and third wheels
        // by an earlier call are kept.
        options.p = option1;
        return this;
    }

    /**
     * 设置默认选中的项
     */
    public LockPickerBuilder setSelectedOptions2(int option1, int option2){
        // Overwrites the first two indices and leaves the third as it was.
        options.p = option1;
        options.q = option2;
        return this;
    }

    /**
     * 设置默认选中的项
     */
    public LockPickerBuilder setSelectedOptions3(int option1, int option2, int option3){
        // Overwrites all three indices, whatever the earlier calls set.
        options.p = option1;
        options.q = option2;
        options.r = option3;
        return this;
    }


    /**
     * 设置确定和取消按钮文字大小
     */
    public LockPickerBuilder setSubmitCancelSize(int textSizeSubmitCancel) {
        options.f0 = textSizeSubmitCancel;
        return this;
    }


    /**
     * Each call creates a new OptionsPicker from whatever the setters have stored so far.
     */
    public OptionsPicker build(){
        // Passes the shared options object, so the pickers from repeated builds reflect the same,
        // latest settings.
        return new OptionsPicker(options);
    }

}
