/*
 * Bottom action bar for a repair ticket: seven coloured buttons under a thin separator line, each
 * wired on TouchUpInside to its own action object built with this bar. All buttons share the same
 * space. Accept, submit and verify each fill the whole bar, while cancel with start-repair and
 * update with finish-repair each split the bar as a two-button chain. setRepairTicketStatus keeps
 * these overlapping buttons apart by hiding every button and then showing only those for the given
 * status. Until it is called, nothing here hides any button.
 */
package com.gardevex.oampt.pages.RepairTicket.components;

import androidx.constraintlayout.widget.ConstraintSet;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import app.model.enums.RepairOrderStatus;
import app.client.ui.pages.repair.footer.FooterBarAcceptAction;
import app.client.ui.pages.repair.footer.FooterBarCancelAction;
import app.client.ui.pages.repair.footer.FooterBarFinishRepairAction;
import app.client.ui.pages.repair.footer.FooterBarStartRepairAction;
import app.client.ui.pages.repair.footer.FooterBarSubmitAction;
import app.client.ui.pages.repair.footer.FooterBarUpdateAction;
import app.client.ui.pages.repair.footer.FooterBarVerifyAction;
import app.ui.theme.ThemeColors;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;

import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.View.TKView;

public class FooterBar extends TKView {
    public TKButton acceptButton;
    public TKButton submitButton;
    public TKButton updateButton;
    public TKButton cancelButton;
    public TKButton startRepairButton;
    public TKButton finishRepairButton;
    public TKButton verifyButton;
    /**
     * Listener for the seven button actions; this class only stores it and never calls it itself.
     */
    public ActionListener delegate;

    public interface ActionListener {
        void onAccept(FooterBar footerBar);
        void onUpdate(FooterBar footerBar);
        void onCancel(FooterBar footerBar);
        void onStartRepair(FooterBar footerBar);
        void onFinishRepair(FooterBar footerBar);
        void onVerify(FooterBar footerBar);
        void onSubmit(FooterBar footerBar);
    }

    public ActionListener getDelegate() {
        return this.delegate;
    }

    public void setDelegate(ActionListener delegate) {
        this.delegate = delegate;
    }

    public void setRepairTicketStatus(RepairOrderStatus repairOrderStatus) {
        // Only TKButton children are hidden, so the separator, a plain TKView, stays visible.
        int count = getChildCount();
        for (int i = 0; i < count; ++ i) {
            if (getChildAt(i) instanceof TKButton) {
                TKButton button = (TKButton) getChildAt(i);

                button.setHidden(true);
            }
        }
        // A null status must return before the switch, because switching on a null enum throws
        // NullPointerException. In that case submit is the only button shown.
        if (repairOrderStatus == null) {
            submitButton.setHidden(false);

            return;
        }
        switch (repairOrderStatus) {
            case WAITING_AUDIT:
            case REJECTED:
            // WAITING_AUDIT, REJECTED and FINISHED hide the whole bar rather than single buttons.
            case FINISHED:
                // Nothing in this method makes the bar visible again. Once one of these statuses
                // hides it, later calls only change which buttons are unhidden inside a hidden
                // bar.
                setHidden(true);
                break;
            case WAITING_DISPATCH:
                acceptButton.setHidden(false);
                break;
            case WAITING_REPAIR:
                // For example, WAITING_REPAIR unhides exactly cancelButton and startRepairButton,
                // which the constructor chained as the left and right halves of the bar.
                cancelButton.setHidden(false);
                startRepairButton.setHidden(false);
                break;
            case REPAIRING:
                updateButton.setHidden(false);
                finishRepairButton.setHidden(false);
                break;
            case WAITING_REVIEW:
                verifyButton.setHidden(false);
                break;
            // Any other status keeps every button hidden but leaves the bar itself as it was.
            default:
                break;
        }
    }

    public FooterBar(Context context) {
        this(context, null);
    }

