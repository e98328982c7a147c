/*
 * Adds a close icon between the back icon and the title, hidden until showCloseButton is called.
 * Tapping the close icon finishes the hosting Activity rather than going back.
 */
package com.ralneza.guradparent.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.ui.widget.drawable.PressedRippleDrawable;

public class TitleBarWithClose extends TitleBar {

  /**
   * Assigned in initExtraViews during the superclass constructor. It has no initializer, so the
   * value is not reset after super returns.
   */
  private ImageView closeView;

  public TitleBarWithClose(Context context) {
    this(context, null);
  }

  public TitleBarWithClose(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  private void onCloseClick(View v) {
    if (context instanceof Activity) {
      ((Activity) context).finish();
    }
  }

  @Override
  protected void initExtraViews() {
    closeView = new ImageView(context);
    LayoutParams closeParams = new LayoutParams(ICON_WIDTH, ICON_HEIGHT);
    closeParams.setMargins(0, 0, 0, 0);
    closeView.setScaleType(ImageView.ScaleType.CENTER);
    ViewCompat.setBackground(closeView, new PressedRippleDrawable());
    closeView.setImageResource(R.drawable.titlebar_close);
    addView(closeView, closeParams);
    // GONE, so the hidden icon takes no width in the row.
    closeView.setVisibility(GONE);
  }

  public void showCloseButton() {
    if (closeView != null) {
      closeView.setVisibility(VISIBLE);
      // Title taps stop navigating back, while the back icon keeps its listener.
      titleView.setOnClickListener(null);
      closeView.setOnClickListener(this::onCloseClick);
    }
  }
}
