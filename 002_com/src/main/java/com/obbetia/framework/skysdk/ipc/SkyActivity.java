/*
 * Abstract activity base that registers itself through SkyContext.setCmdConnectorListener in
 * onCreate and reports its runtime class name as its command class name; subclasses must implement
 * onCmdConnectorInit.
 */
package com.obbetia.framework.skysdk.ipc;

import android.app.Activity;
import android.os.Bundle;

public abstract class SkyActivity extends Activity  implements
        SkyApplication.SkyCmdConnectorListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkyContext.setCmdConnectorListener(this);

    }

    public abstract void onCmdConnectorInit();

    @Override
    public String getCmdClassName() {
        return this.getClass().getName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
