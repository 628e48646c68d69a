/*
 * An activity that only passes creation on to the framework default.
 */
package prinemex.longevitysoft.android;

import android.app.Activity;
import android.os.Bundle;

public class DumActivity extends Activity {

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

}
