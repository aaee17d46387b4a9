/*
 * Drives the repair-ticket screens end to end under Robolectric by tapping views, reading toasts
 * and then reading each ticket back from the backend. Each test signs in and opens pages from the
 * tab bar. It enters child activities with follow and hands control back with back or returnTo,
 * which replay the pause, result delivery and resume that Android would perform. The view helpers
 * walk whole window trees, so drawers and popups laid over a page can be reached as well as the
 * page itself. longLists and useSeed swap in a larger seed so that list paging can be exercised.
 */
package com.gardevex.oampt.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardevex.oampt.AppHarness;
import com.gardevex.oampt.components.biz.FormItem.DateSelectFormItem;
import com.gardevex.oampt.components.biz.FormItem.EquipmentFormItem;
import com.gardevex.oampt.components.biz.FormItem.FormItem;
import com.gardevex.oampt.components.biz.FormItem.NumberFormItem;
import com.gardevex.oampt.components.biz.FormItem.TextAreaFormItem;
import com.gardevex.oampt.components.biz.FormItem.TextFormItem;
import com.gardevex.oampt.components.biz.NumberInputView.NumberInputView;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.pages.EquipmentList.EquipmentListPage;
import com.gardevex.oampt.pages.Scan.ScanPage;
import com.gardevex.oampt.pages.Login.LoginPage;
import com.gardevex.oampt.pages.RepairReviewEdit.RepairReviewEditPage;
import com.gardevex.oampt.pages.RepairTicket.RepairTicketPage;
import com.gardevex.oampt.pages.RepairTicket.components.FittingEditView.FittingEditView;
import com.gardevex.oampt.pages.RepairTicketList.RepairTicketListPage;
import com.gardevex.oampt.pages.RepairWorkerList.RepairWorkerListPage;
import com.gardevex.oampt.pages.TextInput.TextInputPage;

import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.BackendServer;

/**
 * Repair tickets, from the home menu and the Mine tab against the stand-in backend. A
 * phone-sized screen, so the parts list shows its volume steppers whole.
 */
@Config(qualifiers = "w360dp-h720dp")
public class RepairTest extends AppHarness {

