package com.dalverix.android.common.businessmodel.http;

/**
 * Base of the screen models that fetch HTTP data. BaseActivity forwards its onStart, onStop and
 * onDestroy to the model it was given; the default does nothing.
 */
public class BaseModel {

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
