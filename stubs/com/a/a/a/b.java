// Stand-in for the colour-picker dialog library's builder, under the names ImgEditActivity calls:
// a(context), a(title), a(initial colour), a(wheel type), b(density), a(selection listener),
// a(ok text, listener), a(cancel text, listener), a() to build. The dialog shows the chosen colour
// above a row of `density` hues; a tap chooses one and "ok" hands it on.
package com.a.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.a.a.c_2;
import com.a.a.d;

public class b {
    private final Context context;
    private final AlertDialog.Builder builder;
    private int selectedColor;
    private int density = 10;
    private Integer[] colors;
    private d selectionListener;

    private b(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static b a(Context context) {
        return new b(context);
    }

    public b a(String title) {
        builder.setTitle(title);
        return this;
    }

    public b a(int initialColor) {
        selectedColor = initialColor;
        return this;
    }

    /** Every wheel type is shown as the same row of hues. */
    public b a(c_2.a_2 wheelType) {
        return this;
    }

    public b b(int density) {
        this.density = density;
        return this;
    }

    public b a(d listener) {
        selectionListener = listener;
        return this;
    }

    public b a(String text, final a_2 listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.a(dialog, selectedColor, colors);
            }
        });
        return this;
    }

    public b a(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog a() {
        int height = Math.round(48 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        final View preview = new View(context);
        preview.setBackgroundColor(selectedColor);
        content.addView(preview, new LinearLayout.LayoutParams(-1, height));
        LinearLayout row = new LinearLayout(context);
        colors = new Integer[density];
        for (int i = 0; i < density; i++) {
            final int color = Color.HSVToColor(new float[]{i * 360f / density, 1f, 1f});
            colors[i] = color;
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = color;
                    preview.setBackgroundColor(color);
                    if (selectionListener != null) selectionListener.a(color);
                }
            });
            row.addView(swatch, new LinearLayout.LayoutParams(0, height, 1));
        }
        content.addView(row);
        builder.setView(content);
        return builder.create();
    }
}