    /** One user reports a fault, another repairs it, the reporter verifies. */
    @Test
    public void ticketLivesFromReportToVerification() throws Exception {
        // The reporter files a report. The equipment picker is a child page started for a result,
        // so its choice reaches the form only after returnTo delivers that result.
        Activity tabs = signIn("1001", "123456");
        Activity report = open(tabs, "报修");
        tap(find(report, EquipmentFormItem.class).textField);
        Activity equipment = follow(report);
        tapCard("空压机");
        returnTo(report, equipment);
        tapShown("电气故障");
        typeLongText(report, "faultDescription", "空压机运行中频繁跳闸停机");
        tap("提交");
        tap("确认");
        assertEquals("报修成功", lastToast());
        back(tabs, report, false);
        // The new report is read back as ticket 4. Its status is 30 here and is expected to become
        // 40, 50, 60 and 70 after accept, start, finish and verification.
        assertEquals(30, ticket("1001", 4).get("status").getAsInt());
        assertTrue(listed(tabs, "待接单", "空压机运行中频繁跳闸停机"));

        // The repairer takes it from the 待接单 list: accept, start, fill in the repair, finish.
        tabs = switchUser(tabs, "2001");
        Activity list = open(tabs, "待接单");
        tapCard("空压机运行中频繁跳闸停机");
        Activity page = follow(list);
        tap("接单");
        tap("确认");
        assertEquals("接单成功", lastToast());
        assertEquals(40, ticket("2001", 4).get("status").getAsInt());
        assertFalse("accepted, so no longer waiting", shows(list, "空压机运行中频繁跳闸停机"));
        tap("开始维修");
        tap("确认");
        assertEquals(50, ticket("2001", 4).get("status").getAsInt());

        tap("维修信息");
        tapShown("已修复");
        tapShown("一般");
        tapShown("故障维修");
        tapShown("否");
        typeLongText(page, "cause", "接触器触点烧蚀导致跳闸");
        typeLongText(page, "solution", "更换交流接触器并紧固接线");
        tap("工作量");
        tap("添加人员");
        Activity workers = follow(page);
        tapCard("王工");
        returnTo(page, workers);
        tap("备件领用");
        // Two taps on the part's stepper set its volume to 2. The cart button's title is the
        // number of parts in the cart, so tapping "1" opens the cart drawer as the newest window.
        NumberInputView volume = inCard("轴承 6204", NumberInputView.class);
        tapShown(volume.increaseButton);
        tapShown(volume.increaseButton);
        tap("1");
        NumberInputView inCart = find(windows().get(windows().size() - 1), NumberInputView.class);
        assertEquals("the cart drawer holds the part", "2", inCart.textField.getText().toString());
        // Closes the cart drawer before the update is sent.
        pressBack();
        tap("更新");
        tap("确认");
        assertEquals("更新成功", lastToast());
        JsonObject held = ticket("2001", 4);
        assertEquals(50, held.get("status").getAsInt());
        assertEquals("接触器触点烧蚀导致跳闸", held.get("cause").getAsString());
        assertEquals("已修复", held.get("displayRepairStatus").getAsString());
        // Two workers: the one already on the ticket plus the one added from the picker.
        assertEquals(2, held.getAsJsonArray("workers").size());
        assertEquals(2, held.getAsJsonArray("fittings").get(0).getAsJsonObject().get("volume").getAsInt());

        tap("维修完成");
        // Finishing first shows a notice about unfilled hours, then a confirmation, hence the two
        // confirm taps.
        assertTrue(findText("李工、王工存在部分工时未填写，将根据工单信息自动填入").size() > 0);
        tap("确认");
        tap("确认");
        assertEquals("提交成功", lastToast());
        // The ticket page has finished. The list is then closed with the back key, and neither was
        // started for a result.
        back(list, page, false);
        held = ticket("2001", 4);
        assertEquals(60, held.get("status").getAsInt());
        pressBack();
        back(tabs, list, false);

        // The reporter verifies it from the 待验证 list.
        tabs = switchUser(tabs, "1001");
        list = open(tabs, "待验证");
        tapCard("空压机运行中频繁跳闸停机");
        page = follow(list);
        tap("验证");
        // Verification opens its own page for a result. Returning from it is what finishes the
        // ticket page below.
        Activity review = follow(page);
        assertEquals(RepairReviewEditPage.class, review.getClass());
        tap("提交");
        tap("确定");
        assertEquals("提交成功", lastToast());
        returnTo(page, review);
        assertTrue("any return from the verification closes the ticket", page.isFinishing());
        back(list, page, false);
        held = ticket("1001", 4);
        assertEquals(70, held.get("status").getAsInt());
        assertFalse(shows(list, "空压机运行中频繁跳闸停机"));
    }

