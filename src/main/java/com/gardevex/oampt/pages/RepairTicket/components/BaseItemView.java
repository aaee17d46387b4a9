/*
 * Abstract base for the repair-ticket panels. Each subclass must fill itself from a RepairTicket
 * through setRepairTicket, and every constructor leads into the three-argument one, which hands
 * off to TKView.
 */
package com.gardevex.oampt.pages.RepairTicket.components;

import android.content.Context;
import android.util.AttributeSet;

import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.RepairTicket;

abstract public class BaseItemView extends TKView {

    public abstract void setRepairTicket(RepairTicket repairTicket);
    /**
     * setActive only stores this flag; nothing in this class redraws the view or reads the flag.
     */
    public boolean active = false;

    public BaseItemView(Context context) {
        this(context, null);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
