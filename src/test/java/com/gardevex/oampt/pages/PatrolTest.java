/*
 * Drives the patrol screens end to end under Robolectric with native graphics, tapping views by
 * their visible text and checking both what each screen shows and what the backend stores
 * afterwards. Tests move between screens with follow and back, and back hands a finished child
 * screen's result to its parent before the next screen is read. submitByBackend and call prepare
 * or inspect server state directly by posting JSON over HTTP, logging in again for every request
 * that names a user. The two step templates hold the answers for the two tasks of a patrol, so
 * server-side submissions look like those made through the UI.
 */
package com.gardevex.oampt.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.screen.ThemedActivity;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.AppHarness;
import com.gardevex.oampt.components.biz.ImageGridView.ImageGridView;
import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.components.core.GridView.TKGridView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.TextField.TKTextField;
import com.gardevex.oampt.components.core.TextView.TKTextView;
import com.gardevex.oampt.pages.Option.OptionChart;
import com.gardevex.oampt.pages.Option.OptionPage;
import com.gardevex.oampt.pages.PatrolPast.PatrolPastPage;
import com.gardevex.oampt.pages.PatrolFutureDetail.PatrolFutureDetailPage;
import com.gardevex.oampt.pages.PatrolPastDetail.PatrolPastDetailPage;
import com.gardevex.oampt.pages.PatrolReview.PatrolReviewPage;
import com.gardevex.oampt.pages.PatrolTaskDetail.PatrolTaskDetailPage;
import com.gardevex.oampt.pages.PatrolTaskEdit.PatrolTaskEditPage;
import com.gardevex.oampt.pages.Scan.ScanPage;
import com.gardevex.oampt.pages.TextInput.TextInputPage;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Upcoming patrols, a patrol's tasks, scanning or skipping, filling, saving and
 * submitting a task, the executed task, patrol records with filters, review, re-check, expired
 * reason and the measurement history chart. Seed: patrol 1 is ready (tasks 1 空压机, needs a scan
 * of EQ-001, and 2 冷却水泵), patrol 2 starts in 3 h (preview), patrol 3 expired yesterday.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatrolTest extends AppHarness {

    /**
     * Answers for task 1: option 111 of step 11 is selected, and option 121 of step 12 gets the
     * reading; String.format fills %s, so "0.7" gives "number":"0.7", a JSON string rather than a
     * number.
     */
    private static final String TASK1_STEPS = "[{\"stepId\":11,\"options\":[{\"optionId\":111,\"selected\":true}]},"
            + "{\"stepId\":12,\"options\":[{\"optionId\":121,\"number\":\"%s\"}]}]";
    /**
     * Fixed answers for task 2, with the same values that fillTask2 enters through the UI: the
     * selected option, 60 and the note text.
     */
    private static final String TASK2_STEPS = "[{\"stepId\":21,\"options\":[{\"optionId\":211,\"selected\":true}]},"
            + "{\"stepId\":22,\"options\":[{\"optionId\":221,\"number\":\"60\"}]},"
            + "{\"stepId\":23,\"options\":[{\"optionId\":231,\"text\":\"运转平稳\"}]}]";

    @Test
    public void upcomingTaskIsScannedFilledSavedAsDraftAndSubmitted() throws Exception {
        Activity future = open(signIn("1001", "123456"), "巡检计划");
        idle(1000);
        // The seed has exactly one ready plan, patrol 1, so exactly one card carries this tag.
        assertEquals(1, findText("已就绪").size());
        tapCard("已就绪");
        Activity tasks = follow(future);
        assertEquals(PatrolFutureDetailPage.class, tasks.getClass());
        idle(1000);

        // The code names EQ-001, the equipment of task 1, so the scanner closes straight onto the
        // edit page instead of returning to the task list.
        Activity edit = scan(tasks, "https://x.example/e?equipmentCode=EQ-001");
        assertEquals(PatrolTaskEditPage.class, edit.getClass());
        idle(1000);
        tap("正常");
        // Index 0 is the first TKTextField in view-tree order, which is the reading field of step
        // 12.
        TKTextField number = find(edit, TKTextField.class, 0);
        tapShown(number);
        number.setText("0.7");
        // Tapping the step title after typing moves the tap away from the field before the next
        // action, as fillTask2 also does.
        tapShown(findText("排气压力").get(0));
        ImageGridView stepPhotos = find(edit, ImageGridView.class, 0);
        // The last cell of the step's image grid is the one that starts adding a photo, followed
        // by 拍照.
        tapShown(stepPhotos.cells.get(stepPhotos.cells.size() - 1));
        tap("拍照");
        takePhoto(edit);
        // The page's own gridView holds the site photos, separate from the step's grid; each gets
        // one photo, which is checked at the end against the server's siteImages and step images.
        TKGridView sitePhotos = ((PatrolTaskEditPage) edit).gridView;
        tapShown(sitePhotos.cells.get(sitePhotos.cells.size() - 1));
        tap("拍照");
        takePhoto(edit);
        tap("暂存");
        idle(1000);
        assertEquals("暂存成功", lastToast());
        // back returns the screen shown next, so tasks is reassigned rather than reused.
        tasks = back(tasks, edit);
        idle(1000);
        assertEquals(1, findText("暂存").size());
        // The first entry of the task list is task 1 (EQ-001); the draft flag is read from the
        // server, not from the screen.
        JsonObject task = call("1001", "/patrol/task/list", "{\"patrolId\":1}").getAsJsonObject("data").getAsJsonArray("tasks").get(0).getAsJsonObject();
        assertTrue(task.get("draft").getAsBoolean());

        // The draft comes back when the task is opened again, and is submitted by user 1001.
        edit = scan(tasks, "https://x.example/e?equipmentCode=EQ-001");
        idle(1000);
        // Reopening the task restores the saved reading into the same field.
        assertEquals("0.7", find(edit, TKTextField.class, 0).getTxt());
        tap("提交");
        TKControl confirm = button("确认提交");
        // The confirm button stays disabled until a user code is typed into the prompt.
        assertFalse(confirm.getEnabled());
        field("请输入用户编号").setText("1001");
        assertTrue(confirm.getEnabled());
        tap("确认提交");
        idle(1000);
        assertEquals("提交成功", lastToast());
        tasks = back(tasks, edit);
        // Switching to the 已检 tab lists the task just submitted with its result tag.
        tap("已检");
        idle(1000);
        assertEquals(1, findText("结果正常").size());
        tapCard("EQ-001");
        Activity done = follow(tasks);
        assertEquals(PatrolTaskDetailPage.class, done.getClass());
        idle(1000);
        // The detail page joins the step title, the reading and the unit into one text.
        assertEquals(1, findText("排气压力: 0.7MPa").size());
        assertEquals(1, findText("正常").size());

        JsonObject steps = call("1001", "/patrol/task-step/list", "{\"patrolTaskId\":1}").getAsJsonObject("data");
        assertEquals(1, steps.getAsJsonArray("siteImages").size());
        assertEquals(1, steps.getAsJsonArray("steps").get(0).getAsJsonObject().getAsJsonArray("images").size());
        task = call("1001", "/patrol/task/list", "{\"patrolId\":1}").getAsJsonObject("data").getAsJsonArray("tasks").get(0).getAsJsonObject();
        // The server resolves the executor's name from user code 1001, and scanned is true because
        // the code was read rather than skipped.
        assertEquals(20, task.get("status").getAsInt());
        assertEquals("张工", task.get("executorName").getAsString());
        assertTrue(task.get("scanned").getAsBoolean());
    }

    @Test
    public void scanSkipAndInputChecksShowTheirMessages() throws Exception {
        Activity future = open(signIn("1001", "123456"), "巡检计划");
        idle(1000);
        // A plan that is not ready yet only opens as a preview.
        tapCard("待执行");
        // Tapping a card that is not ready shows this notice instead of opening the task list.
        assertEquals(1, findText("该计划尚未就绪，就绪后才可以执行").size());
        tap("取消");
        tapCard("已就绪");
        Activity tasks = follow(future);
        idle(1000);

        // A code for other equipment leaves the task list showing, so scan returns the same
        // activity.
        assertEquals(tasks, scan(tasks, "https://x.example/e?equipmentCode=EQ-002"));
        assertEquals("扫描结果与目标设备不匹配", lastToast());
        // A link without an equipmentCode parameter is rejected as an invalid code.
        assertEquals(tasks, scan(tasks, "https://x.example/e?id=7"));
        assertEquals("此二维码无效", lastToast());
        tapCard("EQ-001");
        Activity scanner = follow(tasks);
        // Choosing a skip reason closes the scanner, and the edit page opens anyway; the reason is
        // checked on the server at the end.
        tap("跳过");
        tap("二维码丢失");
        Activity edit = back(tasks, scanner);
        assertEquals(PatrolTaskEditPage.class, edit.getClass());
        idle(1000);

        tap("提交");
        assertEquals("请输入全部检查结果并完成拍照后再提交", lastToast());
        // Submitting with unanswered steps turns the missing step's title red.
        assertEquals(ThemeColors.RED, findText("外观检查").get(0).getCurrentTextColor());
        tap("异常");
        TKTextField number = find(edit, TKTextField.class, 0);
        tapShown(number);
        number.setText("0.55");
        tapShown(findText("排气压力").get(0));
        // 0.55 lies below the step's alarm lower limit, so leaving the field asks whether to keep
        // the value.
        assertEquals(1, findText("排气压力低于报警下限，确认保留输入结果吗？").size());
        tap("确认");
        tap("提交");
        // User code 9999 is rejected by the server; the second attempt starts again from 提交 with a
        // known code.
        field("请输入用户编号").setText("9999");
        tap("确认提交");
        idle(1000);
        assertEquals("用户编号不存在: 9999", lastToast());
        tap("提交");
        field("请输入用户编号").setText("1001");
        tap("确认提交");
        idle(1000);
        assertEquals("提交成功", lastToast());

        JsonObject task = call("1001", "/patrol/task/list", "{\"patrolId\":1}").getAsJsonObject("data").getAsJsonArray("tasks").get(0).getAsJsonObject();
        assertFalse(task.get("scanned").getAsBoolean());
        assertEquals("LOST", task.get("unscannedReason").getAsString());
        // Choosing 异常 is expected to store result 30, and the skip stores LOST with scanned false.
        assertEquals(30, task.get("result").getAsInt());
    }

    @Test
    public void lastTaskSubmittedMovesThePatrolToTheFilteredRecords() throws Exception {
        startBackend();
        // With task 1 of patrol 1 already submitted on the server, the plan shows as 执行中 instead
        // of 已就绪.
        submitByBackend(1, String.format(TASK1_STEPS, "0.7"));
        Activity tabs = signIn("1001", "123456");
        Activity future = open(tabs, "巡检计划");
        idle(1000);
        tapCard("执行中");
        Activity tasks = follow(future);
        idle(1000);
        // Only task 2 (EQ-002) remains, and it opens without a scan.
        tapCard("EQ-002");
        Activity edit = follow(tasks);
        idle(1000);
        fillTask2(edit);
        tap("提交");
        field("请输入用户编号").setText("1001");
        tap("确认提交");
        idle(1000);
        assertEquals("提交成功", lastToast());
        tasks = back(tasks, edit);
        tap(((ThemedActivity) tasks).backButton);
        future = back(future, tasks);
        // The executed patrol has left the upcoming plans.
        assertEquals(0, findText("执行中").size());
        tap(((ThemedActivity) future).backButton);
        back(tabs, future);

        open(tabs, "巡检记录");
        idle(1000);
        // Records list the now executed patrol 1 and the seeded expired patrol 3.
        assertEquals(1, findText("已执行").size());
        assertEquals(1, findText("结果正常").size());
        assertEquals(1, findText("已过期").size());
        tap("筛选");
        // The status filter keeps only expired patrols.
        tap("已过期");
        tap("确定");
        idle(1000);
        assertEquals(0, findText("已执行").size());
        assertEquals(1, findText("已过期").size());
        // The card shown before the filter had a result; the expired patrol's has none.
        assertEquals(0, findText("结果正常").size());
        tap("筛选");
        // 重置 clears the status chosen before, so only the result filter 正常 applies.
        tap("重置");
        tap("正常");
        tap("确定");
        idle(1000);
        assertEquals(1, findText("已执行").size());
        assertEquals(0, findText("已过期").size());
    }

    @Test
    public void executedPatrolIsRejectedThenPassedWithItsReviewHistory() throws Exception {
        startBackend();
        // Both tasks of patrol 1 are submitted on the server, so the patrol appears among the
        // records as executed.
        submitByBackend(1, String.format(TASK1_STEPS, "0.7"));
        submitByBackend(2, TASK2_STEPS);
        Activity records = open(signIn("1001", "123456"), "巡检记录");
        idle(1000);
        tapCard("已执行");
        Activity patrol = follow(records);
        assertEquals(PatrolPastDetailPage.class, patrol.getClass());
        idle(1000);
        assertEquals(1, findText("空压机日常巡检").size());
        // The patrol was done on time, so its page has no expired-reason row.
        assertEquals(0, findText("过期原因").size());

        tap("确认不通过");
        field("请输入用户编号").setText("2001");
        // Rejecting needs a remark.
        assertFalse(button("确认").getEnabled());
        field("请输入备注").setText("读数偏低，复测");
        tap("确认");
        idle(1000);
        assertEquals("确认成功", lastToast());
        tap("确认通过");
        field("请输入用户编号").setText("2002");
        // A pass is confirmed with a user code alone.
        assertTrue(button("确认").getEnabled());
        tap("确认");
        idle(1000);
        assertEquals("确认成功", lastToast());

        tap("确认历史");
        Activity history = follow(patrol);
        assertEquals(PatrolReviewPage.class, history.getClass());
        idle(1000);
        assertEquals(1, findText("通过").size());
        assertEquals(1, findText("驳回").size());
        assertEquals(1, findText("读数偏低，复测").size());
        // Newest first: the pass by 王工 above the rejection by 李工.
        assertTrue(y(findText("王工").get(0)) < y(findText("李工").get(0)));
        JsonObject stored = call("1001", "/patrol/list", "{}").getAsJsonObject("data").getAsJsonArray("patrols").get(0).getAsJsonObject();
        // The first patrol of the server's list carries reviewStatus 20 after the pass.
        assertEquals(20, stored.get("reviewStatus").getAsInt());
    }

    @Test
    public void expiredPatrolGetsAReasonAndATemporaryRecheck() throws Exception {
        Activity tabs = signIn("1001", "123456");
        Activity records = open(tabs, "巡检记录");
        idle(1000);
        Activity patrol = giveExpiredReason(records, "已过期");

        tap("临时重检");
        field("请输入用户编号").setText("2001");
        // A re-check needs a reason as well as the user code.
        assertFalse(button("确认").getEnabled());
        field("请输入临时重检原因").setText("补做昨日巡检");
        tap("确认");
        idle(1000);
        assertEquals("临时重检任务创建成功", lastToast());

        // The expired reason is read back from the first patrol the server returns for status 50.
        JsonObject expired = call("1001", "/patrol/list", "{\"statuses\":[50]}").getAsJsonObject("data").getAsJsonArray("patrols").get(0).getAsJsonObject();
        assertEquals("停机检修，未能按时巡检", expired.get("expiredReason").getAsString());
        // The re-check is a temporary plan among the upcoming ones.
        tap(((ThemedActivity) patrol).backButton);
        back(records, patrol);
        tap(((ThemedActivity) records).backButton);
        back(tabs, records);
        open(tabs, "巡检计划");
        idle(1000);
        // The one upcoming card with this tag is the temporary re-check plan.
        assertEquals(1, findText("临").size());
    }

    @Test
    public void planNotReadyOpensAsAPreviewThatCannotBeSavedOrSubmitted() throws Exception {
        Activity future = open(signIn("1001", "123456"), "巡检计划");
        idle(1000);
        // Each card shows its plan's name above the status tag; the tag's text stands out from its fill.
        TextView waiting = findText("待执行").get(0);
        // The second match of the plan name is compared, with the first status card's tag below
        // it.
        assertTrue(y(findText("动力车间日常巡检").get(1)) < y(waiting));
        // The tag's text color differs from its layer's fill, so the tag stays readable.
        assertNotEquals(waiting.getCurrentTextColor(), ((TKLabel) waiting).getLayer().backgroundColor);
        tapCard("待执行");
        tap("预览");
        Activity tasks = follow(future);
        assertEquals(PatrolFutureDetailPage.class, tasks.getClass());
        idle(1000);
        // The second 待检 match is checked, the same way as the plan card's tag.
        TextView taskTag = findText("待检").get(1);
        assertNotEquals(taskTag.getCurrentTextColor(), ((TKLabel) taskTag).getLayer().backgroundColor);

        // The scanner's torch switches; cancelling the skip keeps it open, closing it opens nothing.
        tapCard("EQ-001");
        Activity scanner = follow(tasks);
        ViewGroup scanScreen = ((ThemedActivity) scanner).contentContainer;
        // Child 2 of the scan screen's content toggles the torch, and its selected state shows it
        // is on.
        tap(scanScreen.getChildAt(2));
        assertTrue(scanScreen.getChildAt(2).isSelected());
        tap("跳过");
        // Cancelling the skip dialog leaves the scanner running.
        tap("取消");
        assertFalse(scanner.isFinishing());
        // Child 4 closes the scanner, and back shows that no other screen opened.
        tap(scanScreen.getChildAt(4));
        assertEquals(tasks, back(tasks, scanner));

        tapCard("EQ-002");
        Activity edit = follow(tasks);
        assertEquals(PatrolTaskEditPage.class, edit.getClass());
        idle(1000);
        // A preview opens the edit page with both save and submit disabled.
        assertFalse(button("暂存").getEnabled());
        assertFalse(button("提交").getEnabled());
    }

    @Test
    public void recordsLoadMoreAndAConfirmedPatrolKeepsItsExpiredReason() throws Exception {
        startBackend();
        // Ten re-checks (patrol tasks 7 to 26, two each) and yesterday's patrol 3 (tasks 5, 6), done late.
        for (int i = 0; i < 10; i++) {
            // Each re-check adds one patrol of plan 1, with two tasks.
            call("2001", "/patrol/add", "{\"planId\":1,\"userCode\":\"2001\",\"reason\":\"补做巡检\"}");
        }
        // t runs 5, 7, …, 25, eleven rounds, and each round submits tasks t and t+1, so patrol 3's
        // tasks 5 and 6 and the re-checks' tasks 7 to 26 are all done.
        for (int t = 5; t <= 26; t += 2) {
            submitByBackend(t, String.format(TASK1_STEPS, "0.7"));
            submitByBackend(t + 1, TASK2_STEPS);
        }
        Activity records = open(signIn("1001", "123456"), "巡检记录");
        idle(1000);
        // The late patrol 3 sits below the newer records, out of reach before scrolling.
        assertEquals(0, findText("过期已执行").size());
        for (int i = 0; i < 5; i++) {
            ((PatrolPastPage) records).tableView.recyclerView.scrollBy(0, 3000);
            idle(500);
        }
        assertEquals(1, findText("过期已执行").size());

        // While the review waits, the expired reason is edited; once confirmed it is only shown.
        Activity patrol = giveExpiredReason(records, "过期已执行");
        tap("确认通过");
        field("请输入用户编号").setText("2002");
        tap("确认");
        idle(1000);
        assertEquals("确认成功", lastToast());
        tap(((ThemedActivity) patrol).backButton);
        back(records, patrol);
        tap("筛选");
        // Filtering by 确认通过 leaves only the patrol just passed, shown by its plan name appearing
        // once.
        tap("确认通过");
        tap("确定");
        idle(1000);
        assertEquals(1, findText("动力车间日常巡检").size());
        tapCard("过期已执行");
        patrol = follow(records);
        idle(1000);
        tap("过期原因");
        // follow returns the same activity, so the reason row opens no input page once the review
        // is confirmed.
        assertEquals(patrol, follow(patrol));
        assertEquals(1, findText("停机检修，未能按时巡检").size());
    }

    @Test
    public void expiredPatrolTaskIsDoneFromItsRecordAndEditedAfterwards() throws Exception {
        Activity records = open(signIn("1001", "123456"), "巡检记录");
        idle(1000);
        tapCard("已过期");
        Activity patrol = follow(records);
        idle(1000);
        // Not executed yet: the review buttons take no room.
        assertEquals(0, button("确认通过").getHeight());
        ((PatrolPastDetailPage) patrol).taskTable.recyclerView.scrollBy(0, 600);
        idle(500);
        tapCard("EQ-002");
        Activity edit = follow(patrol);
        assertEquals(PatrolTaskEditPage.class, edit.getClass());
        idle(1000);
        fillTask2(edit);
        // Saved as a draft while the site photo still uploads: the card shows the draft tag.
        TKGridView sitePhotos = ((PatrolTaskEditPage) edit).gridView;
        tapShown(sitePhotos.cells.get(sitePhotos.cells.size() - 1));
        tap("拍照");
        returnPhoto(edit);
        tap("暂存");
        // Saving asks for confirmation here, while the site photo is still pending.
        tap("确认暂存");
        idle(1000);
        patrol = back(patrol, edit);
        ((PatrolPastDetailPage) patrol).taskTable.recyclerView.scrollBy(0, 600);
        idle(500);
        assertEquals(1, findText("暂存").size());
        tapCard("EQ-002");
        edit = follow(patrol);
        idle(1000);
        submitAs("1001");
        assertEquals("提交成功", lastToast());
        patrol = back(patrol, edit);
        ((PatrolPastDetailPage) patrol).taskTable.recyclerView.scrollBy(0, 600);
        idle(500);
        // The task, done after the patrol's time, is tagged 过期已检 with a normal result.
        assertEquals(1, findText("过期已检").size());
        assertEquals(1, findText("结果正常").size());

        // The executed task is edited again: no draft any more, and its page shows the new reading.
        tapCard("EQ-002");
        Activity done = follow(patrol);
        idle(1000);
        tap("编辑");
        edit = follow(done);
        idle(1000);
        // Reopening an executed task for editing shows no draft tag.
        assertEquals(0, findText("暂存").size());
        TKTextField temperature = find(edit, TKTextField.class, 0);
        tapShown(temperature);
        temperature.setText("75");
        tapShown(findText("轴承温度").get(0));
        // 确认 is tapped after the new reading and before submitting.
        tap("确认");
        submitAs("1001");
        assertEquals("提交成功", lastToast());
        back(done, edit);
        idle(1000);
        assertEquals(1, findText("轴承温度: 75℃").size());
        // The detail page shows only the new reading, not the earlier 60℃.
        assertEquals(0, findText("轴承温度: 60℃").size());
    }

    @Test
    public void historyChartShowsTheNumbersRecordedForAnOption() throws Exception {
        startBackend();
        // Task 1 of yesterday's patrol 3 (patrol task 5) was done with 0.55 MPa.
        submitByBackend(5, String.format(TASK1_STEPS, "0.55"));
        Activity future = open(signIn("1001", "123456"), "巡检计划");
        idle(1000);
        tapCard("已就绪");
        Activity tasks = follow(future);
        idle(1000);
        tapCard("EQ-001");
        Activity scanner = follow(tasks);
        tap("跳过");
        // Skipping with 无需扫码 opens the edit page without a scan.
        tap("无需扫码");
        Activity edit = back(tasks, scanner);
        idle(1000);
        tapShown(findText("历史数据").get(0));
        Activity chart = follow(edit);
        assertEquals(OptionPage.class, chart.getClass());
        idle(1000);
        LineData data = ((OptionPage) chart).chart.getData();
        // The first data set holds the option's readings: one entry, y = 0.55.
        DataSet<?> points = (DataSet<?>) data.getDataSetByIndex(0);
        assertEquals(1, points.getEntryCount());
        assertEquals(0.55f, points.getEntryForIndex(0).getY(), 0.0001f);
        assertFalse(((OptionPage) chart).emptyLabel.isShown());
        // Warning and danger limits, lower and upper, are lines; a tapped point shows who did it and when.
        OptionChart lines = ((OptionPage) chart).chart;
        // Four limit lines sit on the left axis.
        assertEquals(4, lines.getAxisLeft().getLimitLines().size());
        // Drawing onto a bitmap the chart's size sets up its transforms before points are turned
        // into pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(lines.getWidth(), lines.getHeight(), Bitmap.Config.ARGB_8888));
        lines.draw(canvas);
        System.gc();
        // getPixelX and getPixelY are reached through reflection on LineChart and map entry x 0
        // and value 0.55 to screen coordinates.
        float x = ReflectionHelpers.callInstanceMethod(LineChart.class, lines, "getPixelX", ClassParameter.from(float.class, 0f));
        float y = ReflectionHelpers.callInstanceMethod(LineChart.class, lines, "getPixelY", ClassParameter.from(float.class, 0.55f));
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap on the data point.
        lines.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lines.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Drawing again after the tap builds the details marker.
        lines.draw(canvas);
        assertNotNull(lines.detailsMarkerView.get());
        assertEquals("动力车间日常巡检", String.valueOf(lines.detailsMarkerView.get().planNameLabel.getText()));
        // User 2001, who submitted through the backend, appears as 李工.
        assertEquals("李工", String.valueOf(lines.detailsMarkerView.get().executorLabel.getText()));
    }

    // ---- helpers

    /** Submits the open task, signed with the user code. */
    private static void submitAs(String userCode) {
        tap("提交");
        field("请输入用户编号").setText(userCode);
        tap("确认提交");
        // The wait lets the submit request finish before the caller reads the toast.
        idle(1000);
    }

    /** Fills the steps of task 2 (冷却水泵): normal, 60 ℃, a note. */
    private static void fillTask2(Activity edit) {
        tap("正常");
        TKTextField temperature = find(edit, TKTextField.class, 0);
        tapShown(temperature);
        temperature.setText("60");
        TKTextField note = find(edit, TKTextField.class, 1);
        tapShown(note);
        note.setText("运转平稳");
        tapShown(findText("轴承温度").get(0));
    }

    /** Submits a patrol task as user 2001 from another device. */
    private static void submitByBackend(int patrolTaskId, String steps) throws Exception {
        // The body marks the task scanned and signed by 2001; steps is spliced in as raw JSON.
        JsonObject res = call("2001", "/patrol/task/submit", "{\"patrolTaskId\":" + patrolTaskId
                + ",\"userCode\":\"2001\",\"scanned\":true,\"steps\":" + steps + "}");
        // Any code other than 0 fails the test with the whole response as the message.
        assertEquals(res.toString(), 0, res.get("code").getAsInt());
    }

    /** Posts a JSON request to the stand-in backend, signed in as the given user. */
    private static JsonObject call(String user, String path, String json) throws Exception {
        // The backend is started on first use, so tests that don't call startBackend still work.
        if (backend == null) startBackend();
        String token = null;
        if (user != null) {
            // The login call passes a null user, so it needs no token itself and the recursion
            // stops there; every named user logs in with password 123456.
            token = call(null, "/user/login", "{\"code\":\"" + user + "\",\"password\":\"123456\"}")
                    .getAsJsonObject("data").get("token").getAsString();
        }
        HttpURLConnection c = (HttpURLConnection) new URL(backend.getBaseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The token goes in a header named token; login requests send none.
        if (token != null) c.setRequestProperty("token", token);
        // Writing the body and then reading getInputStream sends the POST; HttpURLConnection
        // throws an IOException on an error status instead of returning a body.
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Taps the task card of EQ-001, shows the scanner a QR code with the text; returns the screen reached. */
    private static Activity scan(Activity tasks, String text) throws Exception {
        // Only the EQ-001 card is used, so the result depends on whether the text matches that
        // equipment.
        tapCard("EQ-001");
        Activity scanner = follow(tasks);
        assertEquals(ScanPage.class, scanner.getClass());
        ((ScanPage) scanner).captureHelper.onPreviewFrame(qr(text));
        return back(tasks, scanner);
    }

    /**
     * The child screen has finished: as Android does, its window goes and its result reaches the
     * screen that started it; returns the screen the app shows next.
     */
    private static Activity back(Activity parent, Activity child) throws Exception {
        // The child must already be finishing, which shows the action really closed it.
        assertTrue(child.isFinishing());
        // Removing the decor view right away drops the child's views from the window list, so
        // later text searches no longer see them.
        child.getWindowManager().removeViewImmediate(child.getWindow().getDecorView());
        // The parent receives the child's result code and data, keyed by the child's intent, as
        // Android would deliver them.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return follow(parent);
    }

    /**
     * Opens the patrol of the record card that shows the given text, gives its expired reason on the
     * text input page and returns the patrol's screen.
     */
    private static Activity giveExpiredReason(Activity records, String card) throws Exception {
        tapCard(card);
        Activity patrol = follow(records);
        idle(1000);
        tap("过期原因");
        Activity input = follow(patrol);
        assertEquals(TextInputPage.class, input.getClass());
        // The first 过期原因 text belongs to the input page's window, which shows that page is now on
        // top.
        assertEquals(input.getWindow().getDecorView(), findText("过期原因").get(0).getRootView());
        find(input, TKTextView.class, 0).setText("停机检修，未能按时巡检");
        tap("确定");
        back(patrol, input);
        idle(1000);
        // Saving the reason is reported by this toast on the patrol page.
        assertEquals("提交成功", lastToast());
        return patrol;
    }

    /** Taps the middle of the list card that shows the given text (titles take long presses). */
    private static void tapCard(String text) {
        // Climbs from the matched text to the nearest enclosing TKControl, the card itself.
        View card = findText(text).get(0);
        while (!(card instanceof TKControl)) card = (View) card.getParent();
        tapShown(card);
    }

    /** The button whose title is the given text. */
    private static TKControl button(String title) {
        // The first match is used, so the title must not appear earlier on screen.
        View v = findText(title).get(0);
        while (!(v instanceof TKControl)) v = (View) v.getParent();
        return (TKControl) v;
    }

    /** The shown text field with the given placeholder, topmost window first. */
    private static TKTextField field(String placeholder) {
        List<View> roots = windows();
        // Windows are searched from the last one back, so a dialog's field wins over a field on
        // the page beneath it; hidden fields are ignored.
        for (int i = roots.size() - 1; i >= 0; i--) {
            for (View v : allOf(roots.get(i))) {
                if (v instanceof TKTextField && v.isShown() && placeholder.equals(((TKTextField) v).getPlaceholder())) {
                    return (TKTextField) v;
                }
            }
        }
        // Fails the test when no shown field has that placeholder.
        throw new AssertionError("no field " + placeholder);
    }

    /** The index-th view of the given type on the activity's screen. */
    private static <T extends View> T find(Activity a, Class<T> type, int index) {
        List<T> found = new ArrayList<>();
        // Matches are kept in depth-first order from the decor view, and index counts in that
        // order; an index past the end throws.
        for (View v : allOf(a.getWindow().getDecorView())) if (type.isInstance(v)) found.add(type.cast(v));
        return found.get(index);
    }

    /**
     * Returns v and all its descendants in pre-order, parent before children.
     */
    private static List<View> allOf(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(allOf(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /**
     * The y coordinate is relative to the window, so it only orders views within the same window.
     */
    private static int y(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1];
    }
}