    /** A fast ticket, with the equipment scanned, is created whole; what it needs first is said. */
    @Test
    public void fastTicketIsCreatedWhole() throws Exception {
        // Both a worker add and a submit are refused until equipment is chosen, before any other
        // field is checked.
        Activity tabs = signIn("2001", "123456");
        Activity page = open(tabs, "快速工单");
        tap("工作量");
        tap("添加人员");
        assertEquals("请先选择故障设备", lastToast());
        tap("提交");
        assertEquals("故障设备为必填项", lastToast());

        // The TKButton inside the equipment field opens the scanner. Feeding one frame to
        // captureHelper delivers the code EQ-002, which the later equipmentName check ties to the
        // pump.
        tap(find(find(page, EquipmentFormItem.class), TKButton.class));
        Activity scan = follow(page);
        ((ScanPage) scan).captureHelper.onPreviewFrame(qr("https://qr.example/e?equipmentCode=EQ-002"));
        returnTo(page, scan);
        typeLongText(page, "faultDescription", "冷却水泵出口压力偏低有异响");
        tap("提交");
        assertEquals("开始时间为必填项", lastToast());
        // A failed check also moves the pager to the field's tab, index 1 here.
        assertEquals("sent to the repair tab", 1, ((RepairTicketPage) page).categoryListContainerView.getCurrentItem());

        // Rows are counted from the centred year. A start one row up and an end two rows up give
        // an end before the start, which the next submit refuses; the end is then moved two rows
        // down from the year now shown.
        pickYear(page, "startAt", -1);
        pickYear(page, "endAt", -2);
        tapShown("机械故障");
        tapShown("临时处理");
        tapShown("紧急");
        tapShown("计划维修");
        tapShown("是");
        NumberFormItem minutes = (NumberFormItem) item(page, "shutdownDuration");
        tapShown(minutes.textField);
        minutes.textField.setText("45");
        // The typed point must not reach the value, which stays the whole number 45.
        minutes.textField.append(".");
        assertEquals("the minutes are whole: a point is refused", Integer.valueOf(45), minutes.getValue());
        typeLongText(page, "cause", "叶轮磨损导致出口压力下降");
        typeLongText(page, "solution", "更换叶轮并重新校正泵轴");
        tap("提交");
        assertEquals("结束时间不得早于开始时间", lastToast());
        pickYear(page, "endAt", 2);

        tap("工作量");
        tap("添加人员");
        Activity workers = follow(page);
        // The worker picker shows one group at a time, so the group is chosen before the worker
        // card.
        tap("机械组");
        tapCard("王工");
        returnTo(page, workers);
        tap("备件领用");
        // Each store lists its own parts, so the second store must be shown before its part can be
        // found.
        tap("二号仓库");
        tapShown(inCard("交流接触器 CJX2", NumberInputView.class).increaseButton);
        tap("提交");
        tap("确认");
        assertEquals("提交成功", lastToast());
        // A fast ticket goes straight to status 60, past accept and start, and its page finishes
        // on submit.
        assertTrue(page.isFinishing());

        JsonObject held = ticket("2001", 4);
        assertEquals(60, held.get("status").getAsInt());
        assertEquals("冷却水泵", held.get("equipmentName").getAsString());
        assertEquals("机械故障", held.get("displayFaultType").getAsString());
        assertEquals("紧急", held.get("displayRepairLevel").getAsString());
        assertEquals(45, held.get("shutdownDuration").getAsInt());
        assertEquals("叶轮磨损导致出口压力下降", held.get("cause").getAsString());
        assertEquals(2, held.getAsJsonArray("workers").size());
        JsonObject part = held.getAsJsonArray("fittings").get(0).getAsJsonObject();
        assertEquals("交流接触器 CJX2", part.get("name").getAsString());

        // Its creator finds it not repaired and sends it back to repair.
        back(tabs, page, false);
        Activity list = open(tabs, "待验证");
        tapCard("冷却水泵出口压力偏低有异响");
        page = follow(list);
        tap("验证");
        Activity review = follow(page);
        // The repair-again field appears only once the answer "否" is chosen. Sending it back
        // leaves status 50 with the workers kept.
        assertFalse(shows(review, "重新维修*"));
        tap("否");
        assertTrue("asked whether to repair again", shows(review, "重新维修*"));
        tap("提交");
        tap("确定");
        returnTo(page, review);
        held = ticket("2001", 4);
        assertEquals(50, held.get("status").getAsInt());
        assertTrue(held.getAsJsonArray("workers").size() > 0);
    }

    /** Without the server the fast ticket's repair and parts tabs do not stay covered by their loading. */
    @Test
    public void repairTabsDropTheirLoadingWhenTheServerIsGone() throws Exception {
        Activity tabs = signIn("2001", "123456");
        // The backend stops before the page opens, so every load on the repair and parts tabs
        // fails. A null loadingContainer shows that neither view keeps its loading cover.
        backend.stop();
        RepairTicketPage page = (RepairTicketPage) open(tabs, "快速工单");
        tap("维修信息");
        assertNull(page.repairEditView.loadingContainer);
        tap("备件领用");
        assertNull(page.fittingEditView.loadingContainer);
    }

