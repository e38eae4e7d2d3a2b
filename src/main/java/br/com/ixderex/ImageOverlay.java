/*
 * Builds, in code, a semi-transparent black frame with one vertical column centred in it: an icon
 * slot, an indeterminate spinner, and three white text lines for quantity, description and order
 * date. The icon and spinner start gone, so a fresh overlay shows only the text. Callers switch
 * those two on and off with the visibility setters and fill the text lines with the three text
 * setters. The icon and spinner share one square size of 48 density-independent pixels.
 * startAnimation forces the icon visible before animating it, so it needs no earlier
 * setIconVisible call.
 */
package br.com.ixderex;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Overlay drawn over a dish image: an icon, a progress spinner, and the ordered quantity, a
 * description and the order date. The children are built in code; the text views carry the tags
 * "quantity", "description" and "orderDate".
 */
public class ImageOverlay extends FrameLayout {
    private ImageView icon;
    private ProgressBar progressBar;
    private TextView quantityText;
    private TextView descriptionText;
    private TextView orderDateText;

    public ImageOverlay(Context context) {
        super(context);
        init(context);
    }

    public ImageOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Alpha 160 of 255 over black darkens the image underneath while leaving it visible.
        setBackgroundColor(Color.argb(160, 0, 0, 0));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // dp multiplies by the screen density and truncates. At density 2.0 the icon and spinner
        // get 96 by 96 pixels; at 1.33, 48 becomes 63.84 and is cut to 63.
        int iconSize = dp(48);
        icon = new ImageView(context);
        // GONE rather than INVISIBLE, so the hidden icon takes no room and the text moves up into
        // its place.
        icon.setVisibility(GONE);
        content.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(GONE);
        content.addView(progressBar, new LinearLayout.LayoutParams(iconSize, iconSize));

        // The quantity line at 28sp is twice the size of the 14sp description and date lines.
        quantityText = newText(context, 28, "quantity");
        content.addView(quantityText);
        descriptionText = newText(context, 14, "description");
        content.addView(descriptionText);
        orderDateText = newText(context, 14, "orderDate");
        content.addView(orderDateText);
    }

    private TextView newText(Context context, int sp, String tag) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        // Scaled pixels follow the user's font-size setting as well as the screen density.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setGravity(Gravity.CENTER);
        text.setTag(tag);
        return text;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setProgressVisibility(boolean visible) {
        progressBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setIconVisible(boolean visible) {
        icon.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Shows the icon with a short fade and scale in.
     */
    public void startAnimation() {
        icon.setVisibility(VISIBLE);
        // true makes the fade and the scale share one interpolator.
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(new AlphaAnimation(0f, 1f));
        // The pivot sits at half the icon's own width and height, so the icon grows from its
        // centre, from half size to full size.
        animation.addAnimation(new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        // A duration set on the set applies to both child animations, so the fade and scale run
        // together for 400 ms.
        animation.setDuration(400);
        icon.startAnimation(animation);
    }

    public void setDescriptionText(String text) {
        descriptionText.setText(text);
    }

    public void setOrderDateText(String text) {
        orderDateText.setText(text);
    }

    public void setQuantityText(String text) {
        quantityText.setText(text);
    }
}
