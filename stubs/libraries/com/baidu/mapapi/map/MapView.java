// Stand-in for the Baidu map SDK com.baidu.mapapi.map.MapView (not served; a map renderer): a plain background, the marker at the centre and its coordinates.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        if (map.marker == null) {
            return;
        }
        float d = getResources().getDisplayMetrics().density;
        // The marker is always drawn at the view centre, whatever its coordinates; the Baidu SDK
        // places it on rendered map tiles.
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        canvas.drawCircle(x, y, 10 * d, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(14 * d);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(map.marker.latitude + ", " + map.marker.longitude, x, y + 32 * d, paint);
    }
}