    /** The repairer withdraws an accepted ticket, edits a worker's hours and hands a repair to another. */
    @Test
    public void repairerWithdrawsEditsHoursAndHandsOver() throws Exception {
        Activity tabs = signIn("2001", "123456");
        Activity list = open(tabs, "待接单");
        tapCard("空压机启动后跳闸");
        Activity page = follow(list);
        tap("接单");
        tap("确认");
        // Withdrawing right after accepting returns the ticket to status 30 and drops its
        // repairOwnerId.
        tap("撤销");
        tap("确认");
        assertEquals("撤销成功", lastToast());
        back(list, page, false);
        JsonObject held = ticket("2001", 1);
        assertEquals(30, held.get("status").getAsInt());
        assertFalse(held.has("repairOwnerId"));
        assertTrue("waiting again", shows(list, "空压机启动后跳闸"));
        pressBack();
        back(tabs, list, false);

        tap("我的");
        list = open(tabs, "我的维修");
        tapCard("水泵出口压力不足，伴有异响");
        page = follow(list);
        tap("工作量");
        tapCard("李工");
        Activity hours = follow(page);
        // Zero rows taps the centred year, which still sets an endAt the update then carries.
        pickYear(hours, "endAt", 0);
        tap("确定");
        returnTo(page, hours);
        tap("更新");
        tap("确认");
        assertEquals("更新成功", lastToast());
        assertTrue(ticket("2001", 2).getAsJsonArray("workers").get(0).getAsJsonObject().has("endAt"));

        tap("维修信息");
        // The handover picker refuses the current owner with a toast. Choosing another worker
        // moves ownership and closes the page, while the status stays 50.
        tap("变更");
        Activity workers = follow(page);
        tapCard("李工");
        assertEquals("此用户为主修人，无需变更", lastToast());
        tapCard("王工");
        tap("确定");
        returnTo(page, workers);
        assertTrue("the ticket is no longer this user's", page.isFinishing());
        held = ticket("2001", 2);
        assertEquals("王工", held.get("repairOwnerName").getAsString());
        assertEquals(50, held.get("status").getAsInt());
    }

    /** The reporter's counter and lists (sort, filters), and a finished ticket's records. */
    @Test
    public void listsFilterAndAFinishedTicketShowsItsRecords() throws Exception {
        Activity tabs = signIn("1001", "123456");
        tap("我的");
        // The Mine tab's counter reads 3 for this reporter's tickets in the seed.
        assertTrue(shows(tabs, "3"));
        Activity list = open(tabs, "我的报修");
        // above compares screen heights, so this checks the list's order as drawn.
        assertTrue("newest first", above("空压机启动后跳闸", "输送带跑偏"));
        tap("排序");
        assertTrue("oldest first", above("输送带跑偏", "空压机启动后跳闸"));
        pressBack();
        back(tabs, list, false);

        tap("首页");
        list = open(tabs, "工单记录");
        tap("筛选");
        tapShown("维修中");
        tapShown("已完成");
        ((EquipmentFormItem) item(list, "equipment")).textField.setText("EQ-00");
        tap("确定");
        assertTrue(shows(list, "水泵出口压力不足，伴有异响"));
        assertTrue(shows(list, "输送带跑偏"));
        assertFalse("waiting tickets are filtered out", shows(list, "空压机启动后跳闸"));

        tapCard("输送带跑偏");
        Activity page = follow(list);
        // The verify action is absent on a finished ticket, while its progress, verification and
        // workload tabs still read back.
        assertFalse("a finished ticket has no actions", shows(page, "验证"));
        tap("处理进度");
        assertTrue(shows(page, "维修完成"));
        tap("验证记录");
        tapCard("运行正常");
        Activity review = follow(page);
        assertTrue(shows(review, "张工"));
        assertTrue(shows(review, "运行正常"));
        pressBack();
        back(page, review, false);
        tap("工作量");
        tapCard("王工");
        Activity workload = follow(page);
        assertTrue(shows(workload, "更换托辊"));
    }

