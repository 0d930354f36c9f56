package cc.ixladex.xingchewang.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose glyphs are filled through a moving mask: a band of the text colour sweeping
 * over a faded copy of it. maskX places the band, as a fraction of the view width.
 */
public class TitanicTextView extends TextView {
    private float maskX;
    private LinearGradient shader;
    private final Matrix matrix = new Matrix();

    public TitanicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaskX(float maskX) {
        this.maskX = maskX;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int color = getCurrentTextColor();
        int faded = (color & 0x00ffffff) | 0x40000000;
        // One band, half the view wide, centred on x = 0; the matrix moves it to maskX.
        shader = new LinearGradient(-w / 4f, 0, w / 4f, 0, new int[]{faded, color, faded},
                null, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shader != null) {
            matrix.setTranslate(maskX * getWidth(), 0);
            shader.setLocalMatrix(matrix);
            getPaint().setShader(shader);
        }
        super.onDraw(canvas);
    }
}
