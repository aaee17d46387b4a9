/*
 * Adds a scan button at the right end of the text field's container that opens ScanPage. The scan
 * result comes back through handleActivityResult under request code 10 and is passed to
 * scanResultHandler. This code does not write the result into the field.
 */
package com.gardevex.oampt.components.biz.FormItem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;

import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.pages.Scan.ScanPage;
import com.gardevex.oampt.R;

public class TextScanFormItem extends TextFormItem {

    public interface ScanResultHandler {
        void onScanResult(TextScanFormItem textScanFormItem, String result);
    }

    public ScanResultHandler scanResultHandler;

    public TextScanFormItem(Context context) {
        super(context);
    }

    public final void onScanClicked(Object sender) {
        Intent intent = new Intent(getContext(), ScanPage.class);
        // Passes CAN_SKIP as false to ScanPage; request code 10 ties this launch to
        // handleActivityResult.
        intent.putExtra("CAN_SKIP", false);

        startAuxiliaryActivityForResult(intent, 10);
    }

    public ScanResultHandler getScanResultHandler() {
        return scanResultHandler;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The button is 44 wide and full height at the container's right edge. The field keeps its
        // left inset of 12 but now ends at the button instead of 12 from the edge.
        TKButton scanButton = new TKButton(getContext());
        container.addView(scanButton);

        constraintSet.clone(container);
        scanButton.setImageForState(R.drawable.form_scan, ControlState.Normal);
        scanButton.addEventHandler(this, this::onScanClicked, ControlEvent.TouchUpInside);
        constraintSet.setWidth(scanButton.getId(), 44, false);
        constraintSet.setHeight(scanButton.getId(), 0, false);
        constraintSet.alignRight(scanButton.getId(), 0, 0);
        constraintSet.alignTop(scanButton.getId(), 0, 0, false);
        constraintSet.alignBottom(scanButton.getId(), 0, 0, false);

        constraintSet.setWidth(textField.getId(), 0, false);
        constraintSet.setHeight(textField.getId(), 0, false);
        constraintSet.alignTop(textField.getId(), 0, 0, false);
        constraintSet.alignBottom(textField.getId(), 0, 0, false);
        constraintSet.alignLeft(textField.getId(), 0, 12);
        constraintSet.toLeftOf(textField.getId(), scanButton.getId(), 0);

        constraintSet.applyTo(container);
    }

    public void setScanResultHandler(ScanResultHandler _ScanResultHandler) {
        scanResultHandler = _ScanResultHandler;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is dropped for any other request code, or when there is no handler or no
        // data; resultCode is not checked.
        if (!(requestCode == 10 && scanResultHandler != null && data != null)) {
            return;
        }

        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }

        // Bundle.getString gives null when SCAN_RESULT is absent, and that null is passed on to
        // the handler.
        String scanResult = bundle.getString("SCAN_RESULT");
        scanResultHandler.onScanResult(this, scanResult);
    }
}
