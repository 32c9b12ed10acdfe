/*
 * Prompt screen that CallCatcher opens when promptBeforeRecording is on; its OK button goes to
 * PopUpRecordClickListener and its cancel button to PopUpCloseListener.
 */
package ma.wanam.easycallrecorder;

import android.app.Activity;
import android.os.Bundle;

import com.ads.PopUpCloseListener;
import com.ads.PopUpRecordClickListener;

public class PopUpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pop_up);

        findViewById(R.id.btnOk).setOnClickListener(new PopUpRecordClickListener(this, this));
        findViewById(R.id.btnCancel).setOnClickListener(new PopUpCloseListener(this));
    }
}
