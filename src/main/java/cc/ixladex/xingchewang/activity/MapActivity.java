package cc.ixladex.xingchewang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.ixladex.xingchewang.R;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * Shows a shop's address and its point on the map. String extras: "j" longitude, "w" latitude,
 * "address". Any of them may be missing; without usable coordinates no marker is placed.
 */
public class MapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String address = getIntent().getStringExtra("address");
        ((TextView) findViewById(R.id.tv_address)).setText(address == null ? "" : address);

        MapView mapView = (MapView) findViewById(R.id.map_view);
        String j = getIntent().getStringExtra("j");
        String w = getIntent().getStringExtra("w");
        if (j != null && w != null) {
            try {
                LatLng point = new LatLng(Double.parseDouble(w.trim()), Double.parseDouble(j.trim()));
                mapView.getMap().addOverlay(new MarkerOptions().position(point));
            } catch (NumberFormatException e) {
                // Coordinates that are not numbers leave the map without a marker.
            }
        }
    }
}
