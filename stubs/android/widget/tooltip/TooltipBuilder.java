// Working replacement for the tooltip library, which no registry serves: build().show() pops the
// content layout in a PopupWindow beside the anchor, on the side that gravity gives, in the
// background and text colours; an outside touch dismisses it when transparentOverlay is set.
package widget.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class TooltipBuilder {

    private final Context context;
    private int contentLayout;

    public View anchorView;
    /** The anchor's side the tooltip shows on, as android.view.Gravity values (TOP, BOTTOM, START, END, ...). */
    public int gravity = Gravity.BOTTOM;
    public int backgroundColor = Color.BLACK;
    public int textColor = Color.WHITE;
    public boolean animated;
    public boolean transparentOverlay;

    public TooltipBuilder(Context context) {
        this.context = context;
    }

    public TooltipBuilder setContentLayout(int layoutRes) {
        contentLayout = layoutRes;
        return this;
    }

    public Tooltip build() {
        View content = LayoutInflater.from(context).inflate(contentLayout, null, false);
        content.setBackgroundColor(backgroundColor);
        applyTextColor(content, textColor);
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(transparentOverlay);
        if (animated) {
            popup.setAnimationStyle(android.R.style.Animation_Toast);
        }
        return new Tooltip(popup, anchorView, gravity);
    }

    private static void applyTextColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTextColor(group.getChildAt(i), color);
            }
        }
    }

    /** A built tooltip. */
    public static final class Tooltip {
        private final PopupWindow popup;
        private final View anchor;
        private final int gravity;

        Tooltip(PopupWindow popup, View anchor, int gravity) {
            this.popup = popup;
            this.anchor = anchor;
            this.gravity = gravity;
        }

        /** Shows the tooltip once the anchor is laid out in its window. */
        public void show() {
            anchor.post(this::showBesideAnchor);
        }

        private void showBesideAnchor() {
            if (anchor.getWindowToken() == null) {
                return;
            }
            View content = popup.getContentView();
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int width = content.getMeasuredWidth();
            int height = content.getMeasuredHeight();
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int centerX = location[0] + (anchor.getWidth() - width) / 2;
            int centerY = location[1] + (anchor.getHeight() - height) / 2;
            int side = Gravity.getAbsoluteGravity(gravity, anchor.getLayoutDirection());
            int x = centerX;
            int y = centerY;
            if ((side & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
                y = location[1] - height;
            } else if ((side & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                y = location[1] + anchor.getHeight();
            } else if ((side & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                x = location[0] - width;
            } else if ((side & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                x = location[0] + anchor.getWidth();
            }
            popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        }
    }
}
