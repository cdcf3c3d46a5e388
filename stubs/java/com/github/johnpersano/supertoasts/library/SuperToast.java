package com.github.johnpersano.supertoasts.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the toast library (this version is not served): its text is shown as a plain
 * Android toast, on the given colour and in the given style. Animations and frames have no plain
 * equivalent and are kept only so the calls stay.
 */
public class SuperToast {

    private Context context;
    private String text = "";
    private int color = Color.DKGRAY;
    private int typefaceStyle = Typeface.NORMAL;
    private int gravity;
    private int duration;

    public SuperToast(Context context) {
        this.context = context;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTypefaceStyle(int typefaceStyle) {
        this.typefaceStyle = typefaceStyle;
    }

    public void setAnimations(int animations) {
    }

    public void setFrame(int frame) {
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * In milliseconds; above 2000 it shows as a long toast.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void show() {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setTypeface(null, typefaceStyle);
        view.setPadding(32, 16, 32, 16);
        Toast toast = Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
