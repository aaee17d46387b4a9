/*
 * Drives the spot-check pages end to end under Robolectric, signed in through the AppHarness
 * helpers. Each test scans the equipment or skips the scan, fills steps, photos and text entries,
 * submits with a user code, and then checks the records. The private helpers play the part of the
 * system's activity stack. A page a tap opened is reached with follow. Once that page has
 * finished, back must be called so the page below gets its result, resumes and loses the finished
 * page's window; without it, later taps and text lookups still hit the old window. Toast reads
 * wait briefly, and ShadowToast.reset clears older toasts before any step whose toast is checked.
 */
package com.gardevex.oampt.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.gardevex.oampt.AppHarness;
import com.gardevex.oampt.components.biz.ImageGridView.ImageGridView;
import com.gardevex.oampt.components.biz.MultiStepInputView.MultiStepInputView;
import com.gardevex.oampt.components.biz.Task.TaskEditPage;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.DateSelect.TKDateSelect;
import com.gardevex.oampt.components.core.GridView.TKGridView;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.components.core.TextField.TKTextField;
import com.gardevex.oampt.components.core.Toggle.TKSwitch;
import com.gardevex.oampt.pages.Scan.ScanPage;
import com.gardevex.oampt.pages.SpotFuture.SpotFuturePage;
import com.gardevex.oampt.pages.SpotFutureDetail.SpotFutureDetailPage;
import com.gardevex.oampt.pages.SpotPastDetail.SpotPastDetailPage;
import com.gardevex.oampt.pages.SpotTaskEdit.SpotTaskEditPage;
import com.gardevex.oampt.pages.TextInput.TextInputPage;


