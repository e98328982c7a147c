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
public class OptionsPickerBuilder {
    private a_2 options;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener){
        // The context and select listener are set here rather than through setters, so every built
        // picker has both.
        options = new a_2(1);
        options.W = context;
        options.g = listener;
    }

    /**
     * 设置确定按钮字体颜色
     */
    public OptionsPickerBuilder setSubmitColor(int textColorConfirm){
        options.a0 = textColorConfirm;
        return this;
    }

    /**
     * 设置确定按钮文字
     */
    public OptionsPickerBuilder setSubmitText(String textContentConfirm){
        options.X = textContentConfirm;
        return this;
    }


    /**
     * 设置被选中的字体颜色
     */
    public OptionsPickerBuilder setCenterColor(int textColorCenter){
        options.j0 = textColorCenter;
        return this;
    }

    /**
     * 设置外部文字的颜色
     */
    public OptionsPickerBuilder setTextOutColor(@ColorInt int textColorOut){
        options.i0 = textColorOut;
        return this;
    }

    /**
     * Label是否只显示中间选中项的
     */
    public OptionsPickerBuilder isCenterLabel(boolean isCenterLabel){
        options.p0 = isCenterLabel;
        return this;
    }

    /**
     * 设置x轴偏移量
     */
    public OptionsPickerBuilder setXOffsets(int xoffset_one, int xoffset_two, int xoffset_three){
        // One offset per wheel, in order: first, second, third.
        options.s = xoffset_one;
        options.t = xoffset_two;
        options.u = xoffset_three;
        return this;
    }

    /**
     * 设置title的背景色
     */
    public OptionsPickerBuilder setTitleBgColor(int bgColorTitle){
        options.e0 = bgColorTitle;
        return this;
    }

    /**
     * 设置标题字体颜色
     */
    public OptionsPickerBuilder setTitleColor(int textColorTitle){
        options.c0 = textColorTitle;
        return this;
    }

    /**
     * 设置标题字体大小
     */
    public OptionsPickerBuilder setTitleSize(int textSizeTitle){
        options.g0 = textSizeTitle;
        return this;
    }

    /**
     * 设置标题栏文字
     */
    public OptionsPickerBuilder setTitleText(String textContentTitle){
        options.Z = textContentTitle;
        return this;
    }

    /**
     * 设置文字字体
     */
    public OptionsPickerBuilder setTypeface(Typeface font){
        options.q0 = font;
        return this;
    }

    /**
     * 点击取消按钮事件
     */
    public OptionsPickerBuilder setCancelListener(final View.OnClickListener cancelListener){
        options.i = cancelListener;
        return this;
    }

    /**
     * 设置是否可取消
     */
    public OptionsPickerBuilder setCancelable(boolean cancelable){
        options.o0 = cancelable;
        return this;
    }

    /**
     * 是否渐变
     */
    public OptionsPickerBuilder setAlphaGradient(boolean isAlphaGradient){
        options.t0 = isAlphaGradient;
        return this;
    }

    /**
     * 是否开启对话框样式
     */
    public OptionsPickerBuilder isDialog(boolean isDialog){
        options.n0 = isDialog;
        return this;
    }

    /**
     * 设置条目是否复位
     */
    public OptionsPickerBuilder setRestoreItem(boolean restoreItem){
        options.y = restoreItem;
        return this;
    }

    /**
     * 设置背景色
     */
    @Deprecated
    public OptionsPickerBuilder setBackgroundId(int backgroundId){
        // Writes the same field as setOutSideColor, so whichever of the two is called last wins.
        options.l0 = backgroundId;
        return this;
    }

    /**
     * 设置滚轮背景色
     */
    public OptionsPickerBuilder setWheelBgColor(int bgColorWheel){
        options.d0 = bgColorWheel;
        return this;
    }

    /**
     * 设置取消按钮字体颜色
     */
    public OptionsPickerBuilder setCancelColor(int textColorCancel){
        options.b0 = textColorCancel;
        return this;
    }

    /**
     * 设置取消按钮上的文字
     */
    public OptionsPickerBuilder setCancelText(String textContentCancel){
        options.Y = textContentCancel;
        return this;
    }

    /**
     * 设置内容字体大小
     */
    public OptionsPickerBuilder setContentSize(int textSizeContent){
        options.h0 = textSizeContent;
        return this;
    }

    /**
     * 是否循环
     */
    public OptionsPickerBuilder setCyclic(boolean cyclic1,boolean cyclic2,boolean cyclic3){
        // One flag per wheel, in the same order as the labels and offsets.
        options.v = cyclic1;
        options.w = cyclic2;
        options.x = cyclic3;
        return this;
    }

    /**
     * 设置装载PickerView的根布局
     */
    public OptionsPickerBuilder setDecorView(ViewGroup decorView){
        options.U = decorView;
        return this;
    }

    /**
     * 设置分割线的颜色
     */
    public OptionsPickerBuilder setDividerColor(@ColorInt int dividerColor){
        options.k0 = dividerColor;
        return this;
    }

    /**
     * 设置分割线的类型
     */
    public OptionsPickerBuilder setDividerType(WheelView.DividerType dividerType){
        options.r0 = dividerType;
        return this;
    }

    /**
     * 设置选项的个数
     */
    public OptionsPickerBuilder setOptionsCount(int optionsCount){
        options.s0 = optionsCount;
        return this;
    }

    /**
     * 设置选项的单位
     */
    public OptionsPickerBuilder setLabels(String label1, String label2, String label3){
        // One label per wheel. A wheel's label goes with its position, not with its content.
        options.m = label1;
        options.n = label2;
        options.o = label3;
        return this;
    }

    /**
     * 设置自定义的布局
     */
    public OptionsPickerBuilder setLayout(int layoutRes, CustomListener customListener){
        // The layout resource and its listener are stored together, so a custom layout always
        // comes with the callback given here.
        options.T = layoutRes;
        options.l = customListener;
        return this;
    }

    /**
     * 设置间距倍数
     */
    public OptionsPickerBuilder setLineSpacing(float lineSpacingMultiplier){
        options.m0 = lineSpacingMultiplier;
        return this;
    }

    /**
     * Sets the listener for selection changes. A second call replaces the first.
     */
    public OptionsPickerBuilder setSelectChangeListener(
            OnOptionsSelectChangeListener optionsSelectChangeListener){
        options.k = optionsSelectChangeListener;
        return this;
    }

    /**
     * 设置外部背景色
     */
    public OptionsPickerBuilder setOutSideColor(int outSideColor){
        // Shares its field with setBackgroundId, so a later call to either overwrites this value.
        options.l0 = outSideColor;
        return this;
    }

    /**
     * 设置默认选中的项
     */
    public OptionsPickerBuilder setSelectedOption(int option1){
        // Sets only the first wheel's index. Indices already set for the second and third wheels
        // by an earlier call are kept.
        options.p = option1;
        return this;
    }

    /**
     * 设置默认选中的项
     */
    public OptionsPickerBuilder setSelectedOptions2(int option1, int option2){
        // Overwrites the first two indices and leaves the third as it was.
        options.p = option1;
        options.q = option2;
        return this;
    }

    /**
     * 设置默认选中的项
     */
    public OptionsPickerBuilder setSelectedOptions3(int option1, int option2, int option3){
        options.p = option1;
        options.q = option2;
        options.r = option3;
        return this;
    }


    /**
     * 设置确定和取消按钮文字大小
     */
    public OptionsPickerBuilder setSubmitCancelSize(int textSizeSubmitCancel) {
        options.f0 = textSizeSubmitCancel;
        return this;
    }


    /**
     * Each call creates a new OptionsPicker from whatever the setters have stored so far.
     */
    public OptionsPicker build(){
        return new OptionsPicker(options);
    }

}