    /** The worker and parts pickers load page after page; the cart drops a part; hours, stock and the form are checked. */
    @Test
    public void longListsLoadPageByPageAndTheRepairIsChecked() throws Exception {
        // The seed must be swapped before sign-in, so that the app talks to the larger backend
        // from its first call.
        useSeed(longLists());
        Activity tabs = signIn("2001", "123456");
        tap("我的");
        Activity list = open(tabs, "我的维修");
        tapCard("水泵出口压力不足，伴有异响");
        Activity page = follow(list);
        // Finishing without a repair status is refused, and the pager jumps to the repair tab.
        tap("维修完成");
        assertEquals("维修状态为必填项", lastToast());
        assertEquals("sent to the repair tab", 1, ((RepairTicketPage) page).categoryListContainerView.getCurrentItem());

        tap("工作量");
        tapCard("李工");
        Activity hours = follow(page);
        // An end two years back is earlier than the start, so the hours page refuses and stays
        // open. It is then closed by the back key and returned from as a page started for a
        // result.
        pickYear(hours, "endAt", -2);
        tap("确定");
        assertEquals("结束时间不得早于开始时间", lastToast());
        assertFalse(hours.isFinishing());
        pressBack();
        back(page, hours, true);
        tap("添加人员");
        RepairWorkerListPage workers = (RepairWorkerListPage) follow(page);
        // The added workers are named 工人0 to 工人54, so the last one appears only after the group's
        // second page loads.
        scrollToEnd(workers.tableView);
        tapCard("工人54");
        returnTo(page, workers);
        assertTrue("a worker from the group's second page", shows(page, "工人54"));

        tap("备件领用");
        FittingEditView parts = ((RepairTicketPage) page).fittingEditView;
        scrollToEnd(parts.tableView);
        // The added parts run from M10 to M21, so M21 shows only once the store's second page is
        // in. The store switch then checks that paging starts again.
        assertTrue("the store's second page", shows(page, "螺栓 M21"));
        tap("二号仓库");
        tap("一号仓库");
        scrollToEnd(parts.tableView);
        assertTrue("and again after a switch of store", shows(page, "螺栓 M21"));
        tapShown(inCard("螺栓 M18", NumberInputView.class).increaseButton);
        assertEquals("1", String.valueOf(parts.button.getTitleLabel().getText()));
        tap(parts.button);
        List<TKButton> inCart = new ArrayList<>();
        all(windows().get(windows().size() - 1), TKButton.class, inCart);
        // all collects in tree order, so the last TKButton in the drawer is the delete button of
        // its only row.
        tap(inCart.get(inCart.size() - 1));
        assertEquals("the cart's delete button empties it", "0", String.valueOf(parts.button.getTitleLabel().getText()));
        assertEquals("0", inCard("螺栓 M18", NumberInputView.class).textField.getText().toString());
        pressBack();
        tap("二号仓库");
        NumberInputView volume = inCard("交流接触器 CJX2", NumberInputView.class);
        // Six steps are more than this part's stock, so the update is refused with a stock toast.
        for (int i = 0; i < 6; i++) tapShown(volume.increaseButton);
        tap("更新");
        tap("确认");
        assertEquals("交流接触器 CJX2库存不足", lastToast());
    }

    /** The report says what is missing; the equipment picker pages and scans; the ticket list pages, filters by person and by a scanned code, and resets. */
    @Test
    public void reportPickerAndListFindWhatIsAsked() throws Exception {
        useSeed(longLists());
        Activity tabs = signIn("1001", "123456");
        Activity report = open(tabs, "报修");
        tap("提交");
        assertEquals("故障设备为必填项", lastToast());
        tap(find(report, EquipmentFormItem.class).textField);
        EquipmentListPage equipment = (EquipmentListPage) follow(report);
        scrollToEnd(equipment.tableView);
        // The added equipment runs from 风机0 to 风机9; the last one is on the list's second page.
        assertTrue("the list's second page", shows(equipment, "风机9"));
        tapShown(equipment.searchBar.scanButton);
        Activity scan = follow(equipment);
        ((ScanPage) scan).captureHelper.onPreviewFrame(qr("https://qr.example/e?equipmentCode=EQ-003"));
        returnTo(equipment, scan);
        assertEquals("输送带", equipment.searchBar.getText());
        assertFalse(shows(equipment, "空压机"));
        tapCard("输送带");
        returnTo(report, equipment);
        tap("提交");
        assertEquals("选择故障类型为必填项", lastToast());
        tapShown("电气故障");
        tap("提交");
        assertEquals("故障描述为必填项", lastToast());
        pressBack();
        back(tabs, report, false);

        Activity list = open(tabs, "工单记录");
        scrollToEnd(((RepairTicketListPage) list).table);
        // The added tickets have reportAt from now-10h to now-21h. The one with i = 11 is 21 hours
        // old, the oldest, so it lands on the last page.
        assertTrue("the oldest, on the second page", shows(list, "批量故障11"));
        tap("筛选");
        ((TextFormItem) item(list, "repairOwner")).textField.setText("王工");
        tap("确定");
        assertTrue(shows(list, "输送带跑偏"));
        assertFalse(shows(list, "水泵出口压力不足，伴有异响"));
        tap("筛选");
        // Reset clears the person filter, so the scan that follows is the only criterion left.
        tap("重置");
        tapShown(find(item(list, "equipment"), TKButton.class));
        scan = follow(list);
        ((ScanPage) scan).captureHelper.onPreviewFrame(qr("https://qr.example/e?equipmentCode=EQ-002"));
        returnTo(list, scan);
        tap("确定");
        assertTrue(shows(list, "水泵出口压力不足，伴有异响"));
        assertFalse("the person filter was reset", shows(list, "输送带跑偏"));
        assertFalse(shows(list, "空压机启动后跳闸"));
    }

