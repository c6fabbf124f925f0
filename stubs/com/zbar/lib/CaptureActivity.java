// Stand-in for the ZBar scanner's com.zbar.lib.CaptureActivity, whose camera and decoder no public
// registry serves. It shows the scanner layout and, with no camera to decode from, returns a result
// only when one is handed to it through handleDecode; closed otherwise, it returns RESULT_CANCELED
// with no data.
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zbar.R;

/**
 * QR/bar code scanner screen.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
    }

    /**
     * Where the decoder hands a decoded text: returns it under "decodeString" and closes.
     */
    public void handleDecode(String result) {
        setResult(RESULT_OK, new Intent().putExtra("decodeString", result));
        finish();
    }
}
