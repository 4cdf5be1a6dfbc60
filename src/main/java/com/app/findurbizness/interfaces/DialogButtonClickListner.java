/*
 * Callbacks for a dialog's positive and negative buttons, and a positive press carrying a code
 * with parameters.
 */
package com.app.findurbizness.interfaces;

import java.util.Map;

public interface DialogButtonClickListner {

    void positiveButtonClicked();

    void negativeButtonClicked();

    void positiveButtonWithParamsClicked(String productCode, Map<String, String> param);


}
