/*
 * Builds a horizontal app bar with a back icon at the left, then a single-line title, then a
 * zero-size weighted spacer that pushes any later children to the right edge. The constructor
 * reads the mode, title, divider and bold flags from XML and builds the children in that order.
 * Subclasses can insert views after the back icon through initExtraViews. Every child, built-in
 * ones included, passes through the addView override, which sizes and styles icons and text
 * buttons for the current mode. Tapping the back icon or the title calls onBackPressed on the
 * hosting Activity.
 */
package com.ralneza.guradparent.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.ui.widget.drawable.PressedRippleDrawable;
import com.ralneza.library.util.DensityUtil;

public class TitleBar extends LinearLayout {

  private static final String TAG = "TitleBar";

  /**
   * Values for tb_titleMode. In init, any value other than MODE_LIGHT takes the dark branch, while
   * setTitleMode ignores values other than these two.
   */
  public static final int MODE_LIGHT = 0;
  public static final int MODE_DARK = 1;

  private CharSequence title;
  protected TextView titleView;
  private boolean showDivider;
  /**
   * Guards initDivider so the paint and height are set up only once, however often the divider is
   * toggled.
   */
  private boolean dividerReady;
  private boolean boldTitle;

  private Paint dividerPaint;
  private int dividerHeight;
  protected Context context;
  private int mode;
  private ImageView backView;

  /**
   * Icon slots are 40dp square, and addView forces every ImageView child to this size.
   */
  public final static int ICON_WIDTH = DensityUtil.dp2px(40);
  public final static int ICON_HEIGHT = DensityUtil.dp2px(40);
  /**
   * Height for the title and text buttons, and for the bar itself whenever its layout height is
   * MATCH_PARENT or WRAP_CONTENT.
   */
  public final static int BAR_HEIGHT = DensityUtil.dp2px(48);

  public TitleBar(Context context) {
    this(context, null);
  }

  public TitleBar(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    // With a null context no children are built, so titleView and backView stay null.
    if (context == null) {
      return;
    }
    this.context = context;
    // Indices into R.styleable.TitleBar
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
    mode = typedArray.getInt(R.styleable.TitleBar_tb_titleMode, MODE_LIGHT);
    title = typedArray.getText(R.styleable.TitleBar_tb_titleText);
    showDivider = typedArray.getBoolean(R.styleable.TitleBar_tb_showDivider, false);
    boldTitle = typedArray.getBoolean(R.styleable.TitleBar_tb_boldTitle, false);
    // A background given in XML wins over the mode colour chosen further down.
    Drawable background = typedArray.getDrawable(R.styleable.TitleBar_android_background);
    typedArray.recycle();
    // The paint must exist before onDraw runs with showDivider set.
    if (showDivider) {
      initDivider();
    }

    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);

    backView = new ImageView(context);
    LayoutParams backParams = new LayoutParams(ICON_WIDTH, ICON_HEIGHT);
    backParams.setMargins(DensityUtil.dp2px(5), 0, 0, 0);
    backView.setScaleType(ImageView.ScaleType.CENTER);
    ViewCompat.setBackground(backView, new PressedRippleDrawable());
    addView(backView, backParams);

    // Runs after the back icon is added and before the title, so its views sit between them. It
    // runs inside the superclass constructor, before any subclass field initializers, with the
    // context field already set.
    initExtraViews();

    titleView = new TextView(context);
    titleView.setSingleLine();
    titleView.setEllipsize(TextUtils.TruncateAt.END);
    // A null family gives the default typeface with only the weight changed.
    titleView.setTypeface(Typeface.create((Typeface) null, boldTitle ? Typeface.BOLD : Typeface.NORMAL));

    LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, BAR_HEIGHT);
    if (mode == MODE_LIGHT) {
      backView.setImageResource(R.drawable.titlebar_back);
      titleView.setTextColor(getResources().getColor(R.color.color_text1));
    } else {
      backView.setImageResource(R.drawable.titlebar_back_white);
      titleView.setTextColor(getResources().getColor(R.color.white));
    }

    if (background != null) {
      ViewCompat.setBackground(this, background);
    } else {
      if (mode == MODE_LIGHT) {
        setBackgroundResource(R.color.white);
      } else {
        setBackgroundResource(R.color.main_blue);
      }
    }

    titleView.setText(title);
    // Size is in sp, the TextView default unit.
    titleView.setTextSize(17);
    titleView.setGravity(Gravity.CENTER);
    textParams.setMargins(DensityUtil.dp2px(5), 0, 0, 0);
    addView(titleView, textParams);

    // The weight-1 spacer takes all leftover width. Children inflated from XML are added after the
    // constructor, so they land at the right end.
    EmptyView empty = new EmptyView(this.context);
    LayoutParams emptyParams = new LayoutParams(0, 0);
    emptyParams.weight = 1;
    addView(empty, emptyParams);

    // One listener serves both the title and the icon, so tapping either goes back.
    // setOnTitleClickListener replaces it on both.
    OnClickListener clickListener = v -> onBackClick(v);
    titleView.setOnClickListener(clickListener);
    backView.setOnClickListener(clickListener);
  }

  /**
   * Empty by default. Override it to add views; the context field is usable here.
   */
  protected void initExtraViews() {
  }

  private void initDivider() {
    if (!dividerReady) {
      dividerReady = true;
      // ViewGroups skip onDraw by default, and clearing this flag makes sure the divider strip
      // gets painted.
      setWillNotDraw(false);
      dividerPaint = new Paint();
      dividerPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_default_screen_bg));
      dividerHeight = DensityUtil.dp2px(0.5f);
    }
  }

  private void onBackClick(View v) {
    // Does nothing when the context is not an Activity, such as a wrapped context.
    if (context instanceof Activity) {
      ((Activity) context).onBackPressed();
    }
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    // Null params bypass all sizing and styling below.
    if (params == null) {
      super.addView(child, index, null);
      return;
    }
    // Each ImageView, the back icon included, is resized to 40dp square, centred and given the
    // pressed ripple, overriding the caller's size.
    if (child instanceof ImageView) {
      params.width = ICON_WIDTH;
      params.height = ICON_HEIGHT;
      ((ImageView) child).setScaleType(ImageView.ScaleType.CENTER);
      ViewCompat.setBackground(child, new PressedRippleDrawable());

    } else if (child instanceof TextView) {

      // The title keeps its own styling. Any other TextView becomes a 15sp padded text button at
      // bar height, coloured for the mode current when it is added; a later setTitleMode does not
      // recolour it.
      if (child != titleView) {
        TextView textView = (TextView) child;
        textView.setBackgroundResource(R.drawable.applist_item_background);
        params.height = BAR_HEIGHT;
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setClickable(true);
        textView.setTextSize(15);
        textView.setPadding(DensityUtil.dp2px(10), 0, DensityUtil.dp2px(10), 0);
        if (mode == MODE_LIGHT) {
          textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text2));
        } else {
          textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
      }
    }
    super.addView(child, index, params);
  }

  public void setShowDivider(boolean show) {
    // Unchanged values return early without a redraw.
    if (showDivider == show) {
      return;
    }
    showDivider = show;
    if (show) {
      initDivider();
    }
    // The redraw lets onDraw add or drop the strip.
    postInvalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (showDivider) {
      // Paints a dividerHeight strip along the bottom edge. Children draw after onDraw, so a child
      // reaching the bottom edge covers the strip.
      canvas.drawRect(0, getMeasuredHeight() - dividerHeight, getMeasuredWidth(),
          getMeasuredHeight(), dividerPaint);
    }
  }

  @Override
  public void setBackgroundColor(int color) {
    super.setBackgroundColor(color);
  }

  @Override
  public void setLayoutParams(ViewGroup.LayoutParams params) {
    // Negative heights are MATCH_PARENT and WRAP_CONTENT, and both become the fixed bar height.
    // Explicit pixel heights pass through unchanged.
    if (params != null && params.height < 0) {
      params.height = BAR_HEIGHT;
    }
    super.setLayoutParams(params);
  }

  /**
   * Replaces the back behaviour on both the title and the back icon.
   */
  public void setOnTitleClickListener(OnClickListener clickListener) {
    titleView.setOnClickListener(clickListener);
    backView.setOnClickListener(clickListener);
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  public void setTitle(int title) {
    titleView.setText(title);
  }

  public void setTitleMode(int mode) {
    // The current mode is a no-op, and unknown values are ignored.
    if (mode == this.mode) {
      return;
    }
    if (mode == MODE_LIGHT) {
      this.mode = mode;
      backView.setImageResource(R.drawable.titlebar_back);
      titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text1));
      // The mode colour replaces any earlier background, including one from XML.
      super.setBackgroundResource(R.color.white);
    } else if (mode == MODE_DARK) {
      this.mode = mode;
      backView.setImageResource(R.drawable.titlebar_back_white);
      titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
      super.setBackgroundResource(R.color.main_blue);
    }
  }
}