    /** The seed with longer lists: 12 more parts in store 1, 55 more workers in the first group, 10 more equipment, 12 more tickets. */
    private static JsonObject longLists() throws Exception {
        // Reads the seed from a path relative to the working directory, then grows it in place.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/stubs/backend/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray users = seed.getAsJsonArray("users"), inventory = seed.getAsJsonArray("inventory");
        JsonArray equipment = seed.getAsJsonArray("equipment"), tickets = seed.getAsJsonArray("repairTickets");
        for (int i = 0; i < 55; i++) {
            // Copies the third user as a template. The copies get ids 10 to 64 and codes 9100 to
            // 9154, and all join the first repair group.
            JsonObject u = users.get(2).getAsJsonObject().deepCopy();
            u.addProperty("userId", 10 + i);
            u.addProperty("code", String.valueOf(9100 + i));
            u.addProperty("name", "工人" + i);
            users.add(u);
            seed.getAsJsonArray("repairGroups").get(0).getAsJsonObject().getAsJsonArray("userIds").add(10 + i);
        }
        for (int i = 0; i < 12; i++) {
            // The parts copy the second inventory row (ids 10 to 21), and the tickets copy the
            // first ticket (ids 10 to 21). One loop builds both.
            JsonObject f = inventory.get(1).getAsJsonObject().deepCopy();
            f.addProperty("inventoryId", 10 + i);
            f.addProperty("name", "螺栓 M" + (10 + i));
            inventory.add(f);
            JsonObject t = tickets.get(0).getAsJsonObject().deepCopy();
            t.addProperty("repairTicketId", 10 + i);
            t.addProperty("faultDescription", "批量故障" + i);
            t.addProperty("reportAt", "now-" + (10 + i) + "h");
            tickets.add(t);
        }
        for (int i = 0; i < 10; i++) {
            // Copies the third equipment row, with ids 10 to 19 and codes FN-0 to FN-9.
            JsonObject e = equipment.get(2).getAsJsonObject().deepCopy();
            e.addProperty("equipmentId", 10 + i);
            e.addProperty("name", "风机" + i);
            e.addProperty("code", "FN-" + i);
            equipment.add(e);
        }
        return seed;
    }

    /** Starts the stand-in backend with the given seed and points the app at it. */
    private static void useSeed(JsonObject seed) throws Exception {
        // Port 0 lets the system choose a free port. The resulting base URL is then passed through
        // the oampt.api.base system property.
        backend = BackendServer.start(0, seed);
        System.setProperty("oampt.api.base", backend.getBaseUrl());
    }

    /** Swipes a list to its end, page after page, as a finger does. */
    private static void scrollToEnd(View list) {
        // Six swipes of 2000 pixels, each followed by 600 ms of idle time, give every page load a
        // chance to finish before the next swipe. Lists longer than that would not reach their
        // end.
        RecyclerView rows = find(list, RecyclerView.class);
        for (int i = 0; i < 6; i++) {
            rows.scrollBy(0, 2000);
            idle(600);
        }
    }

