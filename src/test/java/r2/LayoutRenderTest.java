package r2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutRenderTest {
    @Test
    public void render() throws Exception {
        String[] names = System.getProperty("r2.layouts").split(",");
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        for (String n : names) {
            int id = a.getResources().getIdentifier(n, "layout", "cc.ixladex.xingchewang");
            FrameLayout holder = new FrameLayout(a);
            View v = LayoutInflater.from(a).inflate(id, holder, false);
            holder.addView(v);
            int w = 1080, h = 1920;
            holder.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            holder.layout(0, 0, w, h);
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xFFDDDDDD);
            holder.draw(new Canvas(b));
            try (FileOutputStream o = new FileOutputStream("/tmp/r2/png/" + n + ".png")) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            System.out.println("rendered " + n + " " + v.getClass().getName());
        }
    }
}