    public FooterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public FooterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);

        // The separator is added first and pinned to the top, left and right edges with a height
        // of 1.
        TKView separator = new TKView(getContext());
        separator.setBackgroundColor(ThemeColors.LIGHT_GRAY);
        addView(separator);

        constraintSet.clone(this);
        constraintSet.setWidth(separator.getId(), 0, false);
        constraintSet.setHeight(separator.getId(), 1, true);
        constraintSet.alignLeft(separator.getId(), 0, 0);
        constraintSet.alignRight(separator.getId(), 0, 0);
        constraintSet.alignTop(separator.getId(), 0, 0, false);
        constraintSet.applyTo(this);

        // Every button follows this pattern: a bold font of 16, a white title, a theme background
        // and an action object that takes this bar. Only cancel uses RED and only finish-repair
        // uses GREEN; the rest use BLUE.
        acceptButton = new TKButton(getContext());
        acceptButton.setTitle("接单", ControlState.Normal);
        acceptButton.setFont(DimensionValue.bold(16));
        acceptButton.setTitleColor(Color.WHITE, ControlState.Normal);
        acceptButton.setBackgroundColor(ThemeColors.BLUE);
        acceptButton.addTarget(this, new FooterBarAcceptAction(this), ControlEvent.TouchUpInside);

        updateButton = new TKButton(getContext());
        updateButton.setTitle("更新", ControlState.Normal);
        updateButton.setFont(DimensionValue.bold(16));
        updateButton.setTitleColor(Color.WHITE, ControlState.Normal);
        updateButton.setBackgroundColor(ThemeColors.BLUE);
        updateButton.addTarget(this, new FooterBarUpdateAction(this), ControlEvent.TouchUpInside);

        cancelButton = new TKButton(getContext());
        cancelButton.setTitle("撤销", ControlState.Normal);
        cancelButton.setFont(DimensionValue.bold(16));
        cancelButton.setTitleColor(Color.WHITE, ControlState.Normal);
        cancelButton.setBackgroundColor(ThemeColors.RED);
        cancelButton.addTarget(this, new FooterBarCancelAction(this), ControlEvent.TouchUpInside);

        startRepairButton = new TKButton(getContext());
        startRepairButton.setTitle("开始维修", ControlState.Normal);
        startRepairButton.setFont(DimensionValue.bold(16));
        startRepairButton.setTitleColor(Color.WHITE, ControlState.Normal);
        startRepairButton.setBackgroundColor(ThemeColors.BLUE);
        startRepairButton.addTarget(this, new FooterBarStartRepairAction(this), ControlEvent.TouchUpInside);

        submitButton = new TKButton(getContext());
        submitButton.setTitle("提交", ControlState.Normal);
        submitButton.setFont(DimensionValue.bold(16));
        submitButton.setTitleColor(Color.WHITE, ControlState.Normal);
        submitButton.setBackgroundColor(ThemeColors.BLUE);
        submitButton.addTarget(this, new FooterBarSubmitAction(this), ControlEvent.TouchUpInside);

        finishRepairButton = new TKButton(getContext());
        finishRepairButton.setTitle("维修完成", ControlState.Normal);
        finishRepairButton.setFont(DimensionValue.bold(16));
        finishRepairButton.setTitleColor(Color.WHITE, ControlState.Normal);
        finishRepairButton.setBackgroundColor(ThemeColors.GREEN);
        finishRepairButton.addTarget(this, new FooterBarFinishRepairAction(this), ControlEvent.TouchUpInside);

        verifyButton = new TKButton(getContext());
        verifyButton.setTitle("验证", ControlState.Normal);
        verifyButton.setFont(DimensionValue.bold(16));
        verifyButton.setTitleColor(Color.WHITE, ControlState.Normal);
        verifyButton.setBackgroundColor(ThemeColors.BLUE);
        verifyButton.addTarget(this, new FooterBarVerifyAction(this), ControlEvent.TouchUpInside);

        addView(acceptButton);
        addView(updateButton);
        addView(cancelButton);
        addView(startRepairButton);
        addView(submitButton);
        addView(finishRepairButton);
        addView(verifyButton);

        // Cloning after all seven buttons are added lets the set address every button id.
        constraintSet.clone(this);

        // These three cover the whole bar with no margin, and the status switch never shows two of
        // them together.
        constraintSet.fillParent(acceptButton.getId(), 0);
        constraintSet.fillParent(submitButton.getId(), 0);
        constraintSet.fillParent(verifyButton.getId(), 0);

        // Cancel is pinned to the top and bottom edges, and its horizontal place comes from the
        // chain created below.
        constraintSet.setWidth(cancelButton.getId(), 0, false);
        constraintSet.setHeight(cancelButton.getId(), 0, false);
        constraintSet.alignLeft(cancelButton.getId(), 0, 0);
        constraintSet.alignTop(cancelButton.getId(), 0, 0, false);
        constraintSet.alignBottom(cancelButton.getId(), 0, 0, false);

        constraintSet.setWidth(startRepairButton.getId(), 0, false);
        constraintSet.setHeight(startRepairButton.getId(), 0, false);
        constraintSet.alignRight(startRepairButton.getId(), 0, 0);
        constraintSet.alignTop(startRepairButton.getId(), 0, 0, false);
        constraintSet.alignBottom(startRepairButton.getId(), 0, 0, false);

        // The chain runs from the parent's left edge to its right edge with weights 1f and 1f in
        // CHAIN_SPREAD style. With the zero widths set above, cancel and start-repair split the
        // width into two equal halves, and the alignLeft and alignRight above agree with the
        // chain's outer ends.
        constraintSet.createHorizontalChain(ConstraintSet.PARENT_ID, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, new int[]{cancelButton.getId(), startRepairButton.getId()}, new float[] {1f, 1f}, ConstraintSet.CHAIN_SPREAD);

        constraintSet.setWidth(updateButton.getId(), 0, false);
        constraintSet.setHeight(updateButton.getId(), 0, false);
        constraintSet.alignLeft(updateButton.getId(), 0, 0);
        constraintSet.alignTop(updateButton.getId(), 0, 0, false);
        constraintSet.alignBottom(updateButton.getId(), 0, 0, false);

        constraintSet.setWidth(finishRepairButton.getId(), 0, false);
        constraintSet.setHeight(finishRepairButton.getId(), 0, false);
        constraintSet.alignRight(finishRepairButton.getId(), 0, 0);
        constraintSet.alignTop(finishRepairButton.getId(), 0, 0, false);
        constraintSet.alignBottom(finishRepairButton.getId(), 0, 0, false);

        // The same two-half chain is used for update and finish-repair. This pair overlaps the
        // cancel pair exactly, which is why REPAIRING and WAITING_REPAIR each unhide a different
        // pair.
        constraintSet.createHorizontalChain(ConstraintSet.PARENT_ID, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, new int[]{updateButton.getId(), finishRepairButton.getId()}, new float[] {1f, 1f}, ConstraintSet.CHAIN_SPREAD);

        constraintSet.applyTo(this);
    }
}