    /** Whether the first text shows higher on the screen than the second. */
    private static boolean above(String upper, String lower) {
        int[] a = new int[2], b = new int[2];
        shown(upper).getLocationOnScreen(a);
        shown(lower).getLocationOnScreen(b);
        // Index 1 of a screen location is the y coordinate, and a smaller y is higher on the
        // screen.
        return a[1] < b[1];
    }

    /** Opens a date field's picker, taps the year the given rows away from the shown one, and confirms. */
    private static void pickYear(Activity page, String name, int rows) throws Exception {
        DateSelectFormItem field = (DateSelectFormItem) item(page, name);
        tapShown(field.dateSelect);
        WheelView years = field.dateSelect.getDatePicker().yearWheel;
        // Seven rows are assumed visible. On a 700-pixel wheel a row is 100 pixels, so rows = -2
        // touches 200 pixels above the centre.
        float row = years.getHeight() / 7f;
        int[] at = new int[2];
        years.getLocationInWindow(at);
        // getLocationInWindow is relative to the window, so the touch goes to the window's root
        // view.
        touch(years.getRootView(), at[0] + years.getWidth() / 2f, at[1] + years.getHeight() / 2f + rows * row);
        // The wheel settles as the screen redraws it, frame after frame.
        Canvas screen = new Canvas(Bitmap.createBitmap(years.getRootView().getWidth(), years.getRootView().getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            years.getRootView().draw(screen);
            idle(50);
        }
        tap("确定");
    }

    // ---- a finger on the app

    /** Taps the card (a list row) that shows the text, away from its labels as a finger would. */
    private static void tapCard(String text) {
        tapShown(card(text));
    }

    private static View card(String text) {
        // Climbs from each matching label to its first TKControl ancestor that is at least partly
        // on screen. The climb stops at the window root, whose parent is not a View.
        for (TextView label : findText(text)) {
            for (View v = label; v.getParent() instanceof View; v = (View) v.getParent()) {
                if (v instanceof TKControl && v.getGlobalVisibleRect(new Rect())) return v;
            }
        }
        // No visible card for any matching label fails the test here.
        throw new AssertionError("no card reads " + text);
    }

    /** Scrolls the view with the given text into sight, then taps it. */
    private static void tapShown(String text) {
        tapShown(shown(text));
    }

    /** The view with the text that is on the screen (pages of a pager beside the current one are not). */
    private static TextView shown(String text) {
        List<TextView> found = findText(text);
        if (found.isEmpty()) throw new AssertionError("nothing on screen reads " + text);
        // Prefers a visible match. Otherwise it returns the first match, so that tapShown can
        // scroll it into sight.
        for (TextView t : found) if (t.getGlobalVisibleRect(new Rect())) return t;
        return found.get(0);
    }

    /** Types a long text into a text-area field through TextInputPage. */
    private static void typeLongText(Activity page, String name, String text) throws Exception {
        // The text area opens a separate input page for a result. Its text is set directly,
        // confirmed, and delivered back by returnTo.
        tapShown(((TextAreaFormItem) item(page, name)).textField);
        Activity input = follow(page);
        ((TextInputPage) input).inputView.setText(text);
        tap("确定");
        returnTo(page, input);
    }

    /** Presses the back key on the topmost window. */
    private static void pressBack() {
        List<View> roots = windows();
        View top = roots.get(roots.size() - 1);
        // Both the down and the up event are sent, so handlers that act on either one see a full
        // press.
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(500);
    }

    /**
     * The page below comes back once the top one finished, as Android does it: the page below was
     * paused when the top one started, gets the top one's result (when it asked for one), then
     * resumes; the finished page's window goes away.
     */
    private static void back(Activity parent, Activity child, boolean forResult) {
        // The child must have finished already; back only replays what follows.
        assertTrue("page still open: " + child.getClass().getSimpleName(), child.isFinishing());
        // The parent is paused via reflection, as the system would have done when the child
        // started.
        ReflectionHelpers.callInstanceMethod(Activity.class, parent, "performPause");
        if (forResult) {
            ShadowActivity.IntentForResult started;
            do {
                // Drains started-for-result intents until the one for this child's component,
                // dropping any earlier ones.
                started = shadowOf(parent).getNextStartedActivityForResult();
            } while (!started.intent.getComponent().equals(child.getComponentName()));
            shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        }
        resume(parent);
        for (View root : windows()) {
            // A window's content context may be wrapped, so it is unwrapped until an Activity is
            // reached. Windows of finishing activities are removed, including their dialogs; a
            // window with no content view is kept.
            Context c = root.findViewById(android.R.id.content) == null ? null : root.findViewById(android.R.id.content).getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (c instanceof Activity && ((Activity) c).isFinishing()) ((Activity) c).getWindowManager().removeViewImmediate(root);
        }
        idle(500);
    }

    private static void returnTo(Activity parent, Activity child) {
        // For children started for a result; their result is delivered to the parent.
        back(parent, child, true);
    }

    /** Signs the current user out from the Mine tab and signs another one in; returns the new tab bar. */
    private static Activity switchUser(Activity tabs, String code) throws Exception {
        tap("我的");
        // Signing out opens the login page from the tab bar. Every seeded user here signs in with
        // the same password.
        tapShown("退出登录");
        tap("确认");
        Activity login = follow(tabs);
        ((LoginPage) login).codeField.setText(code);
        ((LoginPage) login).passwordField.setText("123456");
        return open(login, "登录");
    }

    /** Opens a ticket list from the home menu, tells whether it shows the text, and goes back. */
    private static boolean listed(Activity tabs, String entry, String text) throws Exception {
        // The list entries are on the home tab, so it is shown first. The list is closed again
        // afterwards so the caller's tab bar is on top.
        tap("首页");
        Activity list = open(tabs, entry);
        assertEquals(RepairTicketListPage.class, list.getClass());
        boolean shown = shows(list, text);
        pressBack();
        back(tabs, list, false);
        return shown;
    }

    // ---- what the user sees, what the backend holds

    /** Whether the page's own window shows the text. */
    private static boolean shows(Activity page, String text) {
        List<TextView> labels = new ArrayList<>();
        all(page.getWindow().getDecorView(), TextView.class, labels);
        // Only labels on this page's own window that are shown count, with an exact match on the
        // text.
        for (TextView t : labels) if (t.isShown() && text.equals(String.valueOf(t.getText()))) return true;
        return false;
    }

    /** The ticket as the backend holds it, asked by a user past the app. */
    private static JsonObject ticket(String userCode, long id) throws Exception {
        // Signs in afresh as the given user for every read. The check uses its own token and never
        // touches the app's session.
        String token = call(null, "/user/login?code=" + userCode + "&password=123456").getAsJsonObject("data").get("token").getAsString();
        return call(token, "/repair-ticket?repairTicketId=" + id).getAsJsonObject("data");
    }

    // ---- views

    /** The shown form item of the given name on the page, or on a drawer or popup above it. */
    private static FormItem<?, ?> item(Activity page, String name) {
        List<View> roots = windows();
        // The page's own decor view is appended last, so it is searched first; the window roots
        // follow from last to first. The first shown item with the name wins.
        roots.add(page.getWindow().getDecorView());
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<FormItem> found = new ArrayList<>();
            all(roots.get(i), FormItem.class, found);
            for (FormItem<?, ?> f : found) if (f.isShown() && name.equals(f.getName())) return f;
        }
        throw new AssertionError("no form item " + name);
    }

    /** The view of the given type inside the card (a list row) that shows the text. */
    private static <T extends View> T inCard(String text, Class<T> type) {
        return find(card(text), type);
    }

    private static <T extends View> T find(Activity page, Class<T> type) {
        return find(page.getWindow().getDecorView(), type);
    }

    private static <T extends View> void all(View root, Class<T> type, List<T> out) {
        // Depth-first and parent before children, so the output follows the view tree's drawing
        // order.
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) all(((ViewGroup) root).getChildAt(i), type, out);
        }
    }
}