import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Upcoming spot checks, executing one, spot records, a record's detail, expired reasons. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpotTest extends AppHarness {

    /**
     * The user scans the ready spot check's equipment, fills its steps, photos and
     * texts, signs with the user code and submits; the check leaves the upcoming list and shows in
     * the records with its details and steps.
     */
    @Test
    public void executedSpotCheckMovesFromUpcomingToRecords() throws Exception {
        Activity tabs = signIn("1001", "123456");
        Activity future = open(tabs, "点检计划");
        assertEquals(SpotFuturePage.class, future.getClass());
        // The second card is a plan that is not ready yet: it asks before a preview.
        tap("待执行");
        // Tapping the card that is not ready shows a dialog instead of the scanner, and 取消 closes
        // it so the next tap reaches the list again.
        assertEquals(1, findText("该计划尚未就绪，就绪后才可以执行").size());
        tap("取消");

        tap("已就绪");
        Activity scan = follow(future);
        ((ScanPage) scan).captureHelper.onPreviewFrame(qr("https://qr.example/e?equipmentCode=EQ-001"));
        assertEquals(future, back(future, scan));
        assertEquals("扫描结果与目标设备不匹配", toast());
        tap("已就绪");
        scan = follow(future);
        ((ScanPage) scan).captureHelper.onPreviewFrame(qr("https://qr.example/e?equipmentCode=EQ-003"));
        // The second scan carries EQ-003, which matches the plan, so the result the list receives
        // opens the detail page and back returns that page.
        Activity detail = back(future, scan);
        assertEquals(SpotFutureDetailPage.class, detail.getClass());

        // Clears the mismatch toast so the toast read next is the one from the empty-steps check.
        ShadowToast.reset();
        tap("提交");
        assertEquals("请输入点检步骤", toast());

        // Steps: a choice with its required photo, a reading, and a photo of the site.
        Activity edit = open(detail, "点检步骤");
        assertEquals(SpotTaskEditPage.class, edit.getClass());
        // Gives the step list time to load before fillSteps looks for its views.
        idle(500);
        fillSteps(edit);
        TKGridView site = ((TaskEditPage) edit).gridView;
        // The grid's last cell is the one that brings up the 拍照 choice; the other cells are photos
        // already added.
        tapShown(site.cells.get(site.cells.size() - 1));
        tap("拍照");
        takePhoto(edit);
        tap("保存");
        assertEquals(detail, back(detail, edit));
        // The detail counts the two steps filled in fillSteps: the choice and the reading.
        assertEquals(1, findText("步骤x2").size());

        for (String field : new String[] {"故障现象", "根本原因", "解决办法"}) {
            // Each text starts with its field's name, so the records page can later find the 故障现象
            // entry by its full text.
            type(detail, field, field + "：皮带运行平稳，张紧正常");
        }
        tap("提交");
        // Without a user code the dialog's confirm button stays off.
        TKTextField userCode = find(windows().get(windows().size() - 1), TKTextField.class);
        assertEquals("请输入用户编号", String.valueOf(userCode.getHint()));
        assertFalse(button("确认提交").getEnabled());
        tap(userCode);
        userCode.setText("9999");
        ShadowToast.reset();
        tap("确认提交");
        // The backend refuses the unknown code 9999 and the dialog does not stay, so 提交 is tapped
        // again and the fresh dialog's field is looked up anew.
        assertEquals("用户编号不存在: 9999", toast());
        tap("提交");
        userCode = find(windows().get(windows().size() - 1), TKTextField.class);
        tap(userCode);
        userCode.setText("1001");
        tap("确认提交");
        assertEquals("提交成功", toast());
        // The successful submit finishes the detail page, and its result goes back to the list.
        assertEquals(future, back(future, detail));
        idle(1000);
        // After the list reloads, the executed plan is gone and only the plan that is not ready is
        // left.
        assertEquals(0, findText("已就绪").size());
        assertEquals(1, findText("待执行").size());

        // Pressing back finishes the list, and back then hands control to the tab page so the
        // records can be opened from it.
        future.onBackPressed();
        back(tabs, future);
        Activity past = open(tabs, "点检记录");
        idle(1000);
        assertEquals(1, findText("张工").size());
        assertEquals(1, findText("结果正常").size());
        tap("已执行");
        Activity record = follow(past);
        assertEquals(SpotPastDetailPage.class, record.getClass());
        idle(1000);
        assertEquals(1, findText("步骤x2").size());
        assertEquals(1, findText("故障现象：皮带运行平稳，张紧正常").size());
        assertEquals(1, findText("否").size());
        Activity stepsPage = open(record, "点检步骤");
        idle(1000);
        assertTrue(findText("正常").size() > 0);
        // The reading 15 typed in fillSteps comes back as the step's label with the value and its
        // unit.
        assertEquals(1, findText("电流: 15A").size());
    }

    /**
     * With a turn of the phone: the list page is made anew while the scanner is open; the scan
     * that comes back still opens the chosen check.
     */
    @Test
    public void scanAfterTheListPageIsRecreatedOpensTheCheck() throws Exception {
        Activity future = open(signIn("1001", "123456"), "点检计划");
        tap("已就绪");
        Activity scan = follow(future);
        Bundle state = new Bundle();
        // Saves the list page's state and builds a new SpotFuturePage from the same intent with
        // that state, as the system does after a rotation. The scanner's result then reaches only
        // the new instance, so the chosen plan has to come back from the saved state for the
        // detail to open.
        ReflectionHelpers.callInstanceMethod(Activity.class, future, "performSaveInstanceState",
                ReflectionHelpers.ClassParameter.from(Bundle.class, state));
        future = Robolectric.buildActivity(SpotFuturePage.class, future.getIntent()).setup(state).get();
        ((ScanPage) scan).captureHelper.onPreviewFrame(qr("https://qr.example/e?equipmentCode=EQ-003"));
        assertEquals(SpotFutureDetailPage.class, back(future, scan).getClass());
    }

    /**
     * The records filter by status; an expired check, opened with a skipped scan,
     * takes an expired reason that the backend keeps.
     */
    @Test
    public void expiredSpotCheckTakesAnExpiredReason() throws Exception {
        Activity tabs = signIn("1001", "123456");
        Activity past = open(tabs, "点检记录");
        idle(1000);
        // Exactly one expired record is listed before filtering.
        assertEquals(1, findText("已过期").size());
        tap("筛选");
        // Filtering on the executed status hides the expired record.
        tap("已执行");
        tap("确定");
        idle(1000);
        assertEquals(0, findText("已过期").size());
        tap("筛选");
        // Resetting the filter brings the expired record back, which openExpired needs.
        tap("重置");
        tap("确定");
        idle(1000);

        Activity detail = openExpired(past);
        assertEquals(SpotFutureDetailPage.class, detail.getClass());
        // The reason is saved as soon as the text page confirms, without any submit, so the
        // success toast shows right away.
        type(detail, "过期原因", "夜班停产，设备未运行");
        assertEquals("提交成功", toast());

        // Opened again, the reason comes back from the backend.
        detail.onBackPressed();
        back(past, detail);
        detail = openExpired(past);
        tap("过期原因");
        Activity input = follow(detail);
        // The input page opens filled with the reason the backend stored.
        assertEquals("夜班停产，设备未运行", ((TextInputPage) input).inputView.getTxt());
    }

    /**
     * With a shutdown: the expired check, done late, needs its shutdown times in order
     * and a cause before the rest; its record shows them and takes an expired reason.
     */
    @Test
    public void lateSpotCheckWithAShutdownShowsItInItsRecord() throws Exception {
        Activity past = open(signIn("1001", "123456"), "点检记录");
        idle(1000);
        Activity detail = openExpired(past);
        List<TKSwitch> shutdown = new ArrayList<>();
        collectShown(detail.getWindow().getDecorView(), TKSwitch.class, shutdown);
        // The first switch shown on the page is the shutdown toggle. Turning it on brings up the
        // date fields and makes them required.
        tap(shutdown.get(0));
        ShadowToast.reset();
        tap("提交");
        assertEquals("请输入停机时间", toast());
        long now = System.currentTimeMillis();
        // Index 0 is the stop time, set to two hours ago, and index 1 is the recovery time, set to
        // three hours ago. Recovery is then one hour before the stop, so the submit is refused for
        // the order.
        pickDate(detail, 0, now - 2 * 3_600_000L);
        pickDate(detail, 1, now - 3 * 3_600_000L);
        tap("提交");
        assertEquals("停机时间必须早于恢复时间", toast());
        // Recovery is moved to one hour ago, which is after the stop at two hours ago, so the next
        // check is the cause.
        pickDate(detail, 1, now - 3_600_000L);
        tap("提交");
        assertEquals("请输入停机原因", toast());
        type(detail, "停机原因", "皮带磨损严重，停机更换皮带");

        Activity edit = open(detail, "点检步骤");
        idle(500);
        fillSteps(edit);
        tap("保存");
        back(detail, edit);
        // Scrolls the table down 1000 px so the lower text entries are laid out and shown, because
        // tap only reaches views that are shown.
        find(detail.getWindow().getDecorView(), TKTableView.class).recyclerView.scrollBy(0, 1000);
        idle(300);
        for (String field : new String[] {"故障现象", "根本原因", "解决办法"}) {
            type(detail, field, field + "：皮带运行平稳，张紧正常");
        }
        tap("提交");
        TKTextField userCode = find(windows().get(windows().size() - 1), TKTextField.class);
        tap(userCode);
        userCode.setText("1001");
        tap("确认提交");
        assertEquals("提交成功", toast());
        back(past, detail);
        idle(1000);

        // After the late submit, the record is listed under the expired-but-executed status.
        tap("过期已执行");
        Activity record = follow(past);
        assertEquals(SpotPastDetailPage.class, record.getClass());
        idle(1000);
        find(record.getWindow().getDecorView(), TKTableView.class).recyclerView.scrollBy(0, 1000);
        idle(300);
        // The record shows the shutdown as 是 together with the typed cause.
        assertEquals(1, findText("是").size());
        assertEquals(1, findText("皮带磨损严重，停机更换皮带").size());
        type(record, "过期原因", "夜班停产，设备未运行");
        assertEquals("提交成功", toast());
    }

    /** Taps the expired record and skips its scan with a reason; returns the page it opens. */
    private static Activity openExpired(Activity past) throws Exception {
        // Tapping the expired card opens the scanner. Choosing 跳过 and then the reason 二维码损坏
        // finishes the scanner without any code, and back returns the page it opens.
        tap("已过期");
        Activity scan = follow(past);
        tap("跳过");
        tap("二维码损坏");
        return back(past, scan);
    }

    /** Opens the index-th shown date field's picker, rolls it to the time and confirms. */
    private static void pickDate(Activity page, int index, long millis) {
        List<TKDateSelect> fields = new ArrayList<>();
        // The fields come in layout order and only shown ones count, so an index counts the date
        // fields visible on the page at that moment.
        collectShown(page.getWindow().getDecorView(), TKDateSelect.class, fields);
        TKDateSelect field = fields.get(index);
        tapShown(field);
        // The date is set on the picker itself and not typed in; 确定 then writes it into the field.
        field.getDatePicker().setDate(new Date(millis));
        tap("确定");
    }

    /**
     * Walks the tree depth first in child order and collects every shown view of the type. A view
     * that is not shown ends the walk for its whole subtree.
     */
    private static <T extends View> void collectShown(View v, Class<T> type, List<T> out) {
        if (!v.isShown()) return;
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectShown(((ViewGroup) v).getChildAt(i), type, out);
    }

    /** Opens the text input behind the entry, types the text and confirms. */
    private static void type(Activity page, String entry, String text) throws Exception {
        // Clears older toasts so that a toast the saved text causes is the one read next.
        ShadowToast.reset();
        tap(entry);
        Activity input = follow(page);
        ((TextInputPage) input).inputView.setText(text);
        tap("确定");
        // Confirming finishes the input page, and back returns the page the entry belongs to with
        // the typed value.
        back(page, input);
    }

    /**
     * The page below comes back once the top one finished, as Android does it: it gets the top
     * one's result and resumes, and the finished page's window goes away. Returns the screen that
     * is on top then.
     */
    private static Activity back(Activity parent, Activity child) throws Exception {
        // The child must have finished by itself, so a flow that leaves its page open fails here.
        assertTrue("page still open: " + child.getClass().getSimpleName(), child.isFinishing());
        // The parent is paused before it receives the result, so its pause, its result and its
        // resume run in the order Android uses.
        ReflectionHelpers.callInstanceMethod(Activity.class, parent, "performPause");
        // Passes the result code and the intent the child set, together with the child's own
        // intent, into the parent's result handling.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        resume(parent);
        for (View root : windows()) {
            View content = root.findViewById(android.R.id.content);
            Context c = content == null ? null : content.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            // Removes every window the finished child owned, including its dialogs, so lookups see
            // the parent's windows again.
            if (c == child) child.getWindowManager().removeViewImmediate(root);
        }
        return follow(parent);
    }

    /** Fills the steps: a choice with its required photo and a reading of 15. */
    private static void fillSteps(Activity edit) throws Exception {
        MultiStepInputView steps = find(edit.getWindow().getDecorView(), MultiStepInputView.class);
        // Choosing 正常 makes the step's photo required, so a photo is taken in the step's own image
        // grid next.
        tap("正常");
        ImageGridView stepPhoto = find(steps, ImageGridView.class);
        tapShown(stepPhoto.cells.get(stepPhoto.cells.size() - 1));
        tap("拍照");
        takePhoto(edit);
        // The first text field inside the steps view is the reading.
        typeIn(edit, find(steps, TKTextField.class), "15");
    }

    /** The text of the last toast the app showed. */
    private static String toast() {
        // Waits 500 ms so that a toast posted by a request's answer has been shown.
        idle(500);
        return lastToast();
    }

    /** The button whose title reads the text. */
    private static TKButton button(String text) {
        View v = findText(text).get(0);
        while (!(v instanceof TKButton)) v = (View) v.getParent();
        return (TKButton) v;
    }

    /**
     * Taps the field and types into it. Android tells the page which view has the focus; under
     * Robolectric the page is told here, so a later tap elsewhere takes the focus away as on a phone.
     */
    private static void typeIn(Activity page, TKTextField field, String text) {
        tapShown(field);
        // Reads which view took the focus after the tap and tells the shadow, so focus changes
        // work as they do on a phone.
        shadowOf(page).setCurrentFocus(page.getWindow().getDecorView().findFocus());
        field.setText(text);
    }
}
